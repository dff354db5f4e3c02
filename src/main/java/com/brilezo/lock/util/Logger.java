/*
 * Writes every message to android.util.Log under one fixed tag. The overloads differ only in log
 * level (verbose, debug, info, warning or error) and in what they record: a message, an exception
 * with its stack trace, or the place they were called from. reportEnabled is a public flag that
 * other classes can switch.
 */
package com.brilezo.lock.util;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag. The calls without a message log the
 * place they were made from.
 */
public final class Logger {
	private static final String TAG = "BrilezoLock";

	/** Whether failures are also meant for the crash report; LockLifeService turns it off. */
	public static boolean reportEnabled = true;

	private Logger() {
	}

	private static String caller() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// Frame 0 is caller() itself, frame 1 the Logger method, and frame 2 the code that called
		// Logger, giving text such as "Foo.bar:42". A shorter trace falls back to its last frame.
		StackTraceElement e = trace.length > 2 ? trace[2] : trace[trace.length - 1];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(Exception e) {
		// String.valueOf writes "null" for a null exception instead of throwing.
		Log.d(TAG, String.valueOf(e), e);
	}

	public static void log() {
		Log.d(TAG, caller());
	}

	public static void logMessage(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Exception e) {
		Log.w(TAG, String.valueOf(e), e);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logError(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void logError() {
		Log.e(TAG, caller());
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	public static void e() {
		Log.e(TAG, caller());
	}

	public static void exception(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void printError() {
		Log.e(TAG, caller());
	}

	public static void logFailure() {
		Log.w(TAG, "failed at " + caller());
	}

	public static void logInsertFailure() {
		Log.w(TAG, "insert failed at " + caller());
	}

	public static void logEmptyTasks() {
		Log.d(TAG, "no tasks at " + caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void trace() {
		Log.v(TAG, caller());
	}

	public static void init() {
		Log.v(TAG, "log from " + caller());
	}

	public static void flush() {
		Log.v(TAG, "flush at " + caller());
	}

	public static void clear() {
		Log.v(TAG, "clear at " + caller());
	}
}
