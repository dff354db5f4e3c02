/*
 * Enum holding the single constant scriptefile.
 */
package com.brilezo.lock.ui;

public enum ScriptFile {
	scriptefile
}
