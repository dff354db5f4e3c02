package com.brilezo.lock.object.element;

import android.telephony.TelephonyManager;

/**
 * Shows the SIM's phone number (type 9603), as SimOperatorElement shows the operator.
 */
public final class SimNumberElement extends SimOperatorElement {
	public SimNumberElement(String fileName, int sceneId) {
		super(fileName, sceneId);
	}

	@Override
	String readText(TelephonyManager telephony) {
		try {
			return telephony.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
