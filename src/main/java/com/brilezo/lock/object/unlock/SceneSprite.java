package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.object.json.ActionLinkBean;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sprite of a slide unlock. In push mode a tap sends it by (speedX, speedY) per frame for
 * speedTimes frames, where it reaches its goal and then springs back the same way. In drag mode
 * it follows the finger along dragDir (1 up, 2 down, 3 left, 4 right); dropped inside the drag end
 * rectangle it reaches its goal, elsewhere it springs back to its start.
 */
final class SceneSprite {
	private static final Random RANDOM = new Random();

	final UnlockLayer owner;
	FlashSprite sprite;
	/** Start position (the sprite's offset) and its anchor inside the sprite. */
	float posX, posY;
	float anchorX, anchorY;
	float dragEndX, dragEndY, dragWidth, dragHeight;
	byte dragDir;
	float speedX, speedY;
	int speedTimes;
	int readyAction;
	int moveStartAction;
	int moveBackAction;
	int[] randReadyAction;
	ActionLinkBean[] groupLink;
	UnlockListener listener;
	int midIndex = -1;
	/** False for the back and fore sprites, which take no touch. */
	boolean fixed = true;
	boolean moving;
	boolean pressed;
	boolean released;
	int frameIndex;
	long timer;
	long lastTime;
	private boolean atGoal;

	SceneSprite(UnlockLayer owner) {
		this.owner = owner;
	}

	/** Back to the start, idle. */
	void reset() {
		atGoal = false;
		if (sprite == null) {
			return;
		}
		sprite.setOffset(posX, posY);
		int action = readyAction;
		if (randReadyAction != null && randReadyAction.length > 0) {
			action = randReadyAction[RANDOM.nextInt(randReadyAction.length)];
		}
		sprite.setSequenceById(action);
	}

	void translate(float dx, float dy) {
		posX += dx;
		posY += dy;
		dragEndX += dx;
		dragEndY += dy;
		if (sprite != null) {
			sprite.setOffset(sprite.getOffsetX() + dx, sprite.getOffsetY() + dy);
		}
	}

	private boolean contains(float x, float y) {
		int margin = (int) (16 * owner.getUnitScale());
		float left = sprite.getOffsetX() - anchorX;
		float top = sprite.getOffsetY() - anchorY;
		return x >= left - margin && x <= left + sprite.getWidth() + margin
				&& y >= top - margin && y <= top + sprite.getHeight() + margin;
	}

	private boolean inDragEnd() {
		float x = sprite.getOffsetX();
		float y = sprite.getOffsetY();
		return x >= dragEndX && x <= dragEndX + dragWidth && y >= dragEndY && y <= dragEndY + dragHeight;
	}

	private void startMove() {
		moving = true;
		frameIndex = 0;
		if (moveStartAction != 0) {
			sprite.setSequenceById(moveStartAction);
		}
		if (listener != null) {
			listener.onMoveStart(this);
		}
	}

	private void reachGoal() {
		atGoal = true;
		if (listener != null) {
			listener.onGoal(this);
		}
	}

	private void springBack() {
		released = true;
		moving = false;
		frameIndex = speedTimes;
		if (moveBackAction != 0) {
			sprite.setSequenceById(moveBackAction);
		}
	}

	boolean onTouch(TouchTracker touch) {
		if (sprite == null || !fixed) {
			return false;
		}
		if (owner.dragMode) {
			// push mode: a touch that begins on the sprite sends it off, unless it is under way
			if (touch.isScrolling() && !moving && !released && contains(touch.getDownPoint().x, touch.getDownPoint().y)) {
				pressed = true;
				startMove();
				return true;
			}
			if (touch.isReleased() && pressed) {
				pressed = false;
				return true;
			}
			return pressed;
		}
		if (released || atGoal) {
			return false;
		}
		if (touch.isScrolling()) {
			pressed = contains(touch.getDownPoint().x, touch.getDownPoint().y);
			if (pressed) {
				startMove();
			}
			return pressed;
		}
		if (!pressed) {
			return false;
		}
		if (touch.isStarted()) {
			float dx = touch.getStepDeltaX();
			float dy = touch.getStepDeltaY();
			// each step keeps to the drag direction's axis and sign
			if (dragDir == 1 || dragDir == 2) {
				dx = 0;
				if (dragDir == 1 ? dy > 0 : dy < 0) {
					dy = 0;
				}
			} else if (dragDir == 3 || dragDir == 4) {
				dy = 0;
				if (dragDir == 3 ? dx > 0 : dx < 0) {
					dx = 0;
				}
			}
			sprite.setOffset(sprite.getOffsetX() + dx, sprite.getOffsetY() + dy);
			return true;
		}
		if (touch.isReleased()) {
			pressed = false;
			moving = false;
			if (inDragEnd()) {
				reachGoal();
			} else {
				springBack();
			}
			return true;
		}
		return true;
	}

	void draw(GL10 gl, GlCanvas canvas) {
		if (sprite == null) {
			return;
		}
		if (owner.dragMode) {
			if (moving) {
				sprite.setOffset(sprite.getOffsetX() + speedX, sprite.getOffsetY() + speedY);
				if (++frameIndex >= speedTimes) {
					reachGoal();
					springBack();
				}
			} else if (released) {
				sprite.setOffset(sprite.getOffsetX() - speedX, sprite.getOffsetY() - speedY);
				if (--frameIndex <= 0) {
					backAtStart();
				}
			}
		} else if (released) {
			// each frame covers a fifth of the way left, the last one snaps to the start
			float dx = (sprite.getOffsetX() - posX) / 5;
			float dy = (sprite.getOffsetY() - posY) / 5;
			if (Math.abs(dx) < 1 && Math.abs(dy) < 1) {
				backAtStart();
			} else {
				sprite.setOffset(sprite.getOffsetX() - dx, sprite.getOffsetY() - dy);
			}
		}
		sprite.draw(gl, canvas);
		sprite.update();
	}

	private void backAtStart() {
		released = false;
		frameIndex = 0;
		reset();
		if (listener != null) {
			listener.onMoveBack(this);
		}
	}

	void release() {
		listener = null;
		groupLink = null;
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
	}
}
