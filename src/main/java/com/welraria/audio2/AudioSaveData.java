/*
 * Plain JSON bean for a whole recording. fastjson takes each key from the getter's @JSONField
 * name, so the written keys are Id, Duration, PenColor, PenSize, ActionList, InitWidth and
 * InitHeight rather than the private field names. The setters do no checks. ActionList keeps the
 * AudioAction entries in list order, and each entry's T counts from the one before it.
 */
package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The whole recording, written as data.txt into audio.zip by AudioTask.StopAudio.
 */
public class AudioSaveData {
    private String privateId;
    @JSONField(name = "Id")
    public final String getId() {
        return privateId;
    }
    public final void setId(String value) {
        privateId = value;
    }

    /** Milliseconds between start and stop. */
    private long privateDuration;
    @JSONField(name = "Duration")
    public final long getDuration() {
        return privateDuration;
    }
    public final void setDuration(long value) {
        privateDuration = value;
    }

    /**
     * The pen color is kept as text, not as a packed int, so any color format round-trips
     * unchanged.
     */
    private String privatePenColor;
    @JSONField(name = "PenColor")
    public final String getPenColor() {
        return privatePenColor;
    }
    public final void setPenColor(String value) {
        privatePenColor = value;
    }

    private int privatePenSize;
    @JSONField(name = "PenSize")
    public final int getPenSize() {
        return privatePenSize;
    }
    public final void setPenSize(int value) {
        privatePenSize = value;
    }

    /**
     * The setter stores the caller's list itself, so changes the caller makes later still show up
     * when the bean is serialized.
     */
    private List<AudioAction> privateActionList;
    @JSONField(name = "ActionList")
    public final List<AudioAction> getActionList() {
        return privateActionList;
    }
    public final void setActionList(List<AudioAction> value) {
        privateActionList = value;
    }

    private int privateInitWidth;
    @JSONField(name = "InitWidth")
    public final int getInitWidth() {
        return privateInitWidth;
    }
    public final void setInitWidth(int value) {
        privateInitWidth = value;
    }

    private int privateInitHeight;
    @JSONField(name = "InitHeight")
    public final int getInitHeight() {
        return privateInitHeight;
    }
    public final void setInitHeight(int value) {
        privateInitHeight = value;
    }

}
