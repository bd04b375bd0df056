/*
 * Bookmark CRUD scoped to the current user's id. Every query, insert and `find` call reads
 * `UserManager.currentUserInfo`, so a user must be set before any of them runs. Deletion is soft:
 * it sets a flag and timestamps, and `getBookMarkAll` filters out flagged rows.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookMark;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookMark_Table;
import com.welraria.zbcloudwrite.model.BookMarkModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 书签（收藏夹），都属于当前用户；bookMarkId 为 "0" 的是初始书签，不能改名或删除
 */
public class BookMarkManager {

    private static final String FIRST_MARK_ID = "0";

    /**
     * 当前用户没有初始书签时创建它。主键由用户 id 推出、时间为 0，各设备建的是完全相同的一行，同步后不会重复，且排在最前
     */
    public static void initMark() {
        String userId = UserManager.currentUserInfo.getUserId();
        // The initial mark is looked up by its fixed `bookMarkId` together with the user id.
        if (SQLite.select().from(DB_BookMark.class)
                .where(DB_BookMark_Table.bookMarkId.eq(FIRST_MARK_ID))
                .and(DB_BookMark_Table.userId.eq(userId))
                .querySingle() != null) {
            return;
        }
        DB_BookMark mark = new DB_BookMark();
        // `nameUUIDFromBytes` is deterministic, so the same user id always gives the same primary
        // key.
        mark.setId(UUID.nameUUIDFromBytes((userId + "/" + FIRST_MARK_ID).getBytes()).toString());
        mark.setBookMarkId(FIRST_MARK_ID);
        mark.setUserId(userId);
        mark.setMarkName(MyApp.getInstance().getString(R.string.collect));
        // A time of 0 puts this mark first when sorting by `createTime` in ascending order.
        mark.setCreateTime(0L);
        mark.setUpdateTime(0L);
        mark.insert();
    }

    /**
     * 未删除的全部书签（初始书签在前），各自带上收藏列表
     */
    public static List<BookMarkModel> getBookMarkAll() {
        List<DB_BookMark> list = SQLite.select().from(DB_BookMark.class)
                .where(DB_BookMark_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_BookMark_Table.isDelete.eq(0))
                .orderBy(DB_BookMark_Table.createTime, true)
                .queryList();
        for (DB_BookMark mark : list) {
            // Fills each mark's collection list with that mark's collections from
            // `CollectionManager`.
            mark.getCollectionList().addAll(CollectionManager.getList(mark.getBookMarkId()));
        }
        return new ArrayList<>(list);
    }

    /**
     * 新建书签；失败时返回名称为 null 的空书签
     */
    public static BookMarkModel addMark(String name) {
        DB_BookMark mark = new DB_BookMark();
        mark.setId(UUID.randomUUID().toString());
        // `bookMarkId`, which other rows refer to, is a separate random UUID from the primary key.
        mark.setBookMarkId(UUID.randomUUID().toString());
        mark.setUserId(UserManager.currentUserInfo.getUserId());
        mark.setMarkName(name);
        mark.setCreateTime(System.currentTimeMillis());
        mark.setUpdateTime(System.currentTimeMillis());
        // Only an `insert` result above 0 counts as success; otherwise an empty `DB_BookMark` is
        // returned, whose name is null.
        if (mark.insert() > 0) {
            return mark;
        }
        return new DB_BookMark();
    }

    public static BookMarkModel getBookMark(String bookMarkId) {
        return find(bookMarkId);
    }

    public static boolean changeName(String bookMarkId, String name) {
        DB_BookMark mark = find(bookMarkId);
        if (mark == null) {
            return false;
        }
        mark.setMarkName(name);
        mark.setUpdateTime(System.currentTimeMillis());
        return mark.update();
    }

    /**
     * 软删除书签，连同其中的收藏
     */
    public static boolean deleteBookMark(List<BookMarkModel> marks) {
        boolean result = true;
        for (BookMarkModel model : marks) {
            // A missing mark makes the overall result false, but the remaining marks are still
            // processed.
            DB_BookMark mark = find(model.getBookMarkId());
            if (mark == null) {
                result = false;
                continue;
            }
            // The mark's collections are deleted before the mark itself is flagged.
            CollectionManager.delListCollection(CollectionManager.getList(mark.getBookMarkId()));
            mark.setIsDelete(1);
            mark.setDeleteTime(System.currentTimeMillis());
            mark.setUpdateTime(System.currentTimeMillis());
            result &= mark.update();
        }
        return result;
    }

    private static DB_BookMark find(String bookMarkId) {
        // No `isDelete` filter here, so soft-deleted marks are found too.
        return SQLite.select().from(DB_BookMark.class)
                .where(DB_BookMark_Table.bookMarkId.eq(bookMarkId))
                .and(DB_BookMark_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .querySingle();
    }
}
