/*
 * Mutable JSON bean for an erased rectangle: fastjson writes the four ints under the one-letter
 * keys named by each getter's @JSONField. No check keeps W or H non-negative.
 */
package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The erased rectangle of a DeleteStroke action: origin X, Y and size W by H.
 */
public class AudioStrokeDelete {
    private int privateX;
    @JSONField(name = "X")
    public final int getX() {
        return privateX;
    }
    public final void setX(int value) {
        privateX = value;
    }

    private int privateY;
    @JSONField(name = "Y")
    public final int getY() {
        return privateY;
    }
    public final void setY(int value) {
        privateY = value;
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

}
