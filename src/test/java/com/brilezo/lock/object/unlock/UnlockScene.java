package com.brilezo.lock.object.unlock;

import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;
import com.brilezo.lock.object.listener.ActionLinkListener;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.ui.SceneCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The scene side of the unlock tests: records what the unlock tells the scene and which linked
 * frames it moves, gives the unlock its script as a decoded scene file, and moves a finger the
 * way GameView feeds its tracker.
 */
final class UnlockScene implements SceneCallback, ActionLinkListener {
	private final CountDownLatch told = new CountDownLatch(1);
	volatile Boolean result;
	final List<Integer> frames = new ArrayList<Integer>();

	UnlockScene() {
		if (AppContext.ServerRequest == null) {
			AppContext.ServerRequest = new RequestQueue(1, 6);
		}
		AppContext.resourcesDecoded = true;
	}

	@Override
	public boolean onUnlock(boolean success) {
		result = success;
		told.countDown();
		return true;
	}

	@Override
	public Map<LockElement, String> startLinkedActions(ActionLinkBean[] links) {
		return new HashMap<LockElement, String>();
	}

	@Override
	public void restartLinkedActions(ActionLinkBean[] links) {
	}

	@Override
	public void stopLinkedActions(ActionLinkBean[] links) {
	}

	@Override
	public void onFrame(FrameLinkBean link, int frame) {
		frames.add(frame);
	}

	@Override
	public void onFrameReset(FrameLinkBean link) {
		frames.add(-1);
	}

	/** Whether the scene was told "unlocked" within a second. */
	boolean unlocked() throws InterruptedException {
		return told.await(1, TimeUnit.SECONDS) && Boolean.TRUE.equals(result);
	}

	/** Whether the scene heard nothing for a short while. */
	boolean silent() throws InterruptedException {
		return !told.await(300, TimeUnit.MILLISECONDS);
	}

	/** Writes the unlock's script where the loader reads decoded scene scripts. */
	static void script(String name, String json) throws IOException {
		File file = new File(AppContext.context.getFilesDir(), "SCRIPT." + name);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeUTF(json);
		}
	}

	/**
	 * Writes a decoded sprite of one sequence ("0") with one frame of the given size and no
	 * pictures, in the format that FlashSprite reads.
	 */
	static void sprite(String name, float width, float height) throws IOException {
		File dir = AppContext.context.getFilesDir();
		String base = name.substring(0, name.length() - 4);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "SPRITE." + name)))) {
			out.write(1);
		}
		try (DataOutputStream out = new DataOutputStream(
				new FileOutputStream(new File(dir, "SPRITE." + base + "_0.bin")))) {
			out.writeByte(0);
			out.writeBoolean(false);
			out.writeShort(0);
			out.writeShort(0);
			out.writeInt(1);
			out.writeUTF("0");
			out.writeInt(0);
			out.writeInt(1);
			out.writeFloat(0);
			out.writeFloat(0);
			out.writeInt(0);
			out.writeInt(8);
			out.writeFloat(0);
			out.writeFloat(0);
			out.writeFloat(width);
			out.writeFloat(height);
			out.writeInt(0);
			out.writeInt(4);
		}
	}

	/** One finger, fed to the tracker as GameView does for down, move and up. */
	static final class Finger {
		final TouchTracker tracker = new TouchTracker();

		TouchTracker down(float x, float y) {
			tracker.setScrolling(true);
			tracker.setReleased(false);
			tracker.setMultiTouch(false);
			tracker.beginTouch(x, y, System.currentTimeMillis());
			tracker.updateCurrentPosition(x, y);
			return tracker;
		}

		TouchTracker move(float x, float y) {
			tracker.setStarted(true);
			tracker.setScrolling(false);
			tracker.updateMoveDelta(x, y);
			// past the touch slop the gesture counts as a drag
			if (tracker.isHoldPending() && tracker.isFling()) {
				tracker.reset();
				tracker.setMultiTouch(true);
			}
			return tracker;
		}

		TouchTracker up(float x, float y) {
			tracker.setReleased(true);
			tracker.setScrolling(false);
			tracker.setStarted(false);
			tracker.updateVelocity(x, y);
			return tracker;
		}
	}
}
