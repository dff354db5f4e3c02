package com.telmerex.flocker.settings.function.json;

/**
 * Parameters (JSON) of a server action: the scene a server action opens.
 */
public class DetailSceneData {
    public int sceneCode;
}
