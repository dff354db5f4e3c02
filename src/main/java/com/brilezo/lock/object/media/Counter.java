/*
 * start opens a 16-bit mono recorder and a reader thread, stop ends the loop and zeroes the value,
 * and release also frees the recorder. Those three methods are synchronized; running and value are
 * volatile so the thread and callers of isRunning and getValue see each other's writes.
 */
package com.brilezo.lock.object.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone loudness meter for the blow unlock: while running, a thread reads the microphone and
 * keeps the loudness of the last buffer in decibels (10 * log10 of the mean square sample).
 */
public final class Counter {
	private static final int RATE = 8000;

	private AudioRecord record;
	private Thread thread;
	private volatile boolean running;
	private volatile int value;

	public synchronized void start() {
		if (running) {
			return;
		}
		// The size is in bytes and may be a negative error code, so at least 1024 bytes are used;
		// the short buffer holds half as many samples.
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		releaseRecord();
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
			record.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			// When this fails running stays false, so isRunning reports the meter as off.
			releaseRecord();
			return;
		}
		running = true;
		final short[] buffer = new short[Math.max(size, 1024) / 2];
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					int read = record.read(buffer, 0, buffer.length);
					if (read > 0) {
						double sum = 0;
						for (int i = 0; i < read; i++) {
							// Even the largest product, (-32768)^2 = 1073741824, still fits an
							// int.
							sum += buffer[i] * buffer[i];
						}
						double mean = sum / read;
						// If every sample is 1000 the mean is 1000000 and the value is 60; a mean
						// of 1 or less reads 0.
						value = mean > 1 ? (int) (10 * Math.log10(mean)) : 0;
					}
				}
			}
		});
		thread.start();
	}

	public synchronized void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		if (record != null) {
			try {
				record.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		value = 0;
	}

	public boolean isRunning() {
		return running;
	}

	public int getValue() {
		return value;
	}

	public synchronized void release() {
		stop();
		releaseRecord();
	}

	private void releaseRecord() {
		if (record != null) {
			record.release();
			record = null;
		}
	}
}
