/*
 * The rows are first collected into a list and then put on the element as one array, which
 * replaces its old items. The check mark is placed last, by matching the music path saved in the
 * DIY preferences against each row's file path.
 */
package com.brilezo.lock.diyscence1;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.common.provider.DiyMusicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the unlock-sound page off the GL thread: the scene's own sound first, then the downloaded
 * unlock sounds (DIY resources of type 2), then the local music the user added, which can be
 * removed. The row of the chosen sound is checked.
 */
final class SoundModeListener implements DataLoadCallback {
	private static final int SOUND_TYPE = 2;

	private final DiyMusicElement element;

	SoundModeListener(DiyMusicElement element) {
		this.element = element;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		List<SoundItem> rows = new ArrayList<SoundItem>();
		rows.add(new SoundItem(element, AppContext.context.getString(R.string.diy_sound_default), null, false));
		// A downloaded sound lies in a folder named after its resource id under this root; resid
		// 42 with bin file "a.mp3" gives root + "42/a.mp3".
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DockLock_Full/Scene1/";
		for (JsonDiyConfig config : DiyConfigDao.queryByType(AppContext.context, SOUND_TYPE)) {
			// Records with state 0 or no bin file get no row, so each sound row here has a file
			// path.
			if (config.getState() != 0 && !TextUtils.isEmpty(config.getBinfile())) {
				rows.add(new SoundItem(element, config.getName(), root + config.getResid() + "/" + config.getBinfile(),
						false));
			}
		}
		Cursor c = AppContext.context.getContentResolver().query(DiyMusicTable.CONTENT_URI,
				new String[] {DiyMusicTable.TITLE, DiyMusicTable.PATH}, null, null, null);
		// A null cursor means no local music rows; the cursor is closed even if reading a row
		// throws.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					rows.add(new SoundItem(element, c.getString(0), c.getString(1), true));
				}
			} finally {
				c.close();
			}
		}
		// The element is emptied before the new rows go in.
		while (element.getItemCount() > 0) {
			element.removeItem(0);
		}
		element.setItems(rows.toArray(new DiyMenuItem[rows.size()]));

		String chosen = new DiyPrefs().getMusicPath();
		int selected = 0;
		// The search starts at row 1 because row 0, the scene's own sound, has a null path. A null
		// saved path skips the loop and leaves 0; a match on row 3 gives 3.
		for (int i = 1; i < rows.size() && chosen != null; i++) {
			if (chosen.equals(rows.get(i).path)) {
				selected = i;
				break;
			}
		}
		// With no match the default row is checked directly instead of going through selectItem.
		if (selected == 0) {
			rows.get(0).setChecked(true);
		} else {
			element.selectItem(selected);
		}
	}
}
