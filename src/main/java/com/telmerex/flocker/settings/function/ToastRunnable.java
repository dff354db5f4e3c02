package com.telmerex.flocker.settings.function;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a toast with the given view; posted to the main thread by DialogHelper.showToast.
 */
final class ToastRunnable implements Runnable {
    private final Context context;
    private final View view;

    ToastRunnable(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void run() {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
