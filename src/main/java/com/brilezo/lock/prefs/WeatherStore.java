package com.brilezo.lock.prefs;

import android.content.Context;

/** The weather style that a scene without its own shows (its style element's name). */
public final class WeatherStore extends PrefsStore {
    public WeatherStore(Context context) {
        super(context, "weather_style");
    }

    public final String getStyleName() {
        return getString("style_name", null);
    }
}
