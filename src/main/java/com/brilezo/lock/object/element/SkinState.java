package com.brilezo.lock.object.element;

enum SkinState {
	unkown, positive, leftOblique, rightOblique
}
