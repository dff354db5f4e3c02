/*
 * The stored choice is read afresh on each broadcast, so the controller follows the latest setting
 * even if several changes arrive.
 */
package com.brilezo.lock.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmerex.flocker.common.AppPreferences;

/**
 * Applies the desk sprite style chosen in the settings when "com.brilezo.lock.fastsprite.change"
 * arrives.
 */
final class SpriteChangeReceiver extends BroadcastReceiver {
	private final FastSpriteController controller;

	SpriteChangeReceiver(FastSpriteController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		controller.applySpriteStyle(AppPreferences.getDeskSpriteChoice());
		// With no view, only the controller takes the new style; with one, invalidate asks for a
		// redraw.
		if (controller.view != null) {
			controller.view.invalidate();
		}
	}
}
