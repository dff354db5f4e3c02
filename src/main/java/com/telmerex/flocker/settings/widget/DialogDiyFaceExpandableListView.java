/*
 * An ExpandableListView with the same height rule as the dialog's plain lists: it is as tall as
 * all its visible rows, capped at the usable screen height minus the common_margin_50 dimension.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

public class DialogDiyFaceExpandableListView extends ExpandableListView {
    public DialogDiyFaceExpandableListView(Context context) {
        this(context, null);
    }

    public DialogDiyFaceExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Try adding up all children's size (sum):
        final int listHeight = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + 2 * getVerticalFadingEdgeLength());
        // As in ListView, the UNSPECIFIED pass measures one row. getCount counts the flattened
        // rows, meaning groups plus the children of expanded groups, and each is assumed to be
        // that tall; for example, 3 groups with one expanded to 4 children, at 80 each, give 560
        // plus padding.
        final int listChildSum = listHeight * getCount() + getListPaddingTop()
                + getListPaddingBottom();

        // Compute proper size:
        int maxH = AppUtils.getUsableScreenHeight(getContext()) - (int)getContext().getResources().getDimension(R.dimen.common_margin_50);
        int height = listChildSum <= maxH ? listChildSum : maxH;

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
