package com.brilezo.lock.service;

import com.brilezo.lock.task.TaskCallback;

/** The location task: sends the device location to the core service. */
final class LocationTaskCallback implements TaskCallback {
    final LockLifeService service;

    LocationTaskCallback(LockLifeService service) {
        this.service = service;
    }

    @Override
    public void onEvent() {
        service.pushLocation();
    }
}
