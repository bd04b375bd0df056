// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.data.CoordinateInfo.
package com.tstudy.blepenlib.data;

/**
 * One pen point as the pen reports it.
 */
public class CoordinateInfo {
    /** 0 pen down, 1 move, 2 pen up, -24 other message. */
    public int state;
    /** Page address "a.b.c.d" (four dot-separated non-negative integers). */
    public String pageAddress;
    public int coordX;
    public int coordY;
    public int coordForce;
    /** true for a point replayed from the pen's memory. */
    public boolean offline;
    /** Offline progress: points received so far of totalSize. */
    public int receiveSize;
    public int totalSize;

    public CoordinateInfo() {
    }
}
