package com.brilezo.lock.object.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {
	private File lrc;

	@Before
	public void writeLrc() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		lrc = new File(Environment.getExternalStorageDirectory(), "song.lrc");
		lrc.getParentFile().mkdirs();
		String text = "[ti:Song]\n[ar:Singer]\n[00:01.00]first line\n[00:05.00]second line\n"
				+ "[00:09.50]third line\n[00:12.00]\n";
		try (FileOutputStream out = new FileOutputStream(lrc)) {
			out.write(text.getBytes("utf-8"));
		}
	}

	@Test
	public void loadsTheTimedLinesAndSeeksToTheLineOfATime() {
		LyricParser parser = new LyricParser();
		parser.setLineHeight(40f);
		assertTrue(parser.loadLrc(lrc.getPath()));
		assertEquals(Arrays.asList("first line", "second line", "third line"), parser.getLines());

		// At 7 s the second line (5 s) is sung and the third (9.5 s) is next: the second line is
		// scrolled to the top, and the progress is 2 s of its 4.5 s interval.
		parser.seekTo(7000);
		assertEquals(40f, parser.getScrollOffset(), 0f);
		assertEquals(40f / 4500 * 2000, parser.getLineProgress(), 0.01f);

		parser.seekTo(500);
		assertEquals(0f, parser.getScrollOffset(), 0f);
		assertEquals(0f, parser.getLineProgress(), 0f);
	}

	@Test
	public void aMissingFileOrUnmountedStorageLoadsNothing() {
		LyricParser parser = new LyricParser();
		assertFalse(parser.loadLrc(lrc.getPath() + ".none"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(parser.loadLrc(lrc.getPath()));
		assertTrue(parser.getLines().isEmpty());
	}
}
