package com.brilezo.lock.request;

/**
 * One unit of work handed to a {@link RequestQueue}: the data the callback works on, and an optional
 * delay counted from startTime.
 */
public class ActionRequest {
	/** The data the callback works on. */
	public Object payload;
	/** The object the request acts on. */
	public Object target;
	/** When the delay starts, in ms; 0 counts from the moment the request runs. */
	public long startTime;
	/** How long after startTime the callback may run, in ms. */
	public long delay;
}
