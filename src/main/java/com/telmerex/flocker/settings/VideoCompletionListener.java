/*
 * When the guide video finishes, it notifies the activity through onVideoFinished and then hides
 * the activity's next button.
 */
package com.telmerex.flocker.settings;

import android.media.MediaPlayer;
import android.view.View;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoGuideActivity activity;

	VideoCompletionListener(VideoGuideActivity activity) {
		this.activity = activity;
	}

   /**
    * VideoView 播放完毕结束界面
    */
	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		VideoGuideActivity.onVideoFinished(activity);		
		activity.nextButton.setVisibility(View.GONE);
	}
}
