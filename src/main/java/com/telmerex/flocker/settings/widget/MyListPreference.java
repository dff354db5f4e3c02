package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference that the screens fill and read by index: entry names, their values, the
 * chosen index, name and value.
 */
public class MyListPreference extends ListPreference {

    public MyListPreference(Context context) {
        super(context);
    }

    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryNames(CharSequence[] names) {
        setEntries(names);
    }

    public void setValueList(CharSequence[] values) {
        setEntryValues(values);
    }

    /**
     * Chooses the entry at this index and stores its value; an index outside the list is ignored.
     */
    public void setSelectedIndex(int index) {
        CharSequence[] values = getEntryValues();
        if (values != null && index >= 0 && index < values.length) {
            setValueIndex(index);
        }
    }

    /**
     * The index of the stored value in the list, -1 when it is not there.
     */
    public int getSelectedIndex() {
        return findIndexOfValue(getValue());
    }

    public String getSelectedName() {
        CharSequence entry = getEntry();
        return entry == null ? "" : entry.toString();
    }

    public String getSelectedValue() {
        return getValue();
    }
}
