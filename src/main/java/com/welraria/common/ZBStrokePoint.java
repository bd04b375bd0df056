/*
 * Mutable point bean that ZBStrokeUtil converts to and from path text and draws. f is written as
 * the third number of each point.
 */
package com.welraria.common;

/**
 * 笔迹上的一个点：坐标（点阵单位）和压力
 */
public class ZBStrokePoint {

    private int x;
    private int y;
    private int f;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
    }
}
