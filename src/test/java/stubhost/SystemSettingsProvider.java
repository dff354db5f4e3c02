// Stands in for the device's settings provider (content://settings/system), which Robolectric
// does not have: a query lists the values that Settings.System holds, as the device does.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.Settings;

import com.google.common.collect.Table;

import java.util.Map;
import java.util.Optional;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Answers queries on the settings authority with every Settings.System value the test has stored
 * for the current user, read from Robolectric's shadow, as a name/value cursor. install()
 * registers it, and each write method throws.
 */
public final class SystemSettingsProvider extends ContentProvider {

	/** Puts the provider under the settings authority for this test. */
	public static void install() {
		Robolectric.setupContentProvider(SystemSettingsProvider.class, Settings.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Read by reflection so that values put through Settings.System in the test show up here;
		// the table maps a user id to a setting name to an optional value.
		Table<Integer, String, Optional<Object>> settings = ReflectionHelpers.getStaticField(
				ShadowSettings.ShadowSystem.class, "settingsByUser");
		// Projection, selection, selection arguments and sort order are ignored: each query
		// returns every setting of the user.
		MatrixCursor cursor = new MatrixCursor(new String[] { "name", "value" });
		for (Map.Entry<String, Optional<Object>> e : settings.row(UserHandle.myUserId()).entrySet()) {
			// Values become strings, so an int 5 reads as "5"; an empty Optional gives a null
			// value cell.
			cursor.addRow(new Object[] { e.getKey(), e.getValue().map(String::valueOf).orElse(null) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
