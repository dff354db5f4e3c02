package com.brilezo.lock.object.callback;

import com.brilezo.lock.object.element.LockElement;

public interface FinishListener {
	void onFinish(LockElement element);
}
