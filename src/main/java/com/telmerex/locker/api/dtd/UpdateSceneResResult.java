package com.telmerex.locker.api.dtd;

import java.util.List;

/** Answer of scene/update_res: type 1 replaces all of a scene's resources. */
public class UpdateSceneResResult extends BaseResult {
    private int type;
    private long acceptKernel;
    private List<SceneResData> resList;

    public int getType() {
        return type;
    }

    public long getAcceptKernel() {
        return acceptKernel;
    }

    public List<SceneResData> getResList() {
        return resList;
    }
}
