package com.brilezo.lock.prefs;

import android.content.Context;

/** The channel each scene came from. */
public final class ChannelPrefs extends PrefsStore {
    public ChannelPrefs(Context context) {
        super(context, "channel_prefs");
    }

    public final void setChannel(int sceneId, int channel) {
        putInt("channel_" + sceneId, channel);
    }

    public final int getChannel(int sceneId) {
        return getInt("channel_" + sceneId, 0);
    }

    /** Whether the scene's channel has been set (from its ini or by the user). */
    public final boolean hasChannel(int sceneId) {
        return getBoolean("channel_set_" + sceneId, false);
    }

    public final void markSet(int sceneId) {
        putBoolean("channel_set_" + sceneId, true);
    }

    /** The greeting types the server offers (its JSON answer), or null before the first sync. */
    public final String getGreetingJson() {
        return getString("greeting_types_json", null);
    }

    /** The greeting type chosen for a scene: 0 the default, -1 greetings off. */
    public final int getGreetingType(int sceneId) {
        return getInt("greeting_type_" + sceneId, 0);
    }

    public final void setGreetingType(int sceneId, int type) {
        putInt("greeting_type_" + sceneId, type);
    }

    public final void save() {
        commit();
    }

    /** A sprite's greeting type chosen by the user, by sprite id. */
    public final boolean hasSayType(int objId) {
        return getInt("say_type_" + objId, -1) != -1;
    }

    public final int getSayType(int objId) {
        return getInt("say_type_" + objId, 0);
    }
}
