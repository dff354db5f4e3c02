/*
 * Runnable that switches the lockscreen between its dialog and the security password panel. With
 * visible true it dismisses the dialog, shows the panel, restores any stored text into the
 * password field, focuses it and sends message 10000 to the activity handler after 50 ms. With
 * false it shows the dialog, hides the panel and closes the soft keyboard. Any exception is
 * printed and swallowed, so a failing step ends the run.
 */
package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brilezo.lock.prefs.DiyPrefs;
import com.telmerex.flocker.R;

final class LockscreenSearchToggleTask implements Runnable {
	final LockscreenActivity activity;
	final boolean visible;
	
	LockscreenSearchToggleTask(LockscreenActivity a, boolean visible) {
		this.activity = a;
		this.visible = visible;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		try {
			if (visible) {
				try {
					this.activity.dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final View s = this.activity.findViewById(R.id.security);
				if (null != s && !s.isShown()) {
					s.setVisibility(View.VISIBLE);
					final DiyPrefs diyPrefs = new DiyPrefs();
					String storedTxt = diyPrefs.getStoredText();
					// The stored text is cleared as soon as it is read, so it is restored at most
					// once; selectAll lets the first keystroke replace it.
					diyPrefs.clearStored();
					if (!TextUtils.isEmpty(storedTxt)) {
						this.activity.passwordInput.setText(storedTxt);
						this.activity.passwordInput.selectAll();
					}
				}
				this.activity.passwordInput.setFocusable(true);
				this.activity.passwordInput.setFocusableInTouchMode(true);
				this.activity.passwordInput.requestFocus();
				this.activity.handler.sendEmptyMessageDelayed(10000, 50);
			} else {
				try {
					this.activity.dialog.show();
				} catch (final Exception e) {
					//Ignore
				}
				final View s = this.activity.findViewById(R.id.security);
				if (s.isShown()) {
					s.setVisibility(View.GONE);
					this.activity.passwordInput.clearFocus();
					InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.activity.passwordInput.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
