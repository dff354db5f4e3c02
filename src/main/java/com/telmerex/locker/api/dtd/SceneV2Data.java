/*
 * Holds one scene entry of a v2 list answer. It has no setters or constructor, so its fields get
 * values only by reflection; otherwise each getter returns 0 or null.
 */
package com.telmerex.locker.api.dtd;

/** One scene of a v2 scene list answer (list and by-label pages). */
public class SceneV2Data {
    private long sceneCode;
    private String zhName;
    private String iconMicro;
    private int sceneType;
    private long updateTime;
    private int funcType;

    public long getSceneCode() {
        return sceneCode;
    }

    public String getZhName() {
        return zhName;
    }

    public String getIconMicro() {
        return iconMicro;
    }

    public int getSceneType() {
        return sceneType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getFuncType() {
        return funcType;
    }
}
