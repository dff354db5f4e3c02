/*
 * Each broadcast it receives hands a new SoundModeListener for its element to the app's request
 * runner under "diy_UnLockSoundmode", so the page's rows are built again from the stored data.
 */
package com.brilezo.lock.diyscence1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;

/**
 * Reloads the unlock-sound page when local music was added ("com.brilezo.lock.diy.music.save").
 */
final class MusicSaveReceiver extends BroadcastReceiver {
	private final DiyMusicElement element;

	MusicSaveReceiver(DiyMusicElement element) {
		this.element = element;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a request runner the broadcast is dropped and the page keeps its old rows.
		if (AppContext.ServerRequest != null) {
			AppContext.ServerRequest.request(null, "diy_UnLockSoundmode", new SoundModeListener(element));
		}
	}
}
