/*
 * Bound to the main looper, so the list and the dialog are touched on the UI thread whatever
 * thread posts the message.
 */
package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerex.flocker.settings.adapter.CityListAdapter;

/**
 * Message 2: the city list is ready (or a located city was saved); shows it and closes the loading
 * dialog.
 */
final class ChooseCityHandler extends Handler {
    final ChooseCitySettingActivity activity;

    ChooseCityHandler(ChooseCitySettingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other message codes are ignored, as is a message that arrives after cities has been set
        // to null.
        if (msg.what != 2 || activity.cities == null) {
            return;
        }
        // The first message creates and attaches the adapter over the cities list; later messages
        // only notify the existing adapter.
        if (activity.adapter == null) {
            activity.adapter = new CityListAdapter(activity, activity.cities);
            activity.cityList.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Cleared so that a second message does not dismiss the dialog again.
            activity.loadingDialog = null;
        }
    }
}
