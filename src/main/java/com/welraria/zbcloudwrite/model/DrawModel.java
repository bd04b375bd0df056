/*
 * Stroke contract read by the offline canvas: a color string for Color.parseColor, a width scaled
 * at draw time, and the points.
 */
package com.welraria.zbcloudwrite.model;

import com.welraria.common.ZBStrokePoint;

import java.util.List;

public interface DrawModel {


     String getC();

    void setC(String color);
     int getT();

    void setT(int t);
     List<ZBStrokePoint> getPoints();

     String getP();


     void setPoints(List<ZBStrokePoint> points);

}
