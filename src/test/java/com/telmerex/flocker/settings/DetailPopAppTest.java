/*
 * Inserts one recommended app into the apps provider and opens its detail screen by app id. It
 * then checks the name, the description and a preview strip that shows the text first and then
 * each screenshot. Pressing the action button for this package, which is not installed here,
 * starts an ACTION_VIEW intent on the app's download address.
 */
package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.provider.AppsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailPopAppTest {

    @Test
    public void aRecommendedAppNotInstalledOffersItsDownload() {
        ContentValues app = new ContentValues();
        app.put("app_id", 7);
        app.put("app_name", "Notes Pro");
        app.put("app_description", "Notes on the lock screen");
        app.put("app_package", "com.example.notespro");
        app.put("app_url", "http://127.0.0.1:9/notespro.apk");
        app.put("appicon_url", "http://127.0.0.1:9/icon.png");
        // Screenshot addresses are stored as one comma-separated value, and the strip shows one
        // row per address.
        app.put("appscreen_url", "http://127.0.0.1:9/s1.png,http://127.0.0.1:9/s2.png");
        // The row goes through the app's own ContentResolver, so the screen can read it back by
        // its app_id of 7.
        RuntimeEnvironment.getApplication().getContentResolver().insert(AppsContract.CONTENT_URI, app);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailPopAppScreenActivity.class).putExtra("appId", 7);
        DetailPopAppScreenActivity screen = Robolectric.buildActivity(DetailPopAppScreenActivity.class, open).setup().get();
        // Reading the row and filling the views finish only once the main looper runs, so every
        // assert comes after the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes Pro", ((TextView) screen.findViewById(R.id.appNameTxt)).getText().toString());
        assertEquals("Notes on the lock screen", ((TextView) screen.findViewById(R.id.appDescriptionTxt)).getText().toString());
        // the strip: its text first, then its screenshots
        AdapterView<?> strip = screen.findViewById(R.id.preview_images);
        // Three rows: the description at position 0, plus the two screenshots split out of
        // appscreen_url.
        assertEquals(3, strip.getAdapter().getCount());
        TextView text = strip.getChildAt(0).findViewById(R.id.preview_image_label);
        assertEquals("Notes on the lock screen", text.getText().toString());
        // a screenshot's row recycled for the text shows the text
        View recycled = strip.getAdapter().getView(0, strip.getChildAt(1), strip);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.preview_image_label).getVisibility());

        screen.findViewById(R.id.actionButton).performClick();
        // The button's download intent is the next activity the screen started.
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:9/notespro.apk", download.getDataString());
    }
}
