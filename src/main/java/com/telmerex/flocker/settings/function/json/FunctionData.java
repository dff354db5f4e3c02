package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the local operation a server action runs.
 */
public class FunctionData {
    public int operation;
}
