/*
 * Holds one downloadable package of a scene: scene code, kind, version, URL and size. It has no
 * setters or constructor, so its fields get values only by reflection and otherwise stay 0 or
 * null.
 */
package com.telmerex.locker.api.dtd;

/** One resource package of a scene: resType 1 script, 2 image, 3 sprite, 4 media. */
public class SceneResData {
    private long sceneCode;
    private int resType;
    private long fileVersion;
    private String fileUrl;
    private int fileSize;

    public long getSceneCode() {
        return sceneCode;
    }

    public int getResType() {
        return resType;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFileSize() {
        return fileSize;
    }
}
