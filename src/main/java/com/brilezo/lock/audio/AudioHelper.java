package com.brilezo.lock.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The ringer mode and the music stream's volume.
 */
public final class AudioHelper {
	private AudioHelper() {
	}

	private static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** One of AudioManager.RINGER_MODE_SILENT, _VIBRATE or _NORMAL. */
	public static int getRingerMode(Context context) {
		return audio(context).getRingerMode();
	}

	public static int getMusicVolume(Context context) {
		return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Sets the music volume to a fraction (0 to 1) of the stream's maximum. */
	public static void setMusicVolume(Context context, float fraction) {
		AudioManager am = audio(context);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(max * fraction), 0);
	}
}
