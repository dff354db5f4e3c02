/*
 * Routes message 1000 of the service's handler to its tick check.
 */
package com.brilezo.lock.service;

import android.os.Handler;
import android.os.Message;

/** Runs the service's tick for message 1000, which scheduleTick posts. */
final class TickHandler implements Handler.Callback {
    final LockLifeService service;

    TickHandler(LockLifeService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler deal with any other message itself.
        if (msg.what != 1000) return false;
        LockLifeService.checkOnTick(service);
        return true;
    }
}
