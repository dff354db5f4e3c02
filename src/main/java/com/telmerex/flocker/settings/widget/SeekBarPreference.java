/*
 * A Preference that puts a 0–100 SeekBar into the row's widget frame and stores its value as an
 * int. The field progress is the single copy of the value. Binding moves the slider to it. Letting
 * go of the slider asks the change listener, then stores the value through setProgress, or moves
 * the slider back if the listener refuses.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * A value from 0 to 100 set with a slider in the preference row and stored as an int.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private int progress;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default, or 0 when the attribute gives none.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the fallback is the field's current value, 0 on a fresh object.
        progress = restorePersistedValue ? getPersistedInt(progress) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value (clamped to 0..100) and moves the slider to it.
     */
    public void setProgress(int value) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0. An unchanged value is
        // neither stored nor redrawn.
        value = Math.max(0, Math.min(100, value));
        if (value != progress) {
            progress = value;
            persistInt(value);
            notifyChanged();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View row = super.onCreateView(parent);
        // Uses the platform row's widget_frame, so the row layout must contain that id.
        ViewGroup frame = (ViewGroup) row.findViewById(android.R.id.widget_frame);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        // 160 dp turned into pixels; at density 2 the slider is 320 px wide.
        frame.addView(bar, new ViewGroup.LayoutParams(
                (int) (160 * getContext().getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setVisibility(View.VISIBLE);
        return row;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        // The slider is the frame's first child, the one added in onCreateView.
        SeekBar bar = (SeekBar) frame.getChildAt(0);
        // Detached while the stored value is set, so that move raises no callback here.
        bar.setOnSeekBarChangeListener(null);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The value is stored when the user lets go of the slider.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callChangeListener(seekBar.getProgress())) {
            setProgress(seekBar.getProgress());
        } else {
            // A refused value puts the slider back on the stored one.
            seekBar.setProgress(progress);
        }
    }
}
