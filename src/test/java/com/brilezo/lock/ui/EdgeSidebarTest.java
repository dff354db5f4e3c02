package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.EdgeContainer;
import com.brilezo.lock.object.element.WeatherView;
import com.brilezo.lock.object.widget.FastAppPanel;
import com.brilezo.lock.service.LockLifeService;
import com.gl.flash.FlashSprite;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.ChooseCitySettingActivity;
import com.telmerex.flocker.settings.FindCitySettingActivity;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubgl.RecordingGL;
import stubhost.ShadowPlaceGeocoder;
import stubserver.LockerServer;

/**
 * The default scene's edge sidebar: opened by a swipe from the right edge, its functions tapped; the
 * weather panel that its weather function opens, with the chosen or located city's weather.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeSidebarTest {
	// the column's order (FLockerConfig.enabledIdList): sms, phone, scan, video, apps, weather, camera, ...
	private static final int APPS = 4, WEATHER = 5, CAMERA = 6, MUSIC = 7;

	private final LockScreenHost host = new LockScreenHost();
	private EdgeContainer sidebar;
	private LockerServer server;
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
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void theWeatherPanelShowsEachChosenCitysWeatherAndBackClosesIt() throws Exception {
		WeatherView panel = (WeatherView) host.scene().findElement(9014);
		serveWeather();
		openSidebar();
		List<RecordingGL.Draw> drawn = host.gl().draws;
		drawn.clear();
		host.frames(3);
		assertFalse(dimsTheScreen(drawn));

		drawn.clear();
		tapIcon(WEATHER);
		// the panel fades in over the next frames
		host.drawUntil(() -> dimsTheScreen(drawn));

		chooseCity("杭州");
		host.drawUntil(() -> "Partly cloudy".equals(shown(panel, "tempText")) && "21°".equals(highOfDay(panel, 0)));
		drawn.clear();
		host.frames(1);
		assertEquals("杭州", shown(panel, "cityText"));
		// 21 in digits, today's forecast icon: cloudy
		assertTrue(drew("ui_temperature2.png") && drew("ui_temperature1.png") && drew("ui_weather_2.png"));

		chooseCity("北京");
		host.drawUntil(() -> "Snow".equals(shown(panel, "tempText")) && "-3°".equals(highOfDay(panel, 0)));
		drawn.clear();
		host.frames(1);
		assertEquals("北京", shown(panel, "cityText"));
		assertTrue(drew("ui_temperature_n.png") && drew("ui_temperature3.png") && drew("ui_weather_6.png"));
		// and the snow's weather sprite (overcast, by day and by night)
		Texture sprite = ((FlashSprite) ReflectionHelpers.getField(panel, "weatherEffect")).getImages()[0];
		assertEquals("LOC_SPRITE/uitq_yintian.sp", sprite.getName());
		assertTrue(drew(sprite));

		host.lock.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.lock.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		drawn.clear();
		host.frames(3);
		assertFalse(dimsTheScreen(drawn));
	}

	@Test
	@Config(shadows = ShadowPlaceGeocoder.class)
	public void aLocationFixInTheCityTableChangesTheCityAndItsWeather() throws Exception {
		WeatherView panel = (WeatherView) host.scene().findElement(9014);
		// the night window, in which the time ticks act only every half hour, lies away from now
		Time now = new Time();
		now.setToNow();
		AppPreferences.getInstance(host.app).edit().putString("prefs_night_starttime", (now.hour + 12) % 24 + ",0")
				.putString("prefs_night_endtime", (now.hour + 12) % 24 + ",0").commit();
		LockLifeService.endHour = -1;
		// the city list (it fills the city table that a location is looked up in) chooses Hangzhou
		ChooseCitySettingActivity choose = Robolectric.buildActivity(ChooseCitySettingActivity.class,
				new Intent(host.app, ChooseCitySettingActivity.class)).setup().get();
		ListView list = choose.findViewById(R.id.citylist);
		host.drawUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 6, 6);

		// the service's first tick sends the location: a place the table doesn't hold changes nothing
		locate("Atlantis");
		serveWeather();
		openSidebar();
		tapIcon(WEATHER);
		host.drawUntil(() -> "Partly cloudy".equals(shown(panel, "tempText")));
		assertEquals("杭州", shown(panel, "cityText"));

		// a hundred minutes later, in Beijing, a time tick sends the location again
		ReflectionHelpers.setField(LockLifeService.getInstance(), "lastLocationTime", 0L);
		locate("北京市");
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.drawUntil(() -> "Snow".equals(shown(panel, "tempText")) && "-3°".equals(highOfDay(panel, 0)));
		assertEquals("北京", shown(panel, "cityText"));

		// back in Hangzhou, the city screen's locate button asks for the location at once
		locate("杭州市");
		choose.findViewById(R.id.autolbutton).performClick();
		host.drawUntil(() -> "Partly cloudy".equals(shown(panel, "tempText")));
		assertEquals("杭州", shown(panel, "cityText"));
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

	@Test
	public void theMusicFunctionWithoutTheMusicAppShowsTheInstallPrompt() throws Exception {
		openSidebar();
		tapIcon(MUSIC);
		host.gl().draws.clear();
		host.frames(1);
		String art = AppContext.screenWidth > 480 ? "qq_hdpi/" : "qq/";
		Texture play = ImageLoader.loadCachedTexture(art + "qqselect_music_play.png");
		Texture message = ImageLoader.loadCachedTexture(art + "qqbigmsg.png");
		play.release();
		message.release();
		assertTrue(drew(play) && drew(message));
	}

	@Test
	public void aStraightSwipeFromTheRightEdgeOpensTheSidebar() {
		float x = 470 * s, y = 400 * s;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_MOVE, x - 20 * s, y);
		host.touch(MotionEvent.ACTION_MOVE, x - 60 * s, y);
		host.touch(MotionEvent.ACTION_UP, x - 60 * s, y);
		assertTrue(sidebar.expanded);
	}

	/** The stand-in weather server answers, and the lock life service that loads the weather runs. */
	private void serveWeather() throws Exception {
		server = new LockerServer(0);
		for (String name : LockerServer.HOSTS) {
			System.setProperty("lock.server." + name, server.getAddress());
		}
		host.startLifeService();
	}

	/** The city screen that finds a city by its name: the name typed, the city tapped. */
	private void chooseCity(String name) {
		FindCitySettingActivity find = Robolectric.buildActivity(FindCitySettingActivity.class,
				new Intent(host.app, FindCitySettingActivity.class)).setup().get();
		((EditText) find.findViewById(R.id.search_city)).setText(name);
		((ListView) find.findViewById(R.id.citylist)).performItemClick(null, 0, 0);
		host.idle();
	}

	/** The device's last network location, at the place of that name. */
	private void locate(String place) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		Shadows.shadowOf(host.app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(place);
		ShadowPlaceGeocoder.places.clear();
		ShadowPlaceGeocoder.places.add(address);
	}

	/** The text of one of the panel's labels. */
	private static String shown(Object owner, String label) {
		Object text = ReflectionHelpers.getField(owner, label);
		return text == null ? null : ReflectionHelpers.getField(text, "text");
	}

	private static String highOfDay(WeatherView panel, int day) {
		List<?> days = ReflectionHelpers.getField(panel, "forecastDays");
		return days == null || days.size() <= day ? null : shown(days.get(day), "upperTempLabel");
	}

	/** The last frame drew the panel's image of that name. */
	private boolean drew(String image) {
		Texture texture = ImageLoader.loadCachedTexture("ui_mdpi/" + image);
		texture.release();
		return drew(texture);
	}

	private boolean drew(Texture texture) {
		for (RecordingGL.Draw d : host.gl().draws) {
			if (d.texture == texture.getTextureId()) {
				return true;
			}
		}
		return false;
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
