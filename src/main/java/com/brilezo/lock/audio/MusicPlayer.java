/*
 * Plays one sound clip through a single MediaPlayer, read from an app asset or from a file, and in
 * day mode from a user-chosen sound file when one exists. prepare() builds the player and starts
 * async preparation, and start() then plays either at once or through onPrepared via the
 * startOnPrepare flag. reset() discards the player and rebuilds it from the stored path; start()
 * uses it when a start leaves the player silent and, up to a retry limit, when a call throws.
 * stop() and release() tear playback down.
 */
package com.brilezo.lock.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.RequestQueue;

import java.io.File;
import java.io.FileDescriptor;

public final class MusicPlayer implements MediaPlayer.OnPreparedListener {
    MediaPlayer player;
    private String path;
    /**
     * Set as soon as prepareAsync is called, before onPrepared fires, so it means preparation was
     * started, not finished.
     */
    boolean prepared;
    private boolean dayMode;
    private boolean fromSdCard;
    boolean startOnPrepare;
    boolean paused;
    /**
     * Counts consecutive failing start() calls; a start that gets through and stop() both set it
     * back to 0.
     */
    private int retryCount = 0;

    /**
     * Creates the shared queue with arguments 1 and 6 on first use and stores it in AppContext for
     * reuse; each call submits a new request for the current player with a 2500 ms delay.
     */
    private void postPlaybackTask() {
        RequestQueue queue = AppContext.taskQueue;
        if (queue == null) {
            queue = new RequestQueue(1, 6);
            AppContext.taskQueue = queue;
        }
        ActionRequest request = new ActionRequest();
        request.target = player;
        request.startTime = System.currentTimeMillis();
        request.delay = 2500;
        queue.submit(request, null, new RetryCallback(this));
    }

    public MusicPlayer() {
        this.dayMode = false;
    }

    public MusicPlayer(boolean mode) {
        this.dayMode = mode;
    }

    public final void reset() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.setOnCompletionListener(null);
                player.setOnPreparedListener(null);
                player.reset();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulled even when stop or release threw, so prepare() builds a fresh player; with no
        // stored path prepare returns at once and player stays null.
        player = null;
        prepare(path);
    }

    public final void prepare(String path) {
        if (path == null) {
            return;
        }
        try {
            // The argument is stored, not the custom file substituted below, so reset() repeats
            // the day-mode lookup and picks up a changed or deleted custom sound.
            this.path = path;
            if (this.dayMode) {
                // A custom sound file chosen by the user replaces the given path when it exists
                this.fromSdCard = false;
                DiyPrefs prefs = new DiyPrefs();
                String audioPath = prefs.getAudioPath();
                prefs.close();
                if (!TextUtils.isEmpty(audioPath)) {
                    File audioFile = new File(audioPath);
                    if (audioFile.exists()) {
                        this.fromSdCard = true;
                        path = audioPath;
                    }
                }
            }
            player = new MediaPlayer();
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // In day mode the path is always opened as a file, even when no custom sound exists.
            // The marker must appear after index 0. The scene's private copy (an absolute path) is
            // a file too; any other path is opened as an asset.
            if (path.indexOf("/DockLock_Full/") > 0 || this.dayMode || path.startsWith("/")) {
                File audioFile = new File(path);
                player.setDataSource(audioFile.getAbsolutePath());
            } else {
                AssetFileDescriptor assetFD = AppContext.context.getAssets().openFd(path);
                try {
                    FileDescriptor fileDescriptor = assetFD.getFileDescriptor();
                    // The offset and length select the asset's bytes inside the package file; the
                    // finally closes the descriptor even if setDataSource throws.
                    player.setDataSource(fileDescriptor, assetFD.getStartOffset(), assetFD.getLength());
                } finally {
                    assetFD.close();
                }
            }
            player.setOnCompletionListener(new CompletionListener(this));
            player.prepareAsync();
            player.setOnPreparedListener(this);
            this.prepared = true;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (player != null) {
            this.prepared = true;
            // start() proceeds for any non-zero sound setting, but playback here needs a positive
            // one.
            if (this.startOnPrepare && AppContext.soundSetting > 0) {
                player.setVolume(AppContext.volume, AppContext.volume);
                player.seekTo(0);
                player.start();
                if (this.dayMode && this.fromSdCard) {
                    postPlaybackTask();
                }
            }
            // Cleared whether or not playback began, so one pending request plays at most once.
            this.startOnPrepare = false;
        }
    }

    public final void start() {
        try {
            if (player == null) {
                return;
            }
            if (AppPreferences.isDeepNightEnabled(FLockerApp.appContext) && AppContext.inRestTime) {
                return;
            }
            if (AppUtils.isStorageLow() && AppPreferences.isCloseSoundEnabled(FLockerApp.appContext)) {
                return;
            }
            if (AppContext.soundSetting != 0) {
                this.paused = false;
                if (player.isPlaying()) {
                    return;
                }
                if (!this.prepared) {
                    if (!this.startOnPrepare) {
                        this.startOnPrepare = true;
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // After stop() has reset a playing player it is idle with no data source,
                        // so prepareAsync throws IllegalStateException; the catch then rebuilds
                        // through reset(), and since startOnPrepare is already set, onPrepared
                        // plays the new player.
                        player.prepareAsync();
                        player.setOnPreparedListener(this);
                    } else {
                        // A second start() while preparation is pending starts the player
                        // directly.
                        player.setVolume(AppContext.volume, AppContext.volume);
                        player.seekTo(0);
                        player.start();
                    }
                } else {
                    player.setVolume(AppContext.volume, AppContext.volume);
                    player.seekTo(0);
                    player.start();
                    // If start() left the player silent, it is rebuilt and onPrepared is asked to
                    // play the new one.
                    if (!player.isPlaying()) {
                        this.startOnPrepare = true;
                        reset();
                    } else if (this.dayMode && this.fromSdCard) {
                        postPlaybackTask();
                    }
                }
                this.retryCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (path != null) {
                this.retryCount++;
                // Example: the first 30 consecutive failures each rebuild the player; the 31st
                // raises the count to 31 and gives up until a successful start or stop() clears
                // it.
                if (this.retryCount > 30) {
                    return;
                }
                reset();
            }
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                // Only a playing player is reset; one that is not playing keeps its data source
                // and prepared flag.
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                    this.prepared = false;
                }
                this.retryCount = 0;
                this.startOnPrepare = false;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public final void release() {
        try {
            if (player != null) {
                // path is kept, but start() returns at once while player is null.
                stop();
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
