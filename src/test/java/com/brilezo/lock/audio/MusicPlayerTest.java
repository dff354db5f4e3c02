/*
 * Checks with Robolectric's media player shadow how MusicPlayer plays a file from the scene's
 * MEDIA folder. The file is prepared once; start stays silent while AppContext.soundSetting is 0
 * and plays once it is 1. The player uses AppContext.volume on both channels and stops on stop().
 */
package com.brilezo.lock.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** A scene's sound played from the storage at the set volume. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Test
    public void aSoundFilePlaysAtTheSetVolumeOnlyWithSoundOn() {
        String path = new File(AppUtils.ensureDirectory("/DockLock_Full/Scene1001/MEDIA/"), "unlock.mp3").getAbsolutePath();
        // The shadow player fails to prepare a source that has no registered media info. This
        // entry gives the path an 800 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        AppContext.volume = 0.6f;
        MusicPlayer sound = new MusicPlayer();
        sound.prepare(path);
        // Running the queued main-looper tasks lets the shadow finish preparing before start is
        // called.
        shadowOf(Looper.getMainLooper()).idle();

        AppContext.soundSetting = 0;
        sound.start();
        assertFalse(sound.player.isPlaying());

        AppContext.soundSetting = 1;
        sound.start();
        assertTrue(sound.player.isPlaying());
        assertEquals(0.6f, shadowOf(sound.player).getLeftVolume(), 0f);
        assertEquals(0.6f, shadowOf(sound.player).getRightVolume(), 0f);

        sound.stop();
        assertFalse(sound.player.isPlaying());
    }
}
