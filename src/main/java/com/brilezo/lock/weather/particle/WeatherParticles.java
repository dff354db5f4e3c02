package com.brilezo.lock.weather.particle;

import com.brilezo.lock.app.AppContext;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Falling particles (rain drops, snow flakes) over an area: each starts at a random place along
 * the top, drifts by the velocity each frame and starts again at the top when it leaves the area.
 */
public abstract class WeatherParticles {
	private final Texture drop;
	private final Random random = new Random();
	private float left;
	private int right;
	private int top;
	private float vx;
	private float vxRange;
	private float vy;
	private float[] xs;
	private float[] ys;
	private float[] speeds;
	private boolean running;

	protected WeatherParticles(Texture drop) {
		this.drop = drop;
		if (drop != null) {
			drop.addRef();
		}
	}

	/** The area from left to right below top, and the number of particles. */
	public final void setArea(float left, int right, int top, int count) {
		this.left = left;
		this.right = right;
		this.top = top;
		xs = new float[count];
		ys = new float[count];
		speeds = new float[count];
	}

	/**
	 * Horizontal drift between vx and vx + vxRange per particle; vy is the fall speed per frame (a
	 * negative value falls faster with its size, as rain blown by wind).
	 */
	public final void setVelocity(float vx, float vxRange, float vy) {
		this.vx = vx;
		this.vxRange = vxRange;
		this.vy = vy;
	}

	public final void start() {
		for (int i = 0; i < xs.length; i++) {
			reset(i);
			ys[i] = top + random.nextFloat() * (AppContext.screenHeight - top);
		}
		running = true;
	}

	private void reset(int i) {
		xs[i] = left + random.nextFloat() * (right - left);
		ys[i] = top;
		speeds[i] = fallSpeed(vy) * (0.6f + random.nextFloat() * 0.8f);
	}

	/** Pixels per frame that a particle falls for the given vertical velocity. */
	protected abstract float fallSpeed(float vy);

	public final void update() {
		if (!running) {
			return;
		}
		int bottom = AppContext.screenHeight;
		for (int i = 0; i < xs.length; i++) {
			xs[i] += vx + random.nextFloat() * vxRange;
			ys[i] += speeds[i];
			if (ys[i] > bottom || xs[i] < left || xs[i] > right) {
				reset(i);
			}
		}
	}

	public final void draw(GL10 gl, GlCanvas canvas) {
		if (!running || drop == null) {
			return;
		}
		for (int i = 0; i < xs.length; i++) {
			canvas.drawTexture(gl, drop, xs[i], ys[i]);
		}
	}

	public final void release() {
		running = false;
		if (drop != null) {
			drop.release();
		}
	}
}
