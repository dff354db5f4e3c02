/*
 * A ListView that measures itself tall enough for every row, capped at the usable screen height
 * minus the common_margin_50 dimension, so a short choice list shows in full and a long one
 * scrolls within the cap.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

public class DialogChoiceListView extends ListView {
    public DialogChoiceListView(Context context) {
        this(context, null);
    }

    public DialogChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Try adding up all children's size (sum):
        final int listHeight = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + 2 * getVerticalFadingEdgeLength());
        // With an UNSPECIFIED height, ListView measures one row plus list padding and two fading
        // edges, so listHeight is one row and rows are taken as equal; for example, 5 rows of 100
        // with padding 10 and 10 give 520.
        final int listChildSum = listHeight * getCount() + getListPaddingTop()
                + getListPaddingBottom();

        // Compute proper size:
        int maxH = AppUtils.getUsableScreenHeight(getContext()) - (int)getContext().getResources().getDimension(R.dimen.common_margin_50);
        int height = listChildSum <= maxH ? listChildSum : maxH;

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
