package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.telmerex.flocker.R;

import java.util.List;

/**
 * The single-choice rows of a list dialog: each row shows the item's text and icon and is
 * checked when it is the chosen one. A click moves the check to the clicked row.
 */
final class ChoiceAdapter<T extends ChoiceItem> extends ArrayAdapter<T> implements AdapterView.OnItemClickListener {
    private int checkedIndex;

    ChoiceAdapter(Context context, List<T> items) {
        super(context, R.layout.choice_row, android.R.id.text1, items);
    }

    void setCheckedIndex(int index) {
        checkedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        T item = getItem(position);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setChecked(position == checkedIndex);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCheckedIndex(position);
    }
}
