/*
 * Contract for a book action record: an action type and parameter string tied to a BookModel, four
 * single-letter int properties, a pages string, a deletion flag, and a relation type and id.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 橡皮擦和curl制作
 */

public interface BookActionModel {

    String getId();

    void setId(String id);

    BookModel getBookModel();

    void setBookModel(BookModel bookModel);

    int getActionType();

    void setActionType(int actionType);

    String getActionParam();

    void setActionParam(String actionParam);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getW();

    void setW(int w);

    int getH();

    void setH(int h);

    String getPages();

    void setPages(String pages);

    int getIsDeleted();

    void setIsDeleted(int isDeleted);

    int getRelationType();

    void setRelationType(int relationType);

    String getRelationId();

    void setRelationId(String relationId);
}
