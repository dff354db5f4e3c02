/*
 * Read-only fields of one scene: its code, names, author, three icon URLs, type values, counts,
 * sizes and flags. Primitive fields read 0 or false when the answer leaves them out.
 */
package com.telmerex.locker.api.dtd;

/** One scene of a scene list answer. */
public class SceneData {
    private long sceneCode;
    private String zhName;
    private String enName;
    private String authorId;
    private String authorName;
    private String iconMicro;
    private String iconUrl;
    private String iconHd;
    private int funcType;
    /**
     * Boxed fields such as nCount, uCount, totalSize, updateTime and channel stay null when the
     * answer has no value, which keeps a missing value apart from 0.
     */
    private Integer nCount;
    private Integer uCount;
    private long resVersion;
    private Long totalSize;
    private Long updateTime;
    private int sceneType;
    private String intro;
    private boolean hasFairy;
    private Integer channel;

    public long getSceneCode() {
        return sceneCode;
    }

    public String getZhName() {
        return zhName;
    }

    public String getEnName() {
        return enName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getIconMicro() {
        return iconMicro;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconHd() {
        return iconHd;
    }

    public int getFuncType() {
        return funcType;
    }

    public Integer getnCount() {
        return nCount;
    }

    public Integer getuCount() {
        return uCount;
    }

    public long getResVersion() {
        return resVersion;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * The getter for hasFairy follows the is-prefix pattern for a boolean.
     */
    public boolean isHasFairy() {
        return hasFairy;
    }

    public Integer getChannel() {
        return channel;
    }
}
