package com.telmerex.flocker.common;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The host of the music-player widget on the lock screen (host id 1024, the one the lock screen
 * shows its widget with).
 */
public class WidgetHost extends AppWidgetHost {
    public static final int HOST_ID = 1024;

    public WidgetHost(Context context) {
        super(context, HOST_ID);
    }
}
