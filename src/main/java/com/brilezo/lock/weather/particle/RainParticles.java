package com.brilezo.lock.weather.particle;

import com.gl.texture.Texture;

/**
 * Rain: drops fall fast, faster with wind (vy is negative, its size the speed).
 */
public final class RainParticles extends WeatherParticles {
	public RainParticles(Texture drop) {
		super(drop);
	}

	@Override
	protected float fallSpeed(float vy) {
		return Math.abs(vy) * 3f;
	}
}
