package com.brilezo.lock.object.callback;

public interface UIStateListener {
}
