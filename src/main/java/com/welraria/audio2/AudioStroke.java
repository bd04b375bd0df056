/*
 * Carries one stroke that a page starts with; it is kept in AudioPage's initial stroke list and
 * serialized by fastjson under the keys C, T and P.
 */
package com.welraria.audio2;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioStroke {
    private String privateC;
    @JSONField(name = "C")
    public final String getC() {
        return privateC;
    }
    public final void setC(String value) {
        privateC = value;
    }

    /**
     * Boxed, so it may be null, unlike a plain int field.
     */
    private Integer privateT;
    @JSONField(name = "T")
    public final Integer getT() {
        return privateT;
    }
    public final void setT(Integer value) {
        privateT = value;
    }

    private String privateP;
    @JSONField(name = "P")
    public final String getP() {
        return privateP;
    }
    public final void setP(String value) {
        privateP = value;
    }

}
