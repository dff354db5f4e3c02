package com.telmerex.flocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.brilezo.lock.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FLockerAppTest {

	@Test
	public void applicationFromTheManifestSetsTheSharedContextAndScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof FLockerApp);
		assertSame(app, FLockerApp.instance);
		assertSame(app, FLockerApp.appContext);
		assertSame(app, AppContext.AppContext);
		assertSame(app, AppContext.context);
		assertEquals(720, AppContext.screenWidth);
		assertEquals(1280, AppContext.screenHeight);
		assertEquals(2f, AppContext.density, 0f);
		assertEquals(1.5f, AppContext.scale, 0.001f);
	}
}
