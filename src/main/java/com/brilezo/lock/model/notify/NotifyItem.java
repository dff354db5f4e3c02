package com.brilezo.lock.model.notify;

/**
 * One unread thing shown on the lock screen's message list: an SMS, a missed call or an app
 * notification. The id is the row id in its provider.
 */
public abstract class NotifyItem {
	private long id;
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** When it arrived, in milliseconds. */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
