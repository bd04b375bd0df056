/*
 * Contract for a stroke held offline: the same properties as StrokeModel except R and clone, plus
 * a user and a book id. The user has no setter, and points come back as a list of ZBStrokePoint.
 */
package com.welraria.zbcloudwrite.model;

import com.welraria.common.ZBStrokePoint;

import java.util.List;

/**
 * 离线笔迹数据
 */

public interface OfflineStrokeModel {

    String getUser();

    Long getD();

    void setD(Long d);

    String getV();

    void setV(String v);

    int getT();

    void setT(int t);

    String getBookId();

    void setBookId(String bookId);

    String getP();

    void setP(String p);

    int getN();

    void setN(int n);

    int getX1();

    void setX1(int x1);

    int getY1();

    void setY1(int y1);

    Long getUt();

    void setUt(Long ut);

    Long getEt();

    void setEt(Long et);

    String getC();

    void setC(String c);

    Long getSt();

    void setSt(Long st);

    int getE();

    void setE(int e);

    List<ZBStrokePoint> getPoints();

}
