/*
 * Mutable holder pairing a page number with the strokes on that page; the setter stores the given
 * list reference as is, so later changes to that list show through.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

//多页分享的笔迹对象
public class MultiPageShareModel {
    //页码
    private int pageNum;
    //该页的笔迹集合
    private List<StrokeModel> strokeList;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<StrokeModel> getStrokeList() {
        return strokeList;
    }

    public void setStrokeList(List<StrokeModel> strokeList) {
        this.strokeList = strokeList;
    }


}
