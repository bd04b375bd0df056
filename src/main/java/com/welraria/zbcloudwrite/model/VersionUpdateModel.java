/*
 * Holds one version update entry: a numeric versionId alongside the version text, the update notes
 * and a creation time.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 版本更新信息
 */
public class VersionUpdateModel {
    private int versionId;
    private String version;
    private String updateContent;
    /**
     * A primitive long, so it reads 0 rather than null when no value was set. versionId likewise
     * reads 0.
     */
    private long createTime;

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
