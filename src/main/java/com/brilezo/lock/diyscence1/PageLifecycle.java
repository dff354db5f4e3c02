package com.brilezo.lock.diyscence1;

/**
 * A page with a step of its own on every frame (scroll animation, delayed page requests).
 */
interface PageLifecycle {
	void onUpdate();
}
