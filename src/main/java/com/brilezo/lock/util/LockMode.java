package com.brilezo.lock.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.brilezo.lock.app.AppContext;

/**
 * The flashlight of the lock: whether the device has one, and the torch turned on and off by the
 * lamp widgets. targetMode and lightOn tell that the torch is on; running that the lock turned it on.
 */
public final class LockMode {
	public static boolean functionAvailable;
	public static boolean videoSupported;
	public static boolean deferTransition;
	public static volatile boolean targetMode;
	public static volatile boolean lightOn;
	public static volatile boolean running;

	private LockMode() {
	}

	/** Reads what the device offers: a flash and a camera. */
	public static void init() {
		Context context = AppContext.AppContext;
		if (context == null) {
			return;
		}
		PackageManager pm = context.getPackageManager();
		functionAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		videoSupported = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/** Reads the device again. */
	public static void update() {
		init();
	}

	public static void startUnlock() {
		setTorch(true);
	}

	public static void cancelUnlock() {
		setTorch(false);
	}

	public static void stop() {
		setTorch(false);
	}

	public static void release() {
		setTorch(false);
	}

	/** The lock is gone: the torch it turned on stays on, but no longer belongs to it. */
	public static void onUnlocked() {
		running = false;
	}

	private static void setTorch(boolean on) {
		Context context = AppContext.AppContext;
		if (context != null && functionAvailable) {
			CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			try {
				for (String id : manager.getCameraIdList()) {
					Boolean flash = manager.getCameraCharacteristics(id)
							.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
					if (Boolean.TRUE.equals(flash)) {
						manager.setTorchMode(id, on);
						break;
					}
				}
			} catch (CameraAccessException e) {
				Logger.logException(e);
				return;
			} catch (RuntimeException e) {
				Logger.logException(e);
				return;
			}
		}
		targetMode = on;
		lightOn = on;
		running = on;
	}
}
