package com.telmerex.locker.api.dtd;

import java.util.List;

/** Answer of the v2 scene list pages (v2/scene/list and v2/scene/by_label). */
public class GetSceneV2ListResult extends BaseResult {
    private List<SceneV2Data> sceneList;

    public List<SceneV2Data> getSceneList() {
        return sceneList;
    }
}
