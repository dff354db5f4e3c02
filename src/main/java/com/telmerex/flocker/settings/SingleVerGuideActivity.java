/*
 * Builds its layout in code: a vertical LinearLayout holding the guide text above a start button.
 * The activity is the button's click listener. A click opens SettingsActivity and then finishes
 * this one, so Back from the settings does not return to the guide.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.flocker.R;

/**
 * The still guide that follows the video: one page of text and a button into the settings.
 */
public class SingleVerGuideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.single_guide_text);
        Button start = new Button(this);
        // The id comes from the app's resources, so the button keeps a fixed id even though no XML
        // layout is inflated.
        start.setId(R.id.next_button);
        start.setText(R.string.single_guide_start);
        start.setOnClickListener(this);
        layout.addView(text);
        layout.addView(start);
        setContentView(layout);
    }

    public void onClick(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }
}
