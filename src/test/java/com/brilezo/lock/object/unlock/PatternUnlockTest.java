package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pattern unlock: the pattern drawn twice in setup is saved for the scene, and once the object
 * is created again that pattern unlocks and another one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternUnlockTest {
	// two nodes side by side: touch rect 60x60, the line must cross the inner 30x30, it is drawn
	// to the node's middle
	private static final String SCRIPT = "{\"tipFileName\":\"tip.bin\",\"tipTopDown\":true,"
			+ "\"resourcesFileName\":[\"node.bin\"],\"intResClickRectX\":[0],\"intResClickRectY\":[0],"
			+ "\"intResClickWidth\":[60],\"intResClickHeight\":[60],\"intResConnRectX\":[15],\"intResConnRectY\":[15],"
			+ "\"intResConnWidth\":[30],\"intResConnHeight\":[30],\"intResConnX\":[30],\"intResConnY\":[30],"
			+ "\"intElementId\":[0,0],\"intElementX\":[100,300],\"intElementY\":[100,100],\"intElementPlayMode\":[0,0],"
			+ "\"rotation\":[false,false],\"floatDefRotation\":[0,0],\"elementTopDown\":[true,true],"
			+ "\"intDefAction\":[[0],[0]],\"intClickAction\":[[0],[0]],\"intRunActon\":[[0],[0]],\"intConnAction\":[[0],[0]],"
			+ "\"intConnFailAction\":[[0],[0]],\"intNotConnFailAction\":[[0],[0]],\"intSuccessConnAction\":[[0],[0]],"
			+ "\"intSuccessNotConnAction\":[[0],[0]]}";

	private UnlockScene scene;
	private float unit;

	@Before
	public void files() throws Exception {
		UnlockScene.script("pattern.bin", SCRIPT);
		UnlockScene.sprite("node.bin", 60, 60);
		UnlockScene.sprite("tip.bin", 10, 10);
	}

	private GestureLine create() {
		scene = new UnlockScene();
		GestureLine unlock = new GestureLine("pattern.bin", 7);
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(null);
		unit = unlock.getUnitScale();
		return unlock;
	}

	/** Draws from one node's middle to the other's, then lets the tip catch up. */
	private void draw(GestureLine unlock, float fromX, float toX) {
		UnlockScene.Finger finger = new UnlockScene.Finger();
		unlock.onTouchEvent(finger.down(fromX * unit, 130 * unit));
		unlock.onTouchEvent(finger.move((fromX + toX) / 2 * unit, 130 * unit));
		unlock.onTouchEvent(finger.move(toX * unit, 130 * unit));
		unlock.onTouchEvent(finger.up(toX * unit, 130 * unit));
		for (int i = 0; i < 3; i++) {
			unlock.onAttach();
		}
	}

	@Test
	public void patternSavedInSetupUnlocksAfterTheObjectIsCreatedAgain() throws Exception {
		GestureLine setup = create();
		setup.onAttach();
		setup.onAttach();
		draw(setup, 130, 330);
		draw(setup, 130, 330);
		assertTrue(scene.silent());

		GestureLine wrong = create();
		draw(wrong, 330, 130);
		assertTrue(scene.silent());

		GestureLine right = create();
		draw(right, 130, 330);
		assertTrue(scene.unlocked());
	}

	/** A failed attempt picks one of the fail actions; the unlock's end then runs a success action. */
	@Test
	public void theEndOfAnUnlockAfterAFailedAttemptRunsWithASuccessListShorterThanTheFailList() throws Exception {
		UnlockScene.script("pattern.bin", SCRIPT.substring(0, SCRIPT.length() - 1)
				+ ",\"listFailActionLink\":[[],[],[]],\"listSuccessActionLink\":[[]]}");
		GestureLine setup = create();
		setup.onAttach();
		setup.onAttach();
		draw(setup, 130, 330);
		draw(setup, 130, 330);

		GestureLine unlock = create();
		for (int attempt = 0; attempt < 20; attempt++) {
			draw(unlock, 330, 130);
			unlock.onUnlockFinished(true);
		}
	}
}
