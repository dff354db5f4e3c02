package com.brilezo.lock.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.object.widget.NumberCounterTest;
import com.brilezo.lock.prefs.ScapePrefs;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;
import com.telmerex.flocker.common.scene.SceneHelper;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubgl.RecordingGL;

/** Scene 222 saved with other parts (its root in the database, its files decoded) on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class ScenePartsTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Saves the scene's root naming one element, writes its script and pictures, applies it, shows the lock. */
	private LockElement show(int type, String script, String... pictures) throws Exception {
		stage(type, script, pictures);
		return show(type);
	}

	private void stage(int type, String script, String... pictures) throws Exception {
		ElementRecord root = new ElementRecord();
		root.setSceneId(222);
		root.setObjType(2012800001);
		root.setObjId(2012900001);
		root.setContent("{\"loadNewType\":[" + type + "],\"loadNewFile\":[\"part.bin\"],\"scapeMode\":2}");
		ElementLoader.save(host.app, root);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LockUtils.copyAssetsDir("Scene", "/DockLock_Full/Scene222", host.app);
		File dir = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene222");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "SCRIPT/part.bin")))) {
			out.writeUTF(script);
		}
		for (String name : pictures) {
			try (OutputStream out = new FileOutputStream(new File(dir, "IMAGE/" + name))) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		SceneDatabase.markSceneInUse(host.app, 222);
		host.runStartedServices();
	}

	private LockElement show(int type) throws Exception {
		host.start();
		host.drawUntil(() -> host.scene().isReady() && host.scene().findElement(type) != null);
		return host.scene().findElement(type);
	}

	@Test
	public void aSceneWithThePullDownHeaderLoads() throws Exception {
		stage(9502, "{\"dateMode\":1}");
		show(9018); // the header's date, with the weekday
		host.frames(3);
		assertTrue(host.scene().isReady());
	}

	@Test
	public void theCameraDrawsItsImageAtItsSizeAndItsTipsWhereTheScriptPutsThem() throws Exception {
		LockElement camera = show(2005, "{\"objType\":2005,\"objId\":1,\"x\":100,\"y\":100,\"topDown\":true,\"canTouch\":true,"
				+ "\"cameraClosePath\":\"cam.png\",\"cameraOpenPath\":\"cam.png\",\"tipsFileName\":\"tip.png\","
				+ "\"tipsX\":50,\"tipsY\":-20}", "cam.png", "tip.png");
		RecordingGL gl = host.gl();
		gl.draws.clear();
		host.frames(3);
		float s = camera.getUnitScale();
		boolean drawn = false;
		for (RecordingGL.Draw d : gl.texturedDraws()) {
			int[] size = gl.uploads.get(d.texture);
			float w = Math.abs(d.vertices[d.vertices.length - 2] - d.vertices[0]);
			drawn |= size != null && size[0] == 60 && Math.abs(w - 60 * s) < 0.5f;
		}
		assertTrue(drawn);

		// the first tap shows the tips, centred at tipsX and standing on tipsY from the camera's position
		float x = camera.getLeft() + 5, y = camera.getTop() + 5;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x, y);
		gl.draws.clear();
		host.frames(3);
		float left = camera.getPosX() + (50 - 30) * s - AppContext.screenWidth / 2f;
		float bottom = AppContext.screenHeight / 2f - (camera.getPosY() - 20 * s);
		boolean tips = false;
		for (RecordingGL.Draw d : gl.texturedDraws()) {
			tips |= Math.abs(d.vertices[0] - left) < 0.5f && Math.abs(d.vertices[1] - bottom) < 0.5f;
		}
		assertTrue(tips);
	}

	@Test
	public void theWaterPictureTurnsWhenTheLockHides() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScapePrefs prefs = new ScapePrefs(host.app, 222);
		prefs.setMode(2);
		prefs.save();
		WaterScapeElement water = (WaterScapeElement) show(9501, "{\"objType\":9501,\"objId\":1,"
				+ "\"fileName\":[\"w1.png\",\"w2.png\",\"w3.png\",\"w4.png\"]}", "w1.png", "w2.png", "w3.png", "w4.png");
		String shown = water.getImageName();
		assertNotNull(shown);

		// the next picture is drawn at random, among the others
		((Random) ReflectionHelpers.getStaticField(LockUtils.class, "RANDOM")).setSeed(7);
		host.lock.pause();
		assertNotEquals(shown, water.getImageName());
	}

	@Test
	public void aSpritesTapShowsItsMessageBubbleAndATapBesideClosesIt() throws Exception {
		SceneHelper.saveScenes(host.app, 3, new String[] { "Good evening" });
		LockElement sprite = show(10005, "{\"objType\":10005,\"objId\":1,\"x\":100,\"y\":100,\"topDown\":true,"
				+ "\"canTouch\":true,\"sayType\":3,\"fileName\":\"slider.bin\"}");
		float x = sprite.getLeft() + 5, y = sprite.getTop() + 5;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x, y);
		host.frames(3);
		LockElement bubble = host.scene().findElement(9009);
		assertArrayEquals(new String[] { "Good evening" }, (String[]) ReflectionHelpers.getField(bubble, "messages"));

		host.touch(MotionEvent.ACTION_DOWN, 10, AppContext.screenHeight - 10);
		host.touch(MotionEvent.ACTION_UP, 10, AppContext.screenHeight - 10);
		host.frames(3);
		assertNull(host.scene().findElement(9009));
	}
	@Test
	public void aTapOnTheMessageCounterListsTheUnreadSmsWithItsIcon() throws Exception {
		ReflectionHelpers.setStaticField(NumberCounterTest.Phone.class, "db", null);
		Robolectric.setupContentProvider(NumberCounterTest.Phone.class, "sms");
		Robolectric.setupContentProvider(NumberCounterTest.Phone.class, "call_log");
		ContentValues sms = new ContentValues();
		sms.put("thread_id", 1);
		sms.put("address", "5550001");
		sms.put("body", "hello");
		sms.put("date", System.currentTimeMillis());
		sms.put("read", 0);
		sms.put("type", 1);
		host.app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		show(9024, "{\"objType\":9024,\"objId\":1,\"topDown\":true,\"canTouch\":true,\"mode\":2,\"receiver\":true,"
				+ "\"numberZoom\":[],\"eleType\":[0],\"eleBinPath\":[\"slider.bin\"],\"eleDefAction\":[0],\"eleReceiverAction\":[0],"
				+ "\"eleDefClickAction\":[0],\"eleReceiverClickAction\":[0],\"clickX\":0,\"clickY\":0,\"clickWidth\":100,\"clickHeight\":100}");
		host.touch(MotionEvent.ACTION_DOWN, 20, 20);
		host.touch(MotionEvent.ACTION_UP, 20, 20);
		RecordingGL gl = host.gl();
		gl.draws.clear();
		host.frames(3);
		// the list of messages opens; its SMS row draws the SMS icon (ui_mdpi/uisms_v3.png, 18x14)
		assertNotNull(host.scene().findElement(9600));
		boolean icon = false;
		for (RecordingGL.Draw d : gl.texturedDraws()) {
			icon |= Arrays.equals(new int[] { 18, 14 }, gl.uploads.get(d.texture));
		}
		assertTrue(icon);
	}
}
