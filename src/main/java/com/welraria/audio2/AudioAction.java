package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One timed action of a recording: A is the AudioActionEnum value, AP its parameter (text or
 * JSON) and T the milliseconds since the previous action.
 */
public class AudioAction {
    private int privateA;
    @JSONField(name = "A")
    public final int getA() {
        return privateA;
    }
    public final void setA(int value) {
        privateA = value;
    }

    private String privateAP;
    @JSONField(name = "AP")
    public final String getAP() {
        return privateAP;
    }
    public final void setAP(String value) {
        privateAP = value;
    }

    private long privateT;
    @JSONField(name = "T")
    public final long getT() {
        return privateT;
    }
    public final void setT(long value) {
        privateT = value;
    }

}
