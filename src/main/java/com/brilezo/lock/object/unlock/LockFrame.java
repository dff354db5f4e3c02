/*
 * Keeps one segment's state (0 idle, 1 dragging, 2 done) and turns the touch events given to
 * onTouchEvent into moves of the sprite along its path. A drag starts from bounds when the segment
 * is idle, or from actionBounds when it is done. While the drag lasts, started events move the
 * sprite to the finger's projection on the path, and the release either finishes the segment or
 * sends it back to idle. Each move tells handler which linked frame to show, and the owner hears
 * of changes through resetState, rewind and onFrameComplete. draw, scrollBy, loadResources and
 * release treat the sprite, pictures and sound together.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.PointF;
import android.graphics.Rect;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;
import com.brilezo.lock.object.listener.ActionLinkListener;
import com.telmerex.flocker.common.AppPreferences;

import javax.microedition.khronos.opengles.GL10;

/**
 * One path segment of a frame unlock. A drag that starts in the start rectangle moves the sprite
 * along the path from (pathStartX, pathStartY) to (pathEndX, pathEndY) and steps the linked
 * frames every stepLength; let go in the end rectangle the segment is done (state 2), anywhere
 * else it goes back to idle (state 0). Grabbing a done segment in its end rectangle takes it back.
 */
final class LockFrame {
	/**
	 * These are the values getState returns; setState picks a sprite sequence for 0 and 2 but
	 * leaves the sequence alone for 1.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_DRAGGING = 1;
	static final int STATE_DONE = 2;

	final UnlockFrame owner;
	final ActionLinkListener handler;
	FlashSprite sprite;
	FlashSprite backSprite;
	FlashSprite foreSprite;
	Texture backTexture;
	Texture foreTexture;

	private int state;
	private int mode;
	private boolean topDown;
	private boolean empty;
	private float x, y;
	private float backX, backY, foreX, foreY;
	private float startX, startY, startWidth, startHeight;
	private float endX, endY, endWidth, endHeight;
	private float pathStartX, pathStartY, pathEndX, pathEndY;
	private float stepLength;
	private float progress;
	private int defAction, frameAction, backAction, finishAction, startBackAction;
	private ActionLinkBean[] finishActionLinks;
	private ActionLinkBean[] actionLinks;
	private FrameLinkBean frameLink;
	private MusicPlayer music;
	/**
	 * bounds is where an idle drag may start; actionBounds is where a drag must end to finish, and
	 * also where a finished segment can be grabbed back.
	 */
	private Rect bounds;
	private Rect actionBounds;

	LockFrame(UnlockFrame owner, ActionLinkListener handler) {
		this.owner = owner;
		this.handler = handler;
	}

	boolean isActive() {
		return state == STATE_DRAGGING;
	}

	/** Per frame while dragged: the drag sequence runs on. */
	void activate() {
		if (sprite != null) {
			sprite.update();
		}
	}

	/** Per frame while idle or done: the sprite holds its last frame once its sequence ends. */
	void deactivate() {
		if (sprite != null && !sprite.isLastFrame()) {
			sprite.update();
		}
	}

	int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
		if (sprite == null) {
			return;
		}
		if (state == STATE_DONE) {
			sprite.setSequenceById(finishAction);
		} else if (state == STATE_IDLE) {
			sprite.setSequenceById(defAction);
		}
	}

	/** The sprite back at the path start. */
	void resetPosition() {
		progress = 0;
		if (sprite != null) {
			sprite.setOffset(x, y);
		}
	}

	private PointF pointAt(float distance) {
		float dx = pathEndX - pathStartX;
		float dy = pathEndY - pathStartY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return new PointF(x, y);
		}
		// The sprite moves from (x, y), not from the path start; the path gives only the direction
		// and length. A path from (0,0) to (30,40) is 50 long, so distance 25 puts the sprite at x
		// + 15, y + 20, and a zero-length path keeps it at (x, y).
		return new PointF(x + dx * distance / length, y + dy * distance / length);
	}

	/** Distance along the path of the finger's projection, kept inside the path. */
	private float project(float px, float py) {
		float dx = pathEndX - pathStartX;
		float dy = pathEndY - pathStartY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return 0;
		}
		// This is the dot product with the unit direction, clamped to the path: for a path from
		// (0,0) to (100,0), finger (130,20) maps to 100 and finger (-10,5) maps to 0.
		float d = ((px - pathStartX) * dx + (py - pathStartY) * dy) / length;
		return Math.max(0, Math.min(length, d));
	}

	private void moveTo(float distance) {
		progress = distance;
		if (sprite != null) {
			PointF p = pointAt(distance);
			sprite.setOffset(p.x, p.y);
		}
		if (handler != null && frameLink != null && frameLink.getSpFrame() != null
				&& frameLink.getSpFrame().length > 0 && stepLength > 0) {
			// With stepLength 20 and four frames, distance 50 picks index 2, and distance 100
			// gives 5, which is capped to 3. No frame is sent when there are no frames or when
			// stepLength is 0 or less.
			int index = Math.min((int) (distance / stepLength), frameLink.getSpFrame().length - 1);
			handler.onFrame(frameLink, frameLink.getSpFrame()[index]);
		}
	}

	boolean onTouchEvent(TouchTracker t) {
		if (empty) {
			return false;
		}
		PointF down = t.getDownPoint();
		// A scrolling event can only start a drag, judged by the down point cut to whole units;
		// during a drag it returns false and moves nothing.
		if (t.isScrolling()) {
			if (state == STATE_IDLE && bounds != null && bounds.contains((int) down.x, (int) down.y)) {
				// resetState runs before the state changes, so this segment ends up in
				// STATE_DRAGGING whatever resetState does.
				owner.resetState();
				state = STATE_DRAGGING;
				if (sprite != null) {
					sprite.setSequenceById(frameAction);
				}
				if (music != null && AppPreferences.isSoundEnabled()) {
					// The sound starts on each drag start when sound is enabled, and nothing in
					// this class stops it before release.
					music.start();
				}
				return true;
			}
			if (state == STATE_DONE && actionBounds != null && actionBounds.contains((int) down.x, (int) down.y)) {
				// Taking a done segment back does not move the sprite or change progress, so the
				// sprite stays at the path end until the next move.
				state = STATE_DRAGGING;
				owner.rewind();
				if (sprite != null) {
					sprite.setSequenceById(startBackAction);
				}
				return true;
			}
			return false;
		}
		// Events that are not scrolling events are taken only during a drag.
		if (state != STATE_DRAGGING) {
			return false;
		}
		PointF p = t.getCurrentPoint();
		if (t.isStarted()) {
			// Started events place the sprite at the finger's projection, so it can slide back and
			// forth along the path.
			moveTo(project(p.x, p.y));
			return true;
		}
		if (t.isReleased()) {
			if (actionBounds != null && actionBounds.contains((int) p.x, (int) p.y)) {
				// Projecting the path end gives the full length, so the sprite lands at the end
				// and the last frame that length reaches is shown.
				moveTo(project(pathEndX, pathEndY));
				setState(STATE_DONE);
				if (handler != null && finishActionLinks != null) {
					handler.restartLinkedActions(finishActionLinks);
				}
				// This is called last, so the owner already sees this segment in STATE_DONE with
				// its finish links restarted.
				owner.onFrameComplete();
			} else {
				resetPosition();
				// The state is set directly rather than through setState, so the back sequence
				// plays instead of the default one.
				state = STATE_IDLE;
				if (sprite != null) {
					sprite.setSequenceById(backAction);
				}
				if (handler != null && frameLink != null) {
					handler.onFrameReset(frameLink);
				}
			}
			return true;
		}
		// Any other event during a drag is consumed without moving anything.
		return true;
	}

	void draw(GL10 gl, GlCanvas canvas) {
		// The back picture is drawn first, then the sprite, then the fore picture, so the fore
		// picture covers the sprite.
		if (backTexture != null) {
			canvas.drawTextureScaled(gl, backTexture, backX, backY, owner.getUnitScale(), owner.getUnitScale());
		}
		if (sprite != null && !empty) {
			sprite.draw(gl, canvas);
		}
		if (foreTexture != null) {
			canvas.drawTextureScaled(gl, foreTexture, foreX, foreY, owner.getUnitScale(), owner.getUnitScale());
		}
	}

	void scrollBy(float dx, float dy) {
		x += dx;
		y += dy;
		backX += dx;
		backY += dy;
		foreX += dx;
		foreY += dy;
		pathStartX += dx;
		pathStartY += dy;
		pathEndX += dx;
		pathEndY += dy;
		if (bounds != null) {
			// Rect offsets take whole units: two scrolls of 0.5 move x by 1 but leave the
			// rectangles where they were.
			bounds.offset((int) dx, (int) dy);
		}
		if (actionBounds != null) {
			actionBounds.offset((int) dx, (int) dy);
		}
		if (sprite != null) {
			// The sprite is shifted by the delta rather than placed again, so a sprite partway
			// along the path keeps its place on it.
			sprite.setOffset(sprite.getOffsetX() + dx, sprite.getOffsetY() + dy);
		}
		if (backSprite != null) {
			backSprite.setOffset(backSprite.getOffsetX() + dx, backSprite.getOffsetY() + dy);
		}
		if (foreSprite != null) {
			foreSprite.setOffset(foreSprite.getOffsetX() + dx, foreSprite.getOffsetY() + dy);
		}
	}

	/** Uploads the sprites' and pictures' textures again. */
	void loadResources(GL10 gl) {
		if (sprite != null) {
			sprite.uploadTextures(gl);
		}
		if (backSprite != null) {
			backSprite.uploadTextures(gl);
		}
		if (foreSprite != null) {
			foreSprite.uploadTextures(gl);
		}
		if (backTexture != null) {
			backTexture.load(gl);
		}
		if (foreTexture != null) {
			foreTexture.load(gl);
		}
	}

	void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
		if (backSprite != null) {
			backSprite.release();
			backSprite = null;
		}
		if (foreSprite != null) {
			foreSprite.release();
			foreSprite = null;
		}
		if (backTexture != null) {
			backTexture.release();
			backTexture = null;
		}
		if (foreTexture != null) {
			foreTexture.release();
			foreTexture = null;
		}
		if (music != null) {
			music.release();
			music = null;
		}
	}

	/** A segment without a sprite position; it is not drawn and takes no touch. */
	void markEmpty() {
		// draw still shows the back and fore pictures; only the sprite is skipped.
		empty = true;
	}

	float getOffsetX() {
		return sprite != null ? sprite.getOffsetX() : 0;
	}

	float getOffsetY() {
		return sprite != null ? sprite.getOffsetY() : 0;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	void setTopDown(boolean topDown) {
		this.topDown = topDown;
	}

	float getX() {
		return x;
	}

	void setX(float x) {
		this.x = x;
	}

	float getY() {
		return y;
	}

	void setY(float y) {
		this.y = y;
	}

	void setDefAction(int defAction) {
		this.defAction = defAction;
	}

	void setFrameAction(int frameAction) {
		this.frameAction = frameAction;
	}

	void setBackAction(int backAction) {
		this.backAction = backAction;
	}

	void setFinishAction(int finishAction) {
		this.finishAction = finishAction;
	}

	void setStartBackAction(int startBackAction) {
		this.startBackAction = startBackAction;
	}

	/** The links run when this segment is done. */
	void setFinishActionLinks(ActionLinkBean[] links) {
		finishActionLinks = links;
	}

	void setActionLinks(ActionLinkBean[] links) {
		actionLinks = links;
	}

	float getBackX() {
		return backX;
	}

	void setBackX(float backX) {
		this.backX = backX;
	}

	float getBackY() {
		return backY;
	}

	void setBackY(float backY) {
		this.backY = backY;
	}

	float getForeX() {
		return foreX;
	}

	void setForeX(float foreX) {
		this.foreX = foreX;
	}

	float getForeY() {
		return foreY;
	}

	void setForeY(float foreY) {
		this.foreY = foreY;
	}

	float getStartX() {
		return startX;
	}

	void setStartX(float startX) {
		this.startX = startX;
	}

	float getStartY() {
		return startY;
	}

	void setStartY(float startY) {
		this.startY = startY;
	}

	float getStartWidth() {
		return startWidth;
	}

	void setStartWidth(float startWidth) {
		this.startWidth = startWidth;
	}

	float getStartHeight() {
		return startHeight;
	}

	void setStartHeight(float startHeight) {
		this.startHeight = startHeight;
	}

	float getEndX() {
		return endX;
	}

	void setEndX(float endX) {
		this.endX = endX;
	}

	float getEndY() {
		return endY;
	}

	void setEndY(float endY) {
		this.endY = endY;
	}

	float getEndWidth() {
		return endWidth;
	}

	void setEndWidth(float endWidth) {
		this.endWidth = endWidth;
	}

	float getEndHeight() {
		return endHeight;
	}

	void setEndHeight(float endHeight) {
		this.endHeight = endHeight;
	}

	void setPathStartX(float pathStartX) {
		this.pathStartX = pathStartX;
	}

	void setPathStartY(float pathStartY) {
		this.pathStartY = pathStartY;
	}

	void setPathEndX(float pathEndX) {
		this.pathEndX = pathEndX;
	}

	void setPathEndY(float pathEndY) {
		this.pathEndY = pathEndY;
	}

	void setStepLength(float stepLength) {
		this.stepLength = stepLength;
	}

	FrameLinkBean getFrameLink() {
		return frameLink;
	}

	void setFrameLink(FrameLinkBean frameLink) {
		this.frameLink = frameLink;
	}

	MusicPlayer getMusic() {
		return music;
	}

	void setMusic(MusicPlayer music) {
		this.music = music;
	}

	void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	void setActionBounds(Rect actionBounds) {
		this.actionBounds = actionBounds;
	}
}
