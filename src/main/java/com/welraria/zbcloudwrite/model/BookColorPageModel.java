/*
 * Contract linking a book id to a color page id, with its own id and an int deletion flag.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书本插页数据
 */

public interface BookColorPageModel {

    String getId();

    void setId(String id);

    String getBookId();

    void setBookId(String bookId);

    String getColorPageId();

    void setColorPageId(String colorPageId);

    int getIsDeleted();

    void setIsDeleted(int isDeleted);
}
