/*
 * Four skin states, declared in this order, so their ordinals run from 0 to 3.
 */
package com.brilezo.lock.object.element;

public enum SkinState {
	unkown, positive, leftOblique, rightOblique
}
