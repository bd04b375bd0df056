/*
 * Pairs one special page action with a list of related special page actions.
 */
package com.welraria.zbcloudwrite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 专用页匹配页面集合
 */

public class SpecialPageActionMapModel {

    private SpecialPageActionModel specialPageActionModel;
    /**
     * Starts as an empty list rather than null; setList replaces the reference, so setting null
     * makes getList return null.
     */
    private List<SpecialPageActionModel> list = new ArrayList<SpecialPageActionModel>();

    public SpecialPageActionModel getSpecialPageActionModel() {
        return specialPageActionModel;
    }

    public void setSpecialPageActionModel(SpecialPageActionModel specialPageActionModel) {
        this.specialPageActionModel = specialPageActionModel;
    }

    public List<SpecialPageActionModel> getList() {
        return list;
    }

    public void setList(List<SpecialPageActionModel> list) {
        this.list = list;
    }
}
