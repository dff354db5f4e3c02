package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A scene whose files are missing: the user is told, its saved setup is dropped, the shipped scene comes back. */
@RunWith(RobolectricTestRunner.class)
public class SceneLoadFailureTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aSceneWithAMissingFileIsReportedAndTheShippedSceneComesBack() throws Exception {
		// scene 222's saved root (read before root.bin) names a clock whose file is not there
		ElementRecord saved = new ElementRecord();
		saved.setSceneId(222);
		saved.setObjType(2012800001);
		saved.setObjId(2012900001);
		saved.setContent("{\"loadNewType\":[1501],\"loadNewFile\":[\"lostclock.bin\"],\"scapeMode\":2}");
		ElementLoader.save(host.app, saved);

		host.start();
		String lost = host.app.getString(R.string.scene_lost_components_setting);
		host.drawUntil(() -> ShadowToast.showedToast(lost));
		assertNull(ElementLoader.query(host.app, 222, 2012800001, 2012900001));

		// the next lock screen loads the shipped root.bin again
		host.stop();
		host.start();
		host.drawUntil(() -> host.scene().isReady() && host.scene().findElement(1501) != null);
		assertEquals("clock.bin", host.scene().findElement(1501).getFileName());
	}
}
