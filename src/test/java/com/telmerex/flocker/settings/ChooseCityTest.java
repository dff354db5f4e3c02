/*
 * Checks the city chooser screen. It loads its city list and then handles a located city delivered
 * through its callback. When the located city lies in the same province as the stored one, the
 * stored city is kept. Otherwise the new city code and short name are stored and one city-change
 * broadcast is sent. broadcasts counts the app's sent intents that carry that action.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    private static int broadcasts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.brilezo.lock.city.change".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aLocatedCityIsStoredOnlyWhenItLiesInAnotherProvince() throws Exception {
        // Declaring this action unbindable makes bindService with it return false, so no core
        // service is bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.telmerex.flocker.START_CORE_SERVICE");
        // Seeds the stored city code and parent code that a located city is compared against.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putInt("prefs_city_code", 101280101).putInt("prefs_city_parent_code", 10128).commit();
        ChooseCitySettingActivity activity = Robolectric.buildActivity(ChooseCitySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseCitySettingActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.citylist);
        // The list adapter appears only after loading finishes, so the loop idles the main looper
        // every 20 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(12, list.getAdapter().getCount());

        // The core service reports the located city through the settings callback: Shenzhen lies
        // in Guangzhou's province, so the stored city stays.
        activity.callback.deliverMessage("深圳市");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101280101, AppPreferences.getInstance(activity).getInt("prefs_city_code", 0));
        assertEquals(0, broadcasts());

        // A city in another province replaces the stored code and short name and sends exactly one
        // change broadcast.
        activity.callback.deliverMessage("杭州市");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101210101, AppPreferences.getInstance(activity).getInt("prefs_city_code", 0));
        assertEquals("杭州", AppPreferences.getInstance(activity).getString("prefs_city_gpsname", null));
        assertEquals(1, broadcasts());
    }
}
