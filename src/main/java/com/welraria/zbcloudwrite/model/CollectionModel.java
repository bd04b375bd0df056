/*
 * Contract for one collected page: its record and book mark, page number, check flag, owner,
 * timestamps and delete flag.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书本收藏
 */

public interface CollectionModel {

    String getCollectionId();

    String getRecordId();

    String getBookMarkId();

    int getPageNum();

    boolean isCheck();

    void setCheck(boolean check);


    String getUserId();

    int getIsDelete();

    Long getCreateTime();

    Long getUpdateTime();

    Long getDeleteTime();
}
