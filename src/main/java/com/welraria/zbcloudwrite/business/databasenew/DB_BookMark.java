/*
 * Stores one named folder row for a user, with create, update and delete times and an isDelete
 * flag. It also carries in-memory state that the BookMarkModel interface asks for: two flags, a
 * list of CollectionModel and a single CollectionModel. The stored fields have plain accessors.
 * The in-memory fields are kept out of JSON in both directions and start out false, empty or null
 * on each new instance, loaded ones included.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.model.CollectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹/书签（DB_BookMark 表）。id 是本机主键，bookMarkId+userId 是同步时的标识。
 * check、first、collectionList、collectionModel 不是列，也不进 JSON。
 */
public class DB_BookMark extends BaseModel implements BookMarkModel {
    private String id;
    private String bookMarkId;
    private String userId;
    private String markName;
    /**
     * Timestamps are boxed Long, so they may be null, and unboxing a null one into long throws
     * NullPointerException. isDelete is a primitive that starts at 0.
     */
    private Long createTime;
    private int isDelete;
    private Long deleteTime;
    private Long updateTime;
    @JSONField(serialize = false, deserialize = false)
    private boolean check;
    @JSONField(serialize = false, deserialize = false)
    private boolean first;
    @JSONField(serialize = false, deserialize = false)
    private List<CollectionModel> collectionList = new ArrayList<>();
    @JSONField(serialize = false, deserialize = false)
    private CollectionModel collectionModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(String bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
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

    /**
     * Returns nothing, as the interface declares; the state is read with isCheck.
     */
    @Override
    public void getCheck() {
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
    public boolean isFirst() {
        return first;
    }

    @Override
    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Never null; empty until filled.
     */
    @Override
    public List<CollectionModel> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(List<CollectionModel> collectionList) {
        this.collectionList = collectionList;
    }

    @Override
    public CollectionModel getCollectionModel() {
        return collectionModel;
    }

    @Override
    public void setCollectionModel(CollectionModel collectionModel) {
        this.collectionModel = collectionModel;
    }
}
