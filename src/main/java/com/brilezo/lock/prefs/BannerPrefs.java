/*
 * Keeps two fetch times, one per banner position, in the banner_prefs file; each setter writes its
 * value at once through PrefsStore.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

/** When each banner position was last fetched. */
public final class BannerPrefs extends PrefsStore {
    public BannerPrefs(Context context) {
        super(context, "banner_prefs");
    }

    public final long getAppInsideBannerTime() {
        // Returns 0 until a time has been stored.
        return getLong("app_inside_time", 0L);
    }

    public final void setAppInsideBannerTime(long time) {
        putLong("app_inside_time", time);
    }

    public final long getBoxBannerTime() {
        return getLong("box_time", 0L);
    }

    public final void setBoxBannerTime(long time) {
        putLong("box_time", time);
    }
}
