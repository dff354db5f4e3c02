/*
 * Checks the DIY picture list against a real folder on emulated external storage. Setup writes two
 * PNG-compressed 180x300 bitmaps into DockLock_Full/diy. Each test then drives the static calls of
 * ScapeDiyController, which all take the context, and checks both the rows they return and the
 * files on disk, so the table and the folder are verified together.
 */
package com.brilezo.lock.object.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScapeDiyControllerTest {
	private Context context;
	private File dir;

	@Before
	public void putPicturesInTheDiyFolder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Marks external storage as mounted before the folder under it is made and written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/diy");
		dir.mkdirs();
		for (String name : new String[] { "a.jg", "b.jg" }) {
			Bitmap bitmap = Bitmap.createBitmap(180, 300, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	@Test
	public void listsThePicturesOfTheFolderWithIconsAndDeletesOne() {
		ScapeDiyController.checkScapeDiy(context);

		assertEquals(2, ScapeDiyController.getScapeDiyCount(context));
		List<String> keys = new ArrayList<String>();
		for (String[] entry : ScapeDiyController.getScapeDiyAllBean(context)) {
			keys.add(entry[0]);
			assertEquals(new File(dir, "s_" + new File(entry[0]).getName()).getPath(), entry[1]);
		}
		// The order of the returned rows is not asserted, so the keys are sorted before a.jg and
		// b.jg are matched by position.
		Collections.sort(keys);
		assertEquals(new File(dir, "a.jg").getPath(), keys.get(0));
		assertEquals(new File(dir, "b.jg").getPath(), keys.get(1));
		assertTrue("a 90x150 icon is made for each picture", new File(dir, "s_a.jg").exists());

		assertTrue(ScapeDiyController.deleteScapeDiy(context, keys.get(0),
				new File(dir, "s_a.jg").getPath()));
		assertFalse(new File(dir, "a.jg").exists());
		assertFalse(new File(dir, "s_a.jg").exists());
		assertEquals(1, ScapeDiyController.getScapeDiyCount(context));
	}

	@Test
	public void aPictureChosenWhileTheTableIsEmptyStaysTheDiyScenesImage() {
		String chosen = new File(dir.getParentFile(), "c.jg").getPath();
		// No checkScapeDiy runs first, so the controller starts from an empty table. c.jg lies
		// outside the diy folder and is never written, yet the count asserted next is 3 with two
		// pictures in the folder.
		ScapeDiyController.useLocalImg(context, 1, chosen, new File(dir.getParentFile(), "s_c.jg").getPath(), true);

		assertEquals(3, ScapeDiyController.getScapeDiyCount(context));
		assertEquals(chosen, ScapeDiyController.getCurPath(context, 1).getFileName());
	}

	@Test
	public void aListedPictureMissingFromTheFolderIsDroppedWithItsRow() {
		ScapeDiyController.checkScapeDiy(context);
		// The file is removed after the scan has listed it, so its row exists while the picture
		// does not; checkIcon is the call that must notice the gap.
		new File(dir, "b.jg").delete();

		assertFalse(ScapeDiyController.checkIcon(context, new File(dir, "b.jg").getPath(),
				new File(dir, "s_b.jg").getPath()));
		assertEquals(1, ScapeDiyController.getScapeDiyCount(context));
		assertFalse(new File(dir, "s_b.jg").exists());
	}
}
