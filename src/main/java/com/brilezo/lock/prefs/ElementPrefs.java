package com.brilezo.lock.prefs;

import android.content.Context;

/** Per element object id: whether its intro has been played (it is active from then on). */
public final class ElementPrefs extends PrefsStore {
    private final int objId;

    public ElementPrefs(Context context, int objId) {
        super(context, "element_prefs");
        this.objId = objId;
    }

    public final boolean isActive() {
        return getBoolean("active_" + objId, false);
    }

    public final void setActive(boolean active) {
        putBoolean("active_" + objId, active);
    }

    public final void save() {
        commit();
    }
}
