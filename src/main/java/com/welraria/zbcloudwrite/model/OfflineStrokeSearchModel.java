/*
 * Mutable holder pairing a book id with a list of offline strokes; the setter keeps the caller's
 * list reference rather than a copy.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

public class OfflineStrokeSearchModel {

    String bookId;
    List<OfflineStrokeModel> strokeList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public List<OfflineStrokeModel> getStrokeList() {
        return strokeList;
    }

    public void setStrokeList(List<OfflineStrokeModel> strokeList) {
        this.strokeList = strokeList;
    }
}
