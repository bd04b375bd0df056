/*
 * Reads a book's action rows from the local database.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.business.databasenew.DB_Action;
import com.welraria.zbcloudwrite.business.databasenew.DB_Action_Table;
import com.welraria.zbcloudwrite.model.BookActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本功能键（点读区域）
 */
public class BookActionManager {

    /**
     * 书本的功能键列表（relationId 为书本 id，已删除的不返回）
     */
    public static List<BookActionModel> getActionList(String bookId) {
        // Matches on `relationId` equal to the book id and skips rows whose `isDeleted` is not 0.
        List<DB_Action> list = SQLite.select().from(DB_Action.class)
                .where(DB_Action_Table.relationId.eq(bookId))
                .and(DB_Action_Table.isDeleted.eq(0))
                .queryList();
        // Copying widens the element type from `DB_Action` to `BookActionModel`.
        return new ArrayList<>(list);
    }
}
