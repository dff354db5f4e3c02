/*
 * Checks that the DIY text element reads its visibility, text and position from DiyPrefs each time
 * it loads. Each test commits prefs first and then loads a fresh element from diytext.bin. The
 * drag test moves one loaded element and compares the position that a second load reports.
 */
package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.prefs.DiyPrefs;
import com.gl.view.TouchTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiyTextElementTest {

	private static DiyTextElement load() {
		DiyTextElement text = new DiyTextElement("diytext.bin", 1);
		text.checkFileName(null);
		return text;
	}

	/** The DIY editor lets the user drag the text; the lock screen shows it there the next time. */
	@Test
	public void draggedTextIsShownAtItsNewPlaceWhenLoadedAgain() {
		DiyPrefs prefs = new DiyPrefs();
		prefs.setWordVisible(true);
		prefs.setWordText("Good morning");
		prefs.commit();

		DiyTextElement text = load();
		assertNotNull(text.getTextLabel());
		assertTrue(text.getWidth() > 0);
		float x = text.getPosX();
		float y = text.getPosY();
		// the element list of the DIY editor makes it draggable
		text.setZoomOnTouch(true);
		text.setTouchable(true);
		text.setMovable(true);

		// The press goes at the element's centre so it falls inside its bounds; the move then
		// shifts it 30 right and 40 down.
		float downX = text.getLeft() + text.getWidth() / 2;
		float downY = text.getTop() + text.getHeight() / 2;
		TouchTracker touch = new TouchTracker();
		touch.setScrolling(true);
		touch.beginTouch(downX, downY, 0);
		assertTrue(text.onTouchEvent(touch));
		touch.setScrolling(false);
		touch.setStarted(true);
		touch.updateMoveDelta(downX + 30, downY + 40);
		text.onTouchEvent(touch);
		touch.setStarted(false);
		touch.setReleased(true);
		text.onTouchEvent(touch);

		// A new element is checked, not the dragged one, so the offset must have been stored and
		// read back.
		DiyTextElement again = load();
		assertEquals(x + 30, again.getPosX(), 0.01f);
		assertEquals(y + 40, again.getPosY(), 0.01f);
	}

	@Test
	public void hiddenTextMakesNoLabel() {
		DiyPrefs prefs = new DiyPrefs();
		prefs.setWordVisible(false);
		prefs.setWordText("Good morning");
		prefs.commit();

		assertEquals(null, load().getTextLabel());
	}
}
