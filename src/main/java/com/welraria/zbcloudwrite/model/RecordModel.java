/*
 * Contract for a writing record in a book: record, book and owner ids, title, a delete flag with
 * create, update and delete times, a check flag, a storage flag with its storage time, and the
 * BookModel it belongs to.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书本记录
 */

public interface RecordModel {

    String getRecordId();

    void setRecordId(String recordId);

    String getBookId();

    void setBookId(String bookId);

    String getTitle();

    void setTitle(String title);

    String getUserId();

    void setUserId(String userId);

    int getIsDelete();

    void setIsDelete(int isDelete);

    Long getCreateTime();

    void setCreateTime(Long createTime);

    Long getUpdateTime();

    void setUpdateTime(Long updateTime);

    Long getDeleteTime();

    void setDeleteTime(Long deleteTime);

    boolean isCheck();

    void setCheck(boolean check);

    int getIsStorage();

    void setIsStorage(int isStorage);

    Long getStorageTime();

    void setStorageTime(Long storageTime);

    BookModel getBookModel();

    void setBookModel(BookModel bookModel);
}
