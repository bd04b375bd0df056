/*
 * Contract for one pen stroke whose properties are named by one or two letters, with a list of
 * ZBStrokePoint and a clone returning a StrokeModel. Every property except the point list has a
 * setter.
 */
package com.welraria.zbcloudwrite.model;

import com.welraria.common.ZBStrokePoint;

import java.util.List;

/**
 * 笔迹实体
 */

public interface StrokeModel {

    Long getD();

    void setD(Long d);

    String getV();

    void setV(String v);

    int getT();

    void setT(int t);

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

    String getR();

    void setR(String r);

    int getE();

    void setE(int e);

    List<ZBStrokePoint> getPoints();

    StrokeModel clone();

}
