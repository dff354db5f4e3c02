package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the page a server action opens, with the user id under paramName.
 */
public class ParamUrlData {
    public String paramUrl;
    public String paramName;
}
