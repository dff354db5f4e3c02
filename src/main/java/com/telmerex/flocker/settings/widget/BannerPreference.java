/*
 * Cycles the banners on a main-thread handler. start posts this runnable once, and each run moves
 * current on by one modulo the list size and posts itself again while started is true. stop clears
 * the flag and drops the pending post. current is shared by show, run and onClick, so a tap always
 * reports the banner on screen.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the settings list that shows banner pictures one at a time, turning to the next every
 * few seconds while started. A tap reports the index of the banner shown.
 */
public class BannerPreference extends Preference implements View.OnClickListener, Runnable {

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * Milliseconds between two turns of the banner.
     */
    private static final long TURN_DELAY = 5000L;

    /**
     * Bound to the main looper so run, which touches the image view, runs on the UI thread whoever
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Drawable> drawables = new ArrayList<Drawable>();
    private OnBannerClickListener clickListener;
    private AbsListView.LayoutParams layoutParams;
    private ImageView imageView;
    private int current;
    private boolean started;

    public BannerPreference(Context context) {
        super(context);
    }

    public void setDrawables(List<Drawable> drawables) {
        this.drawables = drawables;
        // Reset so the index stays in range for the new list; e.g. current 4 with a new list of 2
        // would fail in show.
        current = 0;
        notifyChanged();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public void setBannerLayoutParams(AbsListView.LayoutParams params) {
        layoutParams = params;
    }

    public void start() {
        // The guard keeps a second start from posting a second callback, which would make the
        // banners turn twice as often.
        if (!started) {
            started = true;
            handler.postDelayed(this, TURN_DELAY);
        }
    }

    public void stop() {
        started = false;
        // Clearing started also stops a run already under way from posting itself again.
        handler.removeCallbacks(this);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (layoutParams != null) {
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The list may pass in a recycled view, so this one is taken as the image view and later
        // turns draw into the view that is shown.
        imageView = (ImageView) view;
        show();
    }

    private void show() {
        // With no drawables nothing is set, and the view keeps whatever it showed before.
        if (imageView != null && !drawables.isEmpty()) {
            imageView.setImageDrawable(drawables.get(current));
        }
    }

    /**
     * Turns to the next banner and waits for the one after.
     */
    @Override
    public void run() {
        if (started && !drawables.isEmpty()) {
            // E.g. with 3 banners, current goes 0, 1, 2, 0.
            current = (current + 1) % drawables.size();
            show();
            handler.postDelayed(this, TURN_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no banner is loaded.
        if (clickListener != null && !drawables.isEmpty()) {
            clickListener.onBannerClick(current);
        }
    }
}
