/*
 * Extends ArrayAdapter with the dialog_row layout and adds one selected index. The adapter can
 * also serve as its list's item click listener: a click stores the position and redraws the list.
 * getView then marks that row activated and puts the item's icon on the row's left.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.widget.ChoiceItem;

import java.util.List;

/**
 * The rows of a DIY list dialog: each shows the item's icon beside its text, the chosen row
 * marked as activated.
 */
public final class DiyAdapter<T extends ChoiceItem> extends ArrayAdapter<T> implements AdapterView.OnItemClickListener {
    /**
     * Starts at 0, so the first row shows as chosen until setCheckedIndex or a click changes it.
     */
    private int checkedIndex;

    public DiyAdapter(Context context, List<T> items) {
        super(context, R.layout.dialog_row, android.R.id.text1, items);
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter returns the root view of dialog_row, so this cast needs that root to be a
        // TextView itself.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The icon is set on every bind, because a reused row still holds the previous item's
        // drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, null, null, null);
        // Only the row whose position equals checkedIndex is activated; every other row is
        // cleared, including reused ones.
        row.setActivated(position == checkedIndex);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCheckedIndex(position);
    }
}
