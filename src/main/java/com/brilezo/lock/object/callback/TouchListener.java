package com.brilezo.lock.object.callback;

public interface TouchListener {
}
