/*
 * Any playback error opens the single-screen guide. Returning true marks the error as handled, so
 * MediaPlayer does not go on to call the completion listener.
 */
package com.telmerex.flocker.settings;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final VideoGuideActivity activity;

	VideoErrorListener(VideoGuideActivity activity) {
		this.activity = activity;
	}

    /**
     * 视频播放过程中出现错误，直接打开单屏引导界面
     */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		activity.openSingleVerGuide();			
		return true;
	}
}
