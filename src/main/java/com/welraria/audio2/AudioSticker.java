/*
 * Holds one sticker's id, position, size, rotation and picture name. AudioTask records it when a
 * page or sticker is added or a sticker is updated, and fastjson writes it to JSON under the keys
 * set by @JSONField.
 */
package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioSticker {
    private String privateId;
    @JSONField(name = "Id")
    public final String getId() {
        return privateId;
    }
    public final void setId(String value) {
        privateId = value;
    }

    /**
     * Position and size are boxed Integer and may be null. R is a plain int and defaults to 0.
     */
    private Integer privateX;
    @JSONField(name = "X")
    public final Integer getX() {
        return privateX;
    }
    public final void setX(Integer value) {
        privateX = value;
    }

    private Integer privateY;
    @JSONField(name = "Y")
    public final Integer getY() {
        return privateY;
    }
    public final void setY(Integer value) {
        privateY = value;
    }

    private Integer privateW;
    @JSONField(name = "W")
    public final Integer getW() {
        return privateW;
    }
    public final void setW(Integer value) {
        privateW = value;
    }

    private Integer privateH;
    @JSONField(name = "H")
    public final Integer getH() {
        return privateH;
    }
    public final void setH(Integer value) {
        privateH = value;
    }

    private int privateR;
    @JSONField(name = "R")
    public final int getR() {
        return privateR;
    }
    public final void setR(int value) {
        privateR = value;
    }

    /**
     * Callers pass the source picture path here. AudioTask replaces it with the random file name
     * of the copy in the task directory. UpdateSticker builds a sticker without it, so it stays
     * null there.
     */
    private String privatePN;
    @JSONField(name = "PN")
    public final String getPN() {
        return privatePN;
    }
    public final void setPN(String value) {
        privatePN = value;
    }

}
