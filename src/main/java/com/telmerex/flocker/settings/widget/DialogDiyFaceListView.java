/*
 * A ListView for the DIY dialog list that sizes itself to hold all its rows, up to the usable
 * screen height minus the common_margin_50 dimension.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

public class DialogDiyFaceListView extends ListView {
    public DialogDiyFaceListView(Context context) {
        this(context, null);
    }

    public DialogDiyFaceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Try adding up all children's size (sum):
        final int listHeight = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + 2 * getVerticalFadingEdgeLength());
        // With an UNSPECIFIED height, ListView measures just one row plus padding and fading
        // edges; subtracting those and multiplying by getCount gives the full list height when all
        // rows are equal.
        final int listChildSum = listHeight * getCount() + getListPaddingTop()
                + getListPaddingBottom();

        // Compute proper size:
        int maxH = AppUtils.getUsableScreenHeight(getContext()) - (int)getContext().getResources().getDimension(R.dimen.common_margin_50);
        // The cap keeps long lists scrolling; for example, 20 rows of 100 give about 2000, which a
        // cap of 1500 cuts to 1500.
        int height = listChildSum <= maxH ? listChildSum : maxH;

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
