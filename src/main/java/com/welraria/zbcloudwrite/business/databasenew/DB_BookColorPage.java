/*
 * Links one book id to one color page id, with an isDeleted flag, as a DBFlow row with plain
 * accessors.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookColorPageModel;

/**
 * 书本插页（DB_BookColorPage 表）：一本书与一张彩页的对应。
 */
public class DB_BookColorPage extends BaseModel implements BookColorPageModel {
    private String id;
    private String bookId;
    /**
     * BookMediaManager.getMediaListByRelationId takes this value from rows with a matching bookId
     * and isDeleted 0, then looks for DB_Media rows whose relationId equals it.
     */
    private String colorPageId;
    private int isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getColorPageId() {
        return colorPageId;
    }

    public void setColorPageId(String colorPageId) {
        this.colorPageId = colorPageId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
