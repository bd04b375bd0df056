package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.common.ZBStrokePoint;
import com.welraria.zbcloudwrite.model.StrokeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 笔迹（DB_Stroke 表）：r 记录 id，v 设备，c 颜色 #rrggbb，t 粗细，d 时长（毫秒），n 页码，x1/y1 首点，
 * p 点串，st 开始时间，e 0 正常 / 1 已擦除，et 擦除时间，ut 更新时间。(v, st) 在各设备间标识同一笔。
 * 新建时 id 取随机 UUID，st 与 ut 取当前时间。points 不是列，也不进 JSON。
 */
public class DB_Stroke extends BaseModel implements StrokeModel, Cloneable {
    private String id;
    private String r;
    private String v;
    private String c;
    private int t;
    private Long d;
    private int n;
    private int x1;
    private int y1;
    private String p;
    private Long st;
    private int e;
    private Long et;
    private Long ut;
    @JSONField(serialize = false, deserialize = false)
    private List<ZBStrokePoint> points = new ArrayList<>();

    public DB_Stroke() {
        id = UUID.randomUUID().toString();
        st = System.currentTimeMillis();
        ut = st;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public Long getD() {
        return d;
    }

    public void setD(Long d) {
        this.d = d;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public Long getSt() {
        return st;
    }

    public void setSt(Long st) {
        this.st = st;
    }

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public Long getEt() {
        return et;
    }

    public void setEt(Long et) {
        this.et = et;
    }

    public Long getUt() {
        return ut;
    }

    public void setUt(Long ut) {
        this.ut = ut;
    }

    /**
     * Never null; filled from p when drawn, or point by point while the pen writes.
     */
    @Override
    public List<ZBStrokePoint> getPoints() {
        return points;
    }

    /**
     * A copy with the same column values and its own points list, so clearing the copy's points
     * leaves this stroke's points alone.
     */
    @Override
    public DB_Stroke clone() {
        try {
            DB_Stroke copy = (DB_Stroke) super.clone();
            copy.points = new ArrayList<>(points);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
