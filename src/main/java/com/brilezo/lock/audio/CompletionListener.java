package com.brilezo.lock.audio;

import android.media.MediaPlayer;

/** Marks the player's sound as played to its end, so that no retry plays it again. */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer owner;

    CompletionListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.paused = true;
    }
}
