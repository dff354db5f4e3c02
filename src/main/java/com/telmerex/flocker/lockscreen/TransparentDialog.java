/*
 * Invisible system-alert dialog tied to an activity, with zero size, no dim and bottom gravity. It
 * is not touch-modal, so touches outside it pass to the windows behind. It cannot be cancelled,
 * and it hands key, trackball and focus events to the activity.
 */
package com.telmerex.flocker.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager.LayoutParams;

public final class TransparentDialog extends Dialog {
    private Activity activity = null;
    public TransparentDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        // TYPE_SYSTEM_ALERT lets it show above other apps' windows, which requires the
        // system-alert-window permission.
        this.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        LayoutParams attr = this.getWindow().getAttributes();
        attr.dimAmount = .0f;
        attr.width = 0;
        attr.height = 0;
        attr.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(attr);
        this.getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, 0xffffff);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override  
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns the activity's answer, so the activity decides whether the key is consumed.
        return activity.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return activity.onTrackballEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        activity.onWindowFocusChanged(hasFocus);
    }
}
