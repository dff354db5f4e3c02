/*
 * Failure kinds that ScriptListener.onError receives when an element's files fail to load.
 */
package com.brilezo.lock.ui;

public enum ScriptError {
	filenotfound, sdcardisnotready, unkownerror
}
