/*
 * A plain holder with no logic. The getters return the stored references unchanged.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

/**
 * 离线笔迹的一页：页码、点阵地址和该页笔迹
 */
public class OfflinePageModel {
    private int n;
    private String pageAddress;
    /**
     * Null on a new object until setStrokeList is called. The list is stored by reference, not
     * copied.
     */
    private List<DrawModel> strokeList;

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public String getPageAddress() {
        return pageAddress;
    }

    public void setPageAddress(String pageAddress) {
        this.pageAddress = pageAddress;
    }

    public List<DrawModel> getStrokeList() {
        return strokeList;
    }

    public void setStrokeList(List<DrawModel> strokeList) {
        this.strokeList = strokeList;
    }
}
