package com.brilezo.lock.model.notify;

/**
 * An unread SMS from the inbox (content://sms).
 */
public class SmsItem extends NotifyItem {
	private long threadId;
	private String number;
	private String name;
	private String body;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	/** The sender's address. */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** The sender's contact name, or null when the number is not a contact. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
