/*
 * Handles broadcasts aimed at a LockSceneMode. The feedback action adds a MessageSprite built from
 * the intent's objtype and sayType extras, but only when no element with id 9009 exists yet. Both
 * remove actions drop the element whose id is in the "type" extra, 9009 by default. The change
 * action has the scene create its change-scape element.
 */
package com.brilezo.lock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.widget.MessageSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * The scene's broadcasts from its elements: a sprite's feedback message shown or removed, the
 * music reminder removed, the wallpaper changer opened.
 */
final class SceneActionReceiver extends BroadcastReceiver {
	final LockSceneMode scene;

	SceneActionReceiver(LockSceneMode scene) {
		this.scene = scene;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.brilezo.show_feedback".equals(action)) {
			// The 9009 check keeps a second feedback message from being added while one is already
			// in the scene.
			if (scene.findElement(9009) == null) {
				LockElement message = new MessageSprite(intent.getIntExtra("objtype", 0), AppContext.sceneId,
						intent.getIntExtra("sayType", 0));
				scene.addElement(message);
				message.checkFileName((GL10) null);
				message.release();
				// Re-sorting after the add places the new message among the scene's existing
				// elements.
				scene.sortElements();
			}
		} else if ("com.brilezo.remove.spriteremeind".equals(action)
				|| "com.brilezo.lock.qqmusic.remove".equals(action)) {
			LockElement element = scene.findElement(intent.getIntExtra("type", 9009));
			if (element != null) {
				scene.removeElement(element);
			}
		} else if ("com.brilezo.lock.change.scape".equals(action)) {
			scene.createChangeScapeElement();
		}
	}
}
