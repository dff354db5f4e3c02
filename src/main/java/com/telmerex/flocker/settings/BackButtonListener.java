package com.telmerex.flocker.settings;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button: closes its screen.
 */
final class BackButtonListener implements View.OnClickListener {
    private final Activity activity;

    BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
