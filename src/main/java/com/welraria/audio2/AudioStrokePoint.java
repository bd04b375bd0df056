package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A pen point of an AddStroke/AddStrokePoint action, written under the keys "X" and "Y".
 */
public class AudioStrokePoint {
    private final int privateX;
    @JSONField(name = "X")
    public final int getX() {
        return privateX;
    }

    private final int privateY;
    @JSONField(name = "Y")
    public final int getY() {
        return privateY;
    }

    public AudioStrokePoint(int x, int y) {
        privateX = x;
        privateY = y;
    }

}
