/*
 * Scene list answer; getSceneList is null when the answer holds no list.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetSceneListResult extends BaseResult {
    private List<SceneData> sceneList;

    public List<SceneData> getSceneList() {
        return sceneList;
    }
}
