/*
 * A holder with no logic. items stays null until setItems and is returned by reference, so edits
 * to it change this category.
 */
package com.welraria.zbcloudwrite.model;

import java.util.List;

/**
 * 贴纸分类：名称和其中的贴纸
 */
public class StickerModel {
    private String name;
    private List<String> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
