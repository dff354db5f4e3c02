package com.brilezo.lock.object.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connects the music widget to the music player's service: keeps its interface, registers the
 * widget's callback and reads the current song.
 */
final class XiamiServiceConnection implements ServiceConnection {
    private final QQMusicRemindView view;

    XiamiServiceConnection(QQMusicRemindView view) {
        this.view = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        view.musicService = fm.xiami.aidl.d.Stub.asInterface(service);
        if (view.musicService == null) {
            return;
        }
        try {
            view.musicService.a(view.serviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        QQMusicRemindView.refreshSongInfo(view);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        view.musicService = null;
    }
}
