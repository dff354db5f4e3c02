package com.brilezo.lock.object.widget;

import android.graphics.Bitmap;

import com.gl.texture.Texture;

/**
 * Told by the music player when the song or the play state changes, and when the cover asked for
 * with j() is ready.
 */
final class SongChangeCallback extends fm.xiami.aidl.a.Stub {
    private final QQMusicRemindView view;

    SongChangeCallback(QQMusicRemindView view) {
        this.view = view;
    }

    @Override
    public void a() {
        QQMusicRemindView.refreshSongInfo(view);
    }

    @Override
    public void b(Bitmap cover) {
        if (cover == null) {
            return;
        }
        Texture texture = new Texture();
        texture.setBitmap(cover);
        Texture old = view.coverBitmap;
        view.coverBitmap = texture;
        view.lastSongId = view.currentSongId;
        if (old != null) {
            old.dispose();
        }
    }
}
