/*
 * Shows a two-level choice list built from parallel arrays: groups hold the group texts, and
 * children and iconPaths hold each child's text and picture file, indexed [group][child]. Each
 * group row gets the indicator icon at the same index, and each child row gets the bitmap decoded
 * from its path. Rows of both levels come from one layout and are reused through row().
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telmerex.flocker.R;

/**
 * The expandable part of a DIY list dialog: each group shows its text and indicator icon, each
 * child its text and the picture read from its icon path. A child item is that picture.
 */
public final class ExpandableChoiceAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final int[] indicators;
    private final CharSequence[] groups;
    /**
     * Must have the same shape as children, because getChildrenCount counts children but getChild
     * indexes this array with the same positions.
     */
    private final CharSequence[][] iconPaths;
    private final CharSequence[][] children;

    public ExpandableChoiceAdapter(Context context, int[] indicators, CharSequence[] groups,
            CharSequence[][] iconPaths, CharSequence[][] children) {
        this.context = context;
        this.indicators = indicators;
        this.groups = groups;
        this.iconPaths = iconPaths;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    /**
     * The child's picture, decoded from its icon path; null when the file cannot be read.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Decodes the whole file again on every call with no cache, and getChildView calls this on
        // every bind.
        return BitmapFactory.decodeFile(iconPaths[groupPosition][childPosition].toString());
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView row = row(convertView, parent);
        row.setText(groups[groupPosition]);
        // A group past the end of indicators gets resource 0, which sets no left drawable; e.g.
        // with 3 groups and 2 indicators, the third group shows no icon.
        row.setCompoundDrawablesWithIntrinsicBounds(
                groupPosition < indicators.length ? indicators[groupPosition] : 0, 0, 0, 0);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        TextView row = row(convertView, parent);
        row.setText(children[groupPosition][childPosition]);
        Bitmap picture = (Bitmap) getChild(groupPosition, childPosition);
        // A null picture clears the left drawable, so a reused row does not keep the previous
        // child's picture.
        row.setCompoundDrawablesWithIntrinsicBounds(picture == null ? null
                : new android.graphics.drawable.BitmapDrawable(context.getResources(), picture), null, null, null);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView row(View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; a new one is inflated from dialog_row, whose root
        // must be a TextView for this cast to hold.
        return (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.dialog_row, parent, false));
    }
}
