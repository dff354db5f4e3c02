/*
 * Handles message 1 by loading the video, seeking to the activity's lastPosition, starting
 * playback and then reporting the start. Any other message code does nothing.
 */
package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;

final class VideoGuideHandler extends Handler {
	final VideoGuideActivity activity;
	
	VideoGuideHandler(VideoGuideActivity activity) {
		this.activity = activity;
	}

	/**
	 * 加载视频，跳到上次的位置并开始播放
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.videoView.loadVideo();
			activity.videoView.seekTo(activity.lastPosition);
			activity.videoView.start();
			VideoGuideActivity.onVideoStarted(activity);
		}
	}
}
