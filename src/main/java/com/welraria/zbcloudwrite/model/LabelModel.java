/*
 * Contract for a label on a record page: name, record, owner, page number, timestamps and delete
 * flag.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书写标签
 */

public interface LabelModel {

    String getLabelId();

    String getLabelName();

    String getRecordId();

    String getUserId();

    int getIsDelete();

    Long getCreateTime();

    Long getUpdateTime();

    Long getDeleteTime();

    int getPageNum();
}
