/*
 * Drives the city search screen under Robolectric: it starts with twelve cities, a search text
 * narrows the list to two, and clicking the second of those saves that city's code and name in
 * AppPreferences, broadcasts the change with the code as an extra, and finishes with RESULT_OK.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitySettingTest {

    @Test
    public void aCityFoundByNameIsSavedAndBroadcast() {
        FindCitySettingActivity activity = Robolectric.buildActivity(FindCitySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindCitySettingActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.citylist);
        // Twelve rows before any search text is typed, so the filter starts out showing the full
        // list.
        assertEquals(12, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.search_city)).setText("州");
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two filtered rows; passing a null view still runs the
        // item click listener.
        list.performItemClick(null, 1, 1);

        assertEquals(101210101, AppPreferences.getInstance(activity).getInt("prefs_city_code", 0));
        assertEquals("杭州", AppPreferences.getInstance(activity).getString("prefs_city_name", null));
        // Only the last broadcast is checked, so broadcasts sent earlier during setup do not
        // matter.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.brilezo.lock.city.change", last.getAction());
        assertEquals(101210101, last.getIntExtra("citycode", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
