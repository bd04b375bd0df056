/*
 * Names one label on a record's page, keyed by recordId and pageNum, with an owner, timestamps and
 * an isDelete flag. It is a DBFlow row of plain private fields and accessors.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.LabelModel;

/**
 * 书写标签（DB_Label 表）：某条记录某一页上的标签。
 */
public class DB_Label extends BaseModel implements LabelModel {
    private String labelId;
    private String userId;
    private String recordId;
    private String labelName;
    private int pageNum;
    /**
     * Timestamps are boxed Long and may be null, while isDelete is a primitive int that starts at
     * 0. These fields mirror those of DB_Collection.
     */
    private Long createTime;
    private int isDelete;
    private Long deleteTime;
    private Long updateTime;

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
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

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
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
}
