/*
 * Wraps VideoView to play the raw resource named "guide", which it looks up by name at runtime.
 * loadVideo either sets that resource's URI or, when the resource does not exist, calls the error
 * listener directly. release stops playback.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays the guide video, the raw resource "guide". Without that video the error listener is told
 * at once.
 */
public class MyVideoView extends VideoView {
    /**
     * Also kept here so loadVideo can report a missing video without a MediaPlayer.
     */
    private MediaPlayer.OnErrorListener errorListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        setOnErrorListener(listener);
    }

    public void loadVideo() {
        Context context = getContext();
        // getIdentifier returns 0 when the package has no raw resource by that name.
        int resId = context.getResources().getIdentifier("guide", "raw", context.getPackageName());
        if (resId == 0) {
            if (errorListener != null) {
                // There is no player yet, so null is passed as the MediaPlayer.
                errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));
    }

    public void release() {
        stopPlayback();
    }
}
