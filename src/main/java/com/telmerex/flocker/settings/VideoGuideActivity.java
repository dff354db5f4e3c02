/*
 * Plays a guide video, then moves on to SingleVerGuideActivity. On the first run (prefs_first_run
 * true, which StartupThread can set) it clears the flag and opens the lock screen instead of
 * playing. The completion listener sets videoCompleted and the start listener shows the next
 * button. The store view moves on only after completion, while the next button and Back move on at
 * any time. onPause saves the position and pauses; onResume moves on if the video finished or
 * passed ten seconds, otherwise it sends message 1 to the handler after 500 ms.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.widget.MyVideoView;

public class VideoGuideActivity extends BaseActivity implements View.OnClickListener {
	MyVideoView videoView;
	/**
	 * Set only by onVideoFinished, and never cleared again.
	 */
	boolean videoCompleted = false;
	ImageView nextButton;
	/**
	 * Playback position in milliseconds, saved in onPause.
	 */
	int lastPosition = 0;
	private Handler handler = new VideoGuideHandler(this);

	public final void openSingleVerGuide() {
		Intent intent = new Intent(this, SingleVerGuideActivity.class);
		startActivity(intent);
		finish();
		// The transition is overridden right after finish so it applies to leaving this screen.
		overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Once the video has completed, this case falls through to the next-button case. Before
		// that, taps here are ignored.
		case R.id.store:
			if (!videoCompleted) {
				return;
			}
		case R.id.next_button:
			openSingleVerGuide();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio_guide);

		findViewById(R.id.store).setOnClickListener(this);
		videoView = (MyVideoView) findViewById(R.id.video_guide);
		videoView.setCompletionListener(new VideoCompletionListener(this));
		videoView.setErrorListener(new VideoErrorListener(this));

		nextButton = (ImageView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);

		if (AppPreferences.getInstance(this).getBoolean("prefs_first_run", true)) {
			AppPreferences.getInstance(this).edit().putBoolean("prefs_first_run", false).commit();
			LockscreenActivity.startLockscreen(FLockerApp.appContext);
		} else {
			videoView.start();
		}
	}

	/** The video ran to its end: the store button now leads on. */
	static void onVideoFinished(VideoGuideActivity activity) {
		activity.videoCompleted = true;
	}

	/** The video (re)started: the skip button shows while it plays. */
	static void onVideoStarted(VideoGuideActivity activity) {
		activity.nextButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back does not leave the guide flow; it opens the next guide screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openSingleVerGuide();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved before pausing, so onResume can judge how far playback got.
		lastPosition = videoView.getCurrentPosition();
		if (handler != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			// Drops a pending message 1, for example one onResume posted less than 500 ms earlier.
			handler.removeMessages(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoCompleted) {
			openSingleVerGuide();
		} else {
			// Past 10000 ms the guide is skipped on return. A pause at 12 s moves on, while a
			// pause at 4 s sends message 1 again after 500 ms.
			if (lastPosition > 10000) {
				openSingleVerGuide();
			} else if (lastPosition >= 0 && handler != null) {
				handler.sendEmptyMessageDelayed(1, 500L);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			// The video view is released on every stop.
			videoView.release();
		}
	}
}
