package com.brilezo.lock.weather.particle;

import com.gl.texture.Texture;

/**
 * Snow: flakes fall slowly and drift.
 */
public final class SnowParticles extends WeatherParticles {
	public SnowParticles(Texture drop) {
		super(drop);
	}

	@Override
	protected float fallSpeed(float vy) {
		return 2f + Math.abs(vy);
	}
}
