/*
 * A generic holder whose only field, the list of T, stays null until setListValue stores it.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

/**
 * 分页列表（服务器 data.listValue）
 */
public class PageListModel<T> {
    private List<T> listValue;

    public List<T> getListValue() {
        return listValue;
    }

    public void setListValue(List<T> listValue) {
        this.listValue = listValue;
    }
}
