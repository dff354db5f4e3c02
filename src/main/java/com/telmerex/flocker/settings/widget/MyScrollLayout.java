/*
 * A horizontal pager: each child is measured and laid out at the layout's full width, side by
 * side, and paging is done by scrolling the layout itself. Touches drag the content directly. On
 * release, snapToPage animates through the Scroller, which computeScroll advances frame by frame.
 * currentPage is the single shared state: layout, setCurrentPage and snapToPage all turn it into a
 * scroll offset of (page − 1) × width.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one page each as wide as the layout, and snaps to a page after a
 * swipe. Pages are counted from 1; the page shown goes to the OnPageChangeListener.
 */
public class MyScrollLayout extends ViewGroup {
    private final Scroller scroller;
    private OnPageChangeListener listener;
    /**
     * Page p has its left edge at (p − 1) × width, so page 1 is at scroll 0.
     */
    private int currentPage = 1;
    private float downX;
    private int downScrollX;

    public MyScrollLayout(Context context) {
        this(context, null);
    }

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the given page at once; pages out of range are clamped. */
    public void setCurrentPage(int page) {
        // Clamped to 1..child count; with 3 children, page 5 becomes 3 and page 0 becomes 1, and
        // with no children it is 1. Before layout getWidth() is 0, so the scroll is only applied
        // correctly once onLayout runs.
        currentPage = Math.max(1, Math.min(page, Math.max(1, getChildCount())));
        scrollTo((currentPage - 1) * getWidth(), 0);
    }

    /** Starts on the first page. */
    public void initPages() {
        setCurrentPage(1);
    }

    /**
     * Lays the pages out again after children were added or removed, then reports the page (from
     * the main loop, once the caller has finished setting up).
     */
    public void updatePages() {
        setCurrentPage(currentPage);
        requestLayout();
        // Posted so the listener runs on a later turn of the main loop rather than inside the
        // caller's setup.
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPageChanged(currentPage);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the layout's own specs, so every page is as large as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-applies the page offset, so a size change or re-layout keeps the same page in view.
        scrollTo((currentPage - 1) * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
            return false;
        }
        // Takes over the gesture once the finger has moved more than a twentieth of the width; at
        // 1080 px that is 54 px. downX and downScrollX from the down event are then reused by
        // onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 20f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger from where it was at touch-down.
                scrollTo(downScrollX + (int) (downX - ev.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = downX - ev.getX();
                int page = currentPage;
                // Turning a page needs a swipe of more than a quarter of the width. At 1080 px, a
                // 300 px swipe to the left (dx 300 > 270) goes to the next page; anything shorter
                // springs back.
                if (dx > getWidth() / 4f) {
                    page++;
                } else if (dx < -getWidth() / 4f) {
                    page--;
                }
                snapToPage(page);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void snapToPage(int page) {
        page = Math.max(1, Math.min(page, Math.max(1, getChildCount())));
        int target = (page - 1) * getWidth();
        // A 300 ms animation from the current offset to the target page; computeScroll applies it.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
        invalidate();
        // The listener hears only a real change. currentPage is updated when the animation starts,
        // not when it ends.
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChanged(currentPage);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports the animation done.
            postInvalidate();
        }
    }
}
