/*
 * Shows the launcher icon centred, and 1.5 seconds later, on the main looper, opens
 * SettingsActivity and finishes itself.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telmerex.flocker.R;

/**
 * The logo shown on launch by builds of another type: after a moment the settings open.
 */
public class LogoScreenActivity extends BaseActivity implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.ic_launcher);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(logo);
        // The activity itself is the posted Runnable, so onDestroy can remove it with the same
        // reference.
        handler.postDelayed(this, 1500L);
    }

    public void run() {
        // If the screen is already finishing, the settings are not opened.
        if (!isFinishing()) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending run so it cannot start the settings after this activity is gone.
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
