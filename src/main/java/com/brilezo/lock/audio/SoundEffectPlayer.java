package com.brilezo.lock.audio;

import android.content.Context;
import android.media.SoundPool;

import com.brilezo.lock.exception.ResourceLoader;

/**
 * Short sounds of an unlock, loaded into its SoundPool and played by their index in the list.
 */
public final class SoundEffectPlayer {
	private SoundPool pool;
	private int[] soundIds;

	public SoundEffectPlayer(Context context, SoundPool pool) {
		this.pool = pool;
	}

	/** Loads the scene's sound files; a file that cannot be loaded stays silent. */
	public void load(int sceneId, String[] files) {
		soundIds = new int[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				soundIds[i] = pool.load(ResourceLoader.resolveMediaPath(files[i]), 1);
			} catch (Exception e) {
				soundIds[i] = 0;
			}
		}
	}

	public void play(int index) {
		if (pool != null && soundIds != null && index >= 0 && index < soundIds.length && soundIds[index] != 0) {
			pool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
		}
	}

	/** Unloads the sounds; the pool belongs to the unlock that passed it. */
	public void release() {
		if (pool != null && soundIds != null) {
			for (int id : soundIds) {
				if (id != 0) {
					pool.unload(id);
				}
			}
		}
		pool = null;
		soundIds = null;
	}
}
