/*
 * Contract for a user's book mark: a name, check and first-item flags, its collection entries, and
 * create, update and delete times plus a delete flag.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

/**
 * 书本标签
 */

public interface BookMarkModel {

    String getBookMarkId();

    String getMarkName();

    void setMarkName(String markName);

    /**
     * Returns void, so the checked state is read through isCheck.
     */
    void getCheck();

    boolean isCheck();

    void setCheck(boolean check);

    boolean isFirst();

    void setFirst(boolean first);

    List<CollectionModel> getCollectionList();

    String getUserId();

    int getIsDelete();

    Long getCreateTime();

    Long getUpdateTime();

    Long getDeleteTime();

    CollectionModel getCollectionModel();

    void setCollectionModel(CollectionModel collectionModel);

}
