package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the scene category a server action opens.
 */
public class LabelSceneData {
    public int labelCode;
    public String labelName;
}
