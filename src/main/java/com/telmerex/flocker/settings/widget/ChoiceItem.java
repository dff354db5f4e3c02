package com.telmerex.flocker.settings.widget;

import android.graphics.drawable.Drawable;

/**
 * One row of a dialog list: its text and an optional icon.
 */
public class ChoiceItem {
    public String text;
    public Drawable icon;

    @Override
    public String toString() {
        return text;
    }
}
