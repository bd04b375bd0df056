/*
 * Groups one book with its writing records.
 */
package com.welraria.zbcloudwrite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本记录集合
 */

public class BookRecordMapModel {

    private BookModel bookModel;
    // 书写记录列表
    private List<RecordModel> list = new ArrayList<RecordModel>();

    public BookModel getBookModel() {
        return bookModel;
    }

    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
    }

    public List<RecordModel> getList() {
        return list;
    }

    public void setList(List<RecordModel> list) {
        this.list = list;
    }
}
