package com.telmerex.locker.api.dtd;

import com.google.gson.JsonElement;

/** An answer whose data is kept as it came, for the syncs that store it. */
public class DataResult extends BaseResult {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
