package com.brilezo.lock.audio;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Runs a while after a custom sound was started: if that player is still the current one, and its
 * sound neither plays nor has ended, the player is rebuilt and plays once prepared.
 */
final class RetryCallback implements DataLoadCallback {
    final MusicPlayer owner;

    RetryCallback(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        if (request == null || request.target == null || request.target != owner.player) return;
        try {
            if (!owner.paused && !owner.player.isPlaying()) {
                owner.startOnPrepare = true;
                owner.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
