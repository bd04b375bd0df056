/*
 * Holds a label name with an open flag for list display.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 最近最常用的收录内容
 */

public class LabelListModel {
    private String labelName;
    /**
     * A boxed Boolean; the default false is replaced by the constructor argument, so passing null
     * makes isOpen return null.
     */
    private Boolean isOpen=false;


    public LabelListModel(String labelName, Boolean isOpen) {
        this.labelName = labelName;
        this.isOpen = isOpen;
    }

    public Boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

}
