/*
 * Sets the night start and end times through the advanced settings' time dialogs and checks
 * LockLifeService.isInRestTime against them. Every time chosen is relative to the hour read from
 * the clock, so the cases hold at any hour of the day. pickTime taps a row and uses find to get
 * the TimePicker inside the newest dialog. It then sets the picker, presses OK and idles the main
 * looper. LockLifeService.endHour is set to -1 before every isInRestTime call.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.brilezo.lock.service.LockLifeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NightWindowTest {

    @Test
    public void theNightWindowSetInAdvancedSettingsIsTheServicesRestTime() {
        Application app = RuntimeEnvironment.getApplication();
        new Host();
        AdvancedSettingActivity advanced = Robolectric.buildActivity(AdvancedSettingActivity.class,
                new Intent(app, AdvancedSettingActivity.class)).setup().get();
        // the hour of the clock the app reads
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();
        int hour = now.hour;

        // The window runs from the next hour to the hour after it. At 14:10, for example, it is
        // 15:00–16:59, so now falls outside it.
        pickTime(advanced, "prefs_night_starttime", (hour + 1) % 24, 0);
        pickTime(advanced, "prefs_night_endtime", (hour + 2) % 24, 59);
        LockLifeService.endHour = -1;
        assertFalse(LockLifeService.isInRestTime());

        // The start moves to the hour before while the end stays the same, so at 14:10 the window
        // is 13:00–16:59 and now is inside it. (hour + 23) % 24 is hour − 1 kept within 0–23,
        // giving 23 when hour is 0.
        pickTime(advanced, "prefs_night_starttime", (hour + 23) % 24, 0);
        LockLifeService.endHour = -1;
        assertTrue(LockLifeService.isInRestTime());
        // The row's summary shows the chosen start as zero-padded HH:mm, for example 13:00.
        assertEquals(String.format("%02d:00", (hour + 23) % 24),
                advanced.findPreference("prefs_night_starttime").getSummary().toString());

        // from :30 of the next hour round the clock to :20 of it: now is in the window
        pickTime(advanced, "prefs_night_starttime", (hour + 1) % 24, 30);
        // At 14:10 this window runs from 15:30 round midnight to 15:20. Only 15:20–15:30 lies
        // outside it, so now is inside.
        pickTime(advanced, "prefs_night_endtime", (hour + 1) % 24, 20);
        LockLifeService.endHour = -1;
        assertTrue(LockLifeService.isInRestTime());
    }

    /** Opens the time row's dialog, sets the time and presses OK. */
    private static void pickTime(AdvancedSettingActivity screen, String key, int hour, int minute) {
        Screens.tap(screen, key);
        // The latest dialog is the one the tap just opened. The cast needs it to be an AlertDialog
        // so its positive button can be reached.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView());
        // Values are in 24-hour form; callers pass hours 0–23 and minutes 0–59.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper tasks, so any work the click queued is done before the caller
        // reads the times.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search of the view tree, children in order, returning the first TimePicker it
     * meets or null if the tree holds none.
     */
    private static TimePicker find(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
