/*
 * A DialogPreference whose dialog is a 24-hour TimePicker. It reads and writes the time as an
 * "hour,minute" string. The value shown in the picker comes from getTime, and a confirmed dialog
 * writes the picker's time back after the change listener accepts it. The summary is only set when
 * a caller passes a time to updateSummary.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A time of day chosen in a dialog and stored as "hour,minute" (24 h), e.g. "23,0".
 */
public class MyTimePreference extends DialogPreference {
    /**
     * Fallback for getTime when nothing is stored and the XML gives no default.
     */
    private String defaultTime = "0,0";
    private TimePicker picker;

    public MyTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default also becomes getTime's fallback.
        String value = a.getString(index);
        if (value != null) {
            defaultTime = value;
        }
        return value;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // With nothing stored yet, the default is written at once, so later reads find a value.
        if (!restorePersistedValue && defaultValue != null) {
            persistString((String) defaultValue);
        }
    }

    /**
     * The stored time as "hour,minute".
     */
    public String getTime() {
        return getPersistedString(defaultTime);
    }

    /**
     * Shows the time "hour,minute" as HH:mm in the summary.
     */
    public void updateSummary(String time) {
        // Pads both parts to two digits; "7,5" shows as 07:05. Closing the dialog does not call
        // this, so the caller refreshes the summary.
        setSummary(String.format(Locale.US, "%02d:%02d", hour(time), minute(time)));
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        String time = getTime();
        // TimePicker.setHour and setMinute exist from API level 23.
        picker.setHour(hour(time));
        picker.setMinute(minute(time));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Stored without padding, so 9:05 becomes "9,5", which hour and minute read back.
            String time = picker.getHour() + "," + picker.getMinute();
            // The change listener can refuse the value, and then nothing is stored.
            if (callChangeListener(time)) {
                persistString(time);
                notifyChanged();
            }
        }
    }

    private static int hour(String time) {
        return Integer.parseInt(time.split(",")[0].trim());
    }

    private static int minute(String time) {
        String[] parts = time.split(",");
        // A string with no comma, such as "8", reads as minute 0, that is 8:00.
        return parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
    }
}
