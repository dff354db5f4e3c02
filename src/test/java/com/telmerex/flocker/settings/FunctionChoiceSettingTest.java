/*
 * Starts the function choice screen with functions 1 and 6 already stored as "1,6," and taps the
 * camera in its grid of nine. The new id is appended to the stored comma list and the counter
 * moves from 2 to 3. DeviceChecker then reads the new choice back, and the last broadcast carries
 * the new list.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.prefs.DeviceChecker;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionChoiceSettingTest {

    @Test
    public void choosingTheCameraSavesItAndTellsTheLockScene() {
        // No core service to bind to here: the screen runs without it.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putString("prefs_function_select", "1,6,").commit();
        FunctionChoiceSettingActivity activity = Robolectric.buildActivity(FunctionChoiceSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionChoiceSettingActivity.class)).setup().get();
        TextView count = activity.findViewById(R.id.selected_count);
        assertEquals("2 chosen", count.getText().toString());

        // Chosen functions come first (1, 6), then the rest in table order: 5, 2 (camera), ...
        GridView grid = activity.findViewById(R.id.function_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 3 is the camera, id 2: the chosen 1 and 6 sit at 0 and 1, then 5 at 2, then 2
        // at 3.
        grid.performItemClick(null, 3, 3);

        assertEquals("3 chosen", count.getText().toString());
        // The new id is appended at the end, which gives "1,6,2,".
        assertEquals("1,6,2,", AppPreferences.getInstance(activity).getString("prefs_function_select", null));
        // DeviceChecker reads the saved choice back: ready, phone enabled, SMS not enabled.
        assertTrue(new DeviceChecker(activity).isReady());
        assertTrue(new DeviceChecker(activity).isPhoneEnabled());
        assertFalse(new DeviceChecker(activity).isSmsEnabled());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.brilezo.lock.function.change", last.getAction());
        assertEquals("1,6,2,", last.getStringExtra("prefs_function_select"));
    }
}
