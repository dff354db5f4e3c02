package com.brilezo.lock.exception;

/**
 * Thrown while a scene is loaded when one of its files (image, sprite, script) is missing.
 */
public class ResourceNotFoundException extends RuntimeException {

	public ResourceNotFoundException() {
		super();
	}

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
