/*
 * On each broadcast, reloads the element's saved record by theme id and object type and hands the
 * record's current picture name to switchScape.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilezo.lock.object.json.JsonElement;
import com.telmerex.flocker.common.db.ElementLoader;

/**
 * The DIY wallpaper of scene 1 was replaced: cross-fades to the picture now saved as current.
 */
final class SceneReceiver extends BroadcastReceiver {
	private final WaterScapeElement owner;

	SceneReceiver(WaterScapeElement owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		JsonElement saved = ElementLoader.loadElement(context, owner.getThemeId(), owner.getObjType());
		// A missing record or an empty picture name leaves the picture that is shown now
		// unchanged.
		if (saved != null && !TextUtils.isEmpty(saved.getCurScapeImg())) {
			owner.switchScape(saved.getCurScapeImg());
		}
	}
}
