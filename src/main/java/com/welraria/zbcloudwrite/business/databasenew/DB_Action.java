/*
 * Holds one DBFlow row of actions. It records the owning reference (relationType, relationId), the
 * action kind and its parameter, the pages string, a rectangle x, y, w, h, and an isDeleted flag,
 * each as a private field with a plain getter and setter. Extending BaseModel gives each instance
 * DBFlow's own save and update calls. Only bookModel and its accessors are marked as
 * BookActionModel overrides.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookActionModel;
import com.welraria.zbcloudwrite.model.BookModel;

/**
 * 书本功能区（DB_Action 表）。所属书本由 relationId/relationType 指向；pages 是用逗号包起来的页码列表，如 ",3,4,"。
 * bookModel 不是列，也不进 JSON。
 */
public class DB_Action extends BaseModel implements BookActionModel {
    private String id;
    private int relationType;
    private String relationId;
    private int actionType;
    private String actionParam;
    private String pages;
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * An int flag rather than a boolean; a new instance starts at 0.
     */
    private int isDeleted;
    /**
     * Kept only in memory for callers that attach the owning book. It is null on every new or
     * loaded instance until setBookModel is called, and fastjson neither writes nor reads it.
     */
    @JSONField(serialize = false, deserialize = false)
    private BookModel bookModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public BookModel getBookModel() {
        return bookModel;
    }

    @Override
    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
    }
}
