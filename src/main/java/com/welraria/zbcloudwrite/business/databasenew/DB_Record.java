/*
 * Holds one note record: its recordId, the bookId and userId it belongs to, a title, storage and
 * delete flags each paired with a timestamp, creation and update times, and the creating device.
 * Through RecordModel it also carries a selected flag and a BookModel that only setBookModel
 * attaches.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.RecordModel;

/**
 * 笔记记录（DB_Record 表）。bookModel 与 check 不是列，也不进 JSON。
 */
public class DB_Record extends BaseModel implements RecordModel {
    private String recordId;
    private String bookId;
    private String userId;
    private String title;
    /**
     * The flags are ints, not booleans, and read 0 on a new record. storageTime and deleteTime are
     * boxed Longs that stay null until set.
     */
    private int isStorage;
    private Long storageTime;
    private int isDelete;
    private Long deleteTime;
    /**
     * Unlike DB_Stroke's constructor, nothing here fills a time, so updateTime and createTime are
     * null on a new record until a caller sets them.
     */
    private Long updateTime;
    private Long createTime;
    private String createDevice;
    @JSONField(serialize = false, deserialize = false)
    private BookModel bookModel;
    /**
     * Starts false. isCheck and setCheck read and write only this field.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean check;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsStorage() {
        return isStorage;
    }

    public void setIsStorage(int isStorage) {
        this.isStorage = isStorage;
    }

    public Long getStorageTime() {
        return storageTime;
    }

    public void setStorageTime(Long storageTime) {
        this.storageTime = storageTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateDevice() {
        return createDevice;
    }

    public void setCreateDevice(String createDevice) {
        this.createDevice = createDevice;
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public BookModel getBookModel() {
        // Null until setBookModel is called. Nothing here looks the book up from bookId.
        return bookModel;
    }

    @Override
    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
    }
}
