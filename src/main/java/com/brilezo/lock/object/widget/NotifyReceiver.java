package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Adds SMS or missed calls that arrived while the message list is open to the top of the list.
 */
final class NotifyReceiver extends BroadcastReceiver {
	private final NotifyListView view;

	NotifyReceiver(NotifyListView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList list = "com.brilezo.lock.chick.sms".equals(intent.getAction())
				? CounterReceiver.querySms(context.getContentResolver())
				: CounterReceiver.queryMissedCalls(context.getContentResolver());
		NotifyListView.mergeNotifications(view, list);
	}
}
