package com.brilezo.lock.ui;

import static org.junit.Assert.assertTrue;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;

import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene with the pull-down header (9502) loads, the header with its date among its elements. */
@RunWith(RobolectricTestRunner.class)
public class PullDownHeaderTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aSceneWithThePullDownHeaderLoads() throws Exception {
		ElementRecord saved = new ElementRecord();
		saved.setSceneId(222);
		saved.setObjType(2012800001);
		saved.setObjId(2012900001);
		saved.setContent("{\"loadNewType\":[9502],\"loadNewFile\":[\"header.bin\"],\"scapeMode\":2}");
		ElementLoader.save(host.app, saved);
		AppContext.resourcesDecoded = true;
		try (DataOutputStream out = new DataOutputStream(host.app.openFileOutput("SCRIPT.header.bin", 0))) {
			out.writeUTF("{\"dateMode\":1}");
		}

		host.start();
		host.drawUntil(() -> host.scene().isReady() && host.scene().findElement(9018) != null);
		host.frames(3); // the header draws its date with the weekday
		assertTrue(host.scene().isReady());
	}
}
