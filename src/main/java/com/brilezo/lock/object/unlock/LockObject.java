package com.brilezo.lock.object.unlock;

import android.media.SoundPool;
import android.os.Bundle;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.listener.ActionLinkListener;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.ui.SceneCallback;
import com.telmerex.flocker.common.AppPreferences;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the unlock objects. The scene drives it through the element hooks, and each hook is
 * handed on to one method here that the unlock methods override. An unlock tells sceneCallback
 * when the user has unlocked.
 */
public abstract class LockObject extends LockElement {
	/** The scene to tell about the unlock; nothing is posted while it is null. */
	protected SceneCallback sceneCallback;
	/** Runs the linked actions and frames of the scene's other elements. */
	protected ActionLinkListener listener;
	/** When the unlock (or its last step) fired. */
	protected long unlockTime;
	protected boolean unlocked;
	public boolean unlocking;
	protected boolean opened;
	protected boolean finished;
	/** A scroll came in after the unlock fired. */
	protected boolean scrolled;
	protected boolean scrollPending;
	protected boolean pressed;
	/** The opening sound. */
	protected MusicPlayer musicPlayer;

	private boolean active = true;
	private SoundPool soundPool;

	public LockObject(int sceneId) {
		super(sceneId);
	}

	public LockObject(String fileName, int sceneId) {
		super(fileName, sceneId);
	}

	/** Reads the unlock's script and loads its sprites; the base checks the file name. */
	public void load(GL10 gl) {
		super.checkFileName(gl);
	}

	public void draw(GL10 gl, GlCanvas canvas) {
	}

	/** Per-frame step. */
	public void update() {
	}

	/** Recomputes the bounds after a move. */
	public void layout() {
	}

	/** Binds or frees the GL textures again after the surface changed. */
	public void reloadTextures(GL10 gl) {
	}

	/** Back to the locked state; force also rewinds the sounds. */
	public void reset(boolean force) {
	}

	public void stopHelp() {
	}

	public String getText(String[] tokens, boolean format) {
		return null;
	}

	/** The scene's answer to this object's unlock. */
	public void onUnlockFinished(boolean success) {
	}

	public void stop() {
	}

	/** Untouched touches fall back to the element's own handling (drag in edit mode). */
	public boolean onTouch(TouchTracker tracker) {
		return super.onTouchEvent(tracker);
	}

	/**
	 * Tells the scene that the user unlocked (its help is then no longer shown) and hands the
	 * answer of the scene to onUnlockFinished. Runs from the task that the unlock posted.
	 */
	final void notifyUnlocked() {
		SceneCallback callback = sceneCallback;
		if (callback != null) {
			FastAppStore store = new FastAppStore(AppContext.context);
			if (isUseFolder()) {
				store.markHelpShown(getFolder());
			} else {
				store.markHelpShown(getThemeId());
			}
			store.close();
			onUnlockFinished(callback.onUnlock(true));
		}
	}

	/** What the unlock does as it opens, before the scene is told: by default its sound. */
	void open() {
		playOpenSound();
	}

	/** Plays the opening sound; an unlock with its own sound rule overrides it. */
	void playOpenSound() {
		if (musicPlayer != null && AppPreferences.isSoundEnabled()) {
			musicPlayer.start();
		}
	}

	public void resetState() {
		unlocked = false;
		unlocking = false;
		opened = false;
		finished = false;
		unlockTime = 0;
	}

	@Override
	public final void checkFileName(GL10 gl) {
		load(gl);
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		draw(gl, canvas);
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		return active && onTouch(tracker);
	}

	@Override
	public final void onAttach() {
		update();
	}

	@Override
	public final void onPause() {
		layout();
	}

	@Override
	public final void onDrawEnd(GL10 gl) {
		reloadTextures(gl);
	}

	@Override
	public final String getStringValue(String[] tokens, boolean returnElseWord) {
		return getText(tokens, returnElseWord);
	}

	@Override
	public void recycle() {
		super.recycle();
		sceneCallback = null;
		listener = null;
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	public final void reset(Bundle state) {
		reset(false);
	}

	public final void resetPosition() {
		layout();
	}

	public final void setSceneCallback(SceneCallback callback) {
		sceneCallback = callback;
	}

	public void setActionLinkListener(ActionLinkListener l) {
		listener = l;
	}

	public final ActionLinkListener getLinkHandler() {
		return listener;
	}

	/** An inactive unlock takes no touches. */
	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void deactivate() {
		setActive(false);
	}

	public final boolean isActive() {
		return active;
	}

	/** Whether the unlock is read from a DIY folder (the scene passes one as its params). */
	public final void setHasParams(boolean hasParams) {
		setUseFolder(hasParams);
	}

	/** The DIY folder that the files of the unlock are read from. */
	public final void setParams(String folder) {
		setFolder(folder);
	}

	/** The pool that this object's short sounds play from; released with the object. */
	protected final SoundPool getSoundPool() {
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		}
		return soundPool;
	}
}
