package com.brilezo.lock.object.widget;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.settings.function.FunctionActions;

/**
 * Opens the share page for the playing song with the captured screen image, then lets the music
 * widget take share taps again.
 */
final class ShareMusicTask implements DataLoadCallback {
    private final QQMusicRemindView view;
    private final String title;
    private final String artist;
    private final String imagePath;

    ShareMusicTask(QQMusicRemindView view, String title, String artist, String imagePath) {
        this.view = view;
        this.title = title;
        this.artist = artist;
        this.imagePath = imagePath;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        try {
            FunctionActions.openShareWithTitle(AppContext.context, artist, title, imagePath);
        } finally {
            QQMusicRemindView.clearSharing(view);
        }
    }
}
