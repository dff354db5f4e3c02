package com.brilezo.lock.model.notify;

/**
 * A new missed call from the call log; calls from one number are shown as one item with a count.
 */
public class PhoneItem extends NotifyItem {
	private String number;
	private String name;
	private int count = 1;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** The caller's name as the call log cached it, or null. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
