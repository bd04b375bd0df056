/*
 * Represents one collected page, keyed by recordId and pageNum and filed under bookMarkId, as a
 * DBFlow row with plain accessors. CollectionManager writes it. createCollection fills every
 * stored field except isDelete, left at 0, and deleteTime, left null. Its remove sets isDelete to
 * 1 and stamps deleteTime and updateTime.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.CollectionModel;

/**
 * 页面收藏（DB_Collection 表）。check 不是列，也不进 JSON。
 */
public class DB_Collection extends BaseModel implements CollectionModel {
    /**
     * A random UUID string when made by createCollection, and the key that delListCollection looks
     * rows up by.
     */
    private String collectionId;
    private String userId;
    private String recordId;
    private String bookMarkId;
    private int pageNum;
    /**
     * Epoch milliseconds from System.currentTimeMillis in CollectionManager. Its lists sort on
     * createTime, newest first.
     */
    private Long createTime;
    private int isDelete;
    private Long deleteTime;
    private Long updateTime;
    /**
     * Selection state kept only in memory; false on every new or loaded instance.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean check;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(String bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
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

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }
}
