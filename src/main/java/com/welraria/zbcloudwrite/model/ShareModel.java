/*
 * A plain holder for one share entry with its counters and a cancel flag. No method checks or
 * converts any value.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 分享记录，shareType：0 笔迹，1 语音，2 新语音
 */
public class ShareModel {
    private String shareId;
    private String title;
    /**
     * The class comment names only 0, 1 and 2, but the setter accepts any int.
     */
    private int shareType;
    private long createTime;
    /**
     * readCount, loveCount and isCancle are ints and read 0 on a new object, as does the long
     * createTime.
     */
    private int readCount;
    private int loveCount;
    private int isCancle;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public int getIsCancle() {
        return isCancle;
    }

    public void setIsCancle(int isCancle) {
        this.isCancle = isCancle;
    }
}
