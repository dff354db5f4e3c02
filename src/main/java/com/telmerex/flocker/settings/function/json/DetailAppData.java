package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the recommended app a server action shows.
 */
public class DetailAppData {
    public int appId;
}
