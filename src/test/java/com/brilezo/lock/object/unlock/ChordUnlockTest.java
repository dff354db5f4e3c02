/*
 * Drives a two-element chord unlock through touch input and checks which order of pulls tells the
 * scene it is unlocked. Setup writes the script and sprites, stores "1,0" as the scene's saved
 * chord, and loads the object against a GL proxy. Each pull is a press, two moves, one drawn frame
 * and a release, followed by onAttach.
 */
package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertTrue;

import com.gl.canvas.GlCanvas;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.FastAppStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * The chord unlock: each element pulled sideways to its limit is one input; the saved chord
 * unlocks when its inputs come in its order, not in another one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordUnlockTest {
	private static final int SCENE = 7;
	private static final String SCRIPT = "{\"resourcesFileName\":[\"key.bin\"],\"intResClickRectX\":[0],"
			+ "\"intResClickRectY\":[0],\"intResClickWidth\":[80],\"intResClickHeight\":[80],"
			+ "\"intElementId\":[0,0],\"intElementX\":[100,300],\"intElementY\":[400,400],\"elementTopDown\":[true,true],"
			+ "\"intDefAction\":[0,0],\"intRunActon\":[0,0],\"intDragMaxValue\":[60,60],\"elementSoundPath\":[\"\",\"\"],"
			+ "\"intPassWordLenth\":2,\"intpassWordMinLenth\":2,\"tipFileName\":\"tip.bin\"}";

	// the renderer's GL, which draws nothing here
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf(0) : null);
	private final GlCanvas canvas = new GlCanvas();
	private UnlockScene scene;
	private UnlockChordObject unlock;
	private float unit;

	@Before
	public void load() throws Exception {
		scene = new UnlockScene();
		UnlockScene.script("chord.bin", SCRIPT);
		UnlockScene.sprite("key.bin", 80, 80);
		UnlockScene.sprite("tip.bin", 10, 10);
		// The saved chord is element index 1 then index 0, so pulling x=300 and then x=100 is the
		// order that unlocks.
		FastAppStore.write("1,0", SCENE);
		AppContext.openElementPlaying = false;
		unlock = new UnlockChordObject("chord.bin", SCENE);
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(gl);
		unit = unlock.getUnitScale();
	}

	/** Pulls the element at x sideways past its limit and lets go. */
	private void pull(float x) {
		UnlockScene.Finger finger = new UnlockScene.Finger();
		// The press lands at (x+40, 440), the middle of the element's 80x80 click rect at (x,
		// 400). The moves then carry it 80 units right, past the drag limit of 60 in the script.
		unlock.onTouchEvent(finger.down((x + 40) * unit, 440 * unit));
		unlock.onTouchEvent(finger.move((x + 60) * unit, 440 * unit));
		unlock.onTouchEvent(finger.move((x + 120) * unit, 440 * unit));
		unlock.onDraw(gl, canvas);
		unlock.onTouchEvent(finger.up((x + 120) * unit, 440 * unit));
		unlock.onAttach();
	}

	@Test
	public void chordUnlocksOnlyInItsOrder() throws Exception {
		pull(100);
		pull(300);
		assertTrue(scene.silent());

		// The same object, not a new one, takes the saved order right after the refused pair.
		pull(300);
		pull(100);
		assertTrue(scene.unlocked());
	}
}
