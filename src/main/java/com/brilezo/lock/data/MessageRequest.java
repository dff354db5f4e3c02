package com.brilezo.lock.data;

import com.brilezo.lock.model.notify.NotifyItem;
import com.brilezo.lock.request.ActionRequest;

/**
 * Asks for one message of the lock-screen list to be marked read in its provider.
 */
public class MessageRequest extends ActionRequest {
	public NotifyItem item;
}
