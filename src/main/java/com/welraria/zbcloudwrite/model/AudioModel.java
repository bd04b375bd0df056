/*
 * A plain holder with no logic: ids, a title, an isNew int flag, a list of integer pages and a
 * duration.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

/**
 * 语音笔记（服务器返回）
 */
public class AudioModel {
    private String audioId;
    private String recordId;
    private String title;
    private int isNew;
    /**
     * pages stays null when never set, so callers must check it before iterating. duration is a
     * primitive long and reads 0 instead.
     */
    private List<Integer> pages;
    private long duration;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
