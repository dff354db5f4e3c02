package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.brilezo.lock.object.element.EdgeContainer;
import com.brilezo.lock.object.element.WeatherView;
import com.brilezo.lock.object.widget.FastAppPanel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubgl.RecordingGL;

/** The default scene's edge sidebar: opened by a swipe from the right edge, its functions tapped. */
@RunWith(RobolectricTestRunner.class)
public class EdgeSidebarTest {
	// the column's order (FLockerConfig.enabledIdList): sms, phone, scan, video, apps, weather, camera, ...
	private static final int APPS = 4, WEATHER = 5, CAMERA = 6;

	private final LockScreenHost host = new LockScreenHost();
	private EdgeContainer sidebar;
	private float s;

	@Before
	public void setUp() throws Exception {
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		sidebar = (EdgeContainer) host.scene().findElement(9019);
		s = sidebar.getUnitScale();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theWeatherFunctionOpensTheWeatherPanel() throws Exception {
		assertTrue(host.scene().findElement(9014) instanceof WeatherView);
		openSidebar();
		List<RecordingGL.Draw> drawn = host.gl().draws;
		drawn.clear();
		host.frames(3);
		assertFalse(dimsTheScreen(drawn));

		drawn.clear();
		tapIcon(WEATHER);
		// the panel fades in over the next frames
		host.drawUntil(() -> dimsTheScreen(drawn));
	}

	@Test
	public void theAppsFunctionOpensTheFastAppPanel() throws Exception {
		openSidebar();
		tapIcon(APPS);
		assertTrue(host.scene().findElement(9016) instanceof FastAppPanel);
	}

	@Test
	public void theCameraFunctionStartsTheCameraThroughCoreService() throws Exception {
		Shadows.shadowOf(host.app).clearNextStartedActivities();
		openSidebar();
		tapIcon(CAMERA);
		Intent started = Shadows.shadowOf(host.app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
	}

	/** The weather panel fades in: a see-through black veil over the whole screen. */
	private static boolean dimsTheScreen(List<RecordingGL.Draw> draws) {
		for (RecordingGL.Draw d : draws) {
			if (d.texture == 0 && d.color[0] == 0 && d.color[1] == 0 && d.color[2] == 0 && d.color[3] > 0 && d.color[3] < 1) {
				return true;
			}
		}
		return false;
	}

	/** Swipes in from the right edge and lets the column slide in. */
	private void openSidebar() throws Exception {
		float x = 470 * s, y = 400 * s;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_MOVE, x - 20 * s, y + 10 * s);
		host.touch(MotionEvent.ACTION_MOVE, x - 60 * s, y + 20 * s);
		host.touch(MotionEvent.ACTION_UP, x - 60 * s, y + 20 * s);
		assertTrue("the sidebar did not open", sidebar.expanded);
		host.frames(30);
		// the icons come in one after another, 50 ms apart, and take taps once in
		Thread.sleep(600);
		host.frames(10);
	}

	/** Taps the index-th icon of the open column. */
	private void tapIcon(int index) {
		// icons are 49 high, 10 apart, the first one ending at y 10; the column is 40 wide at the edge
		float iconY = (10 + index * 59 - 24) * s;
		float iconX = 460 * s;
		host.touch(MotionEvent.ACTION_DOWN, iconX, iconY);
		host.touch(MotionEvent.ACTION_UP, iconX, iconY);
		host.frames(5);
	}
}
