package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the page a server action opens.
 */
public class UrlData {
    public String url;
}
