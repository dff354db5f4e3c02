package com.brilezo.lock.prefs;

import android.content.Context;

/** How far a download that ends in an install has come (100 = done). */
public final class diyPhase extends PrefsStore {
    public diyPhase(Context context) {
        super(context, "diy_phase");
    }

    public final void setPhase(int phase) {
        putInt("phase", phase);
    }

    public final int getPhase() {
        return getInt("phase", 0);
    }

    public final void save() {
        commit();
    }
}
