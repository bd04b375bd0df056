/*
 * Holds one stroke saved for a user and a book, with the same stroke fields as DB_Stroke plus user
 * and bookId. Unlike DB_Stroke, the constructor sets only id and st and leaves ut null, and the
 * class has no clone method.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.common.ZBStrokePoint;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 离线笔迹（DB_OfflineStroke 表），字段含义同 DB_Stroke，另有 user 与 bookId。
 * 新建时 id 取随机 UUID，st 取当前时间。points 不是列，也不进 JSON。
 */
public class DB_OfflineStroke extends BaseModel implements OfflineStrokeModel {
    private String id;
    private String user;
    private String bookId;
    private String v;
    private String c;
    private int t;
    /**
     * d, st, et and ut are boxed Longs, so each can be null. d, et and ut start as null, while the
     * constructor fills st.
     */
    private Long d;
    private int n;
    private int x1;
    private int y1;
    private String p;
    private Long st;
    /**
     * e is a primitive int, as are t, n, x1 and y1, so each reads 0 on a new object rather than
     * null.
     */
    private int e;
    private Long et;
    private Long ut;
    @JSONField(serialize = false, deserialize = false)
    private List<ZBStrokePoint> points = new ArrayList<>();

    public DB_OfflineStroke() {
        id = UUID.randomUUID().toString();
        st = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the random UUID set by the constructor. Nothing here checks the new value for null
     * or duplicates.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    /**
     * Overwrites the time taken in the constructor, and null is accepted.
     */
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
     * Never null; the pen code adds points while the stroke is written.
     */
    @Override
    public List<ZBStrokePoint> getPoints() {
        // Returns the live list rather than a copy, so points added through it change this stroke
        // directly.
        return points;
    }
}
