package com.brilezo.lock.exception;

/**
 * Thrown while a scene's files are read when the external storage that holds them is not mounted.
 */
public class SdCardNotReadyException extends RuntimeException {

	public SdCardNotReadyException() {
		super();
	}

	public SdCardNotReadyException(String message) {
		super(message);
	}
}
