/*
 * Describes one page that AudioTask.AddPage registers: its id, width, height, the name of its
 * copied background picture, and the stickers and strokes it starts with. AddPage turns it into
 * JSON with fastjson as the AddPage action's payload, and the @JSONField names on the getters set
 * the capitalized JSON keys.
 */
package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AudioPage {
    private String privateId;
    @JSONField(name = "Id")
    public final String getId() {
        return privateId;
    }
    public final void setId(String value) {
        privateId = value;
    }

    private int privateW;
    @JSONField(name = "W")
    public final int getW() {
        return privateW;
    }
    public final void setW(int value) {
        privateW = value;
    }

    private int privateH;
    @JSONField(name = "H")
    public final int getH() {
        return privateH;
    }
    public final void setH(int value) {
        privateH = value;
    }

    /**
     * Null unless AddPage finds the background file. It is then the page id followed by the
     * extension that ZBFileUtil.getExtension returns for the source, which names the copy inside
     * the task directory.
     */
    private String privatePicName;
    @JSONField(name = "PicName")
    public final String getPicName() {
        return privatePicName;
    }
    public final void setPicName(String value) {
        privatePicName = value;
    }

    /**
     * AddPage stores the caller's list as it is. Before that, it rewrites the PN of each sticker
     * whose picture exists to the name of the copied file.
     */
    private List<AudioSticker> privateInitStickerList;
    @JSONField(name = "InitStickerList")
    public final List<AudioSticker> getInitStickerList() {
        return privateInitStickerList;
    }
    public final void setInitStickerList(List<AudioSticker> value) {
        privateInitStickerList = value;
    }

    private List<AudioStroke> privateInitStrokeList;
    @JSONField(name = "InitStrokeList")
    public final List<AudioStroke> getInitStrokeList() {
        return privateInitStrokeList;
    }
    public final void setInitStrokeList(List<AudioStroke> value) {
        privateInitStrokeList = value;
    }

}
