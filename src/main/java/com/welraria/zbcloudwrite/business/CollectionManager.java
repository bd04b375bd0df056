/*
 * Keeps page collections in DB_Collection through DBFlow. Creation inserts a fresh row. Every
 * removal goes through remove, which marks the row deleted and stamps deleteTime and updateTime
 * instead of erasing it. Every read except the lookup by collectionId skips rows with isDelete
 * set. createCollection, getList and getAllList read UserManager.currentUserInfo for the user id,
 * while isCollection, delCollection and the lookups by recordId match rows of any user.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.business.databasenew.DB_Collection;
import com.welraria.zbcloudwrite.business.databasenew.DB_Collection_Table;
import com.welraria.zbcloudwrite.model.CollectionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 页面收藏（软删除，改动时更新 updateTime 以便同步）
 */
public class CollectionManager {

    /**
     * 该笔记的该页是否已收藏
     */
    public static boolean isCollection(String recordId, int pageNum) {
        // True when at least one live row exists for the page. querySingle fetches at most one, so
        // duplicate rows make no difference here.
        return SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.recordId.eq(recordId))
                .and(DB_Collection_Table.pageNum.eq(pageNum))
                .and(DB_Collection_Table.isDelete.eq(0))
                .querySingle() != null;
    }

    /**
     * 把笔记的一页收藏到书签下
     */
    public static boolean createCollection(String recordId, String bookMarkId, int pageNum) {
        // No existing-row check is made, so two calls for the same page leave two live rows, and
        // delCollection later removes both. isDelete keeps its default 0, so the new row is live.
        // Success means insert returned a positive value.
        DB_Collection collection = new DB_Collection();
        collection.setCollectionId(UUID.randomUUID().toString());
        collection.setUserId(UserManager.currentUserInfo.getUserId());
        collection.setRecordId(recordId);
        collection.setBookMarkId(bookMarkId);
        collection.setPageNum(pageNum);
        collection.setCreateTime(System.currentTimeMillis());
        collection.setUpdateTime(System.currentTimeMillis());
        return collection.insert() > 0;
    }

    /**
     * 取消该笔记该页的收藏，有收藏被取消时返回 true
     */
    public static boolean delCollection(String recordId, int pageNum) {
        List<DB_Collection> list = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.recordId.eq(recordId))
                .and(DB_Collection_Table.pageNum.eq(pageNum))
                .and(DB_Collection_Table.isDelete.eq(0))
                .queryList();
        // Starts false when no live row matches, so an empty result reports false. The &= operator
        // on booleans does not short-circuit, so every row is still updated after one update
        // fails, but the result stays false. With two rows where the first update fails, both rows
        // are marked and false is returned.
        boolean result = list.size() > 0;
        for (DB_Collection item : list) {
            result &= remove(item);
        }
        return result;
    }

    /**
     * 笔记删除时取消它的全部收藏
     */
    public static void cancelCollection(String recordId) {
        // Uses the same match as delCollection without the page, so every page of the record is
        // cleared. Update results are ignored.
        List<DB_Collection> list = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.recordId.eq(recordId))
                .and(DB_Collection_Table.isDelete.eq(0))
                .queryList();
        for (DB_Collection item : list) {
            remove(item);
        }
    }

    /**
     * 取消选中的收藏
     */
    public static void delListCollection(List<CollectionModel> list) {
        for (CollectionModel model : list) {
            // This lookup by collectionId does not filter on isDelete, so a row already deleted
            // gets new deleteTime and updateTime stamps. Ids with no row are skipped.
            DB_Collection item = SQLite.select().from(DB_Collection.class)
                    .where(DB_Collection_Table.collectionId.eq(model.getCollectionId()))
                    .querySingle();
            if (item != null) {
                remove(item);
            }
        }
    }

    /**
     * 书签下的收藏，新收藏在前
     */
    public static List<CollectionModel> getList(String bookMarkId) {
        // Sorted newest first by createTime, then copied into a new list typed as CollectionModel.
        List<DB_Collection> list = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Collection_Table.bookMarkId.eq(bookMarkId))
                .and(DB_Collection_Table.isDelete.eq(0))
                .orderBy(DB_Collection_Table.createTime, false)
                .queryList();
        return new ArrayList<>(list);
    }

    /**
     * 当前用户的全部收藏（最近收藏），新收藏在前
     */
    public static List<CollectionModel> getAllList() {
        List<DB_Collection> list = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Collection_Table.isDelete.eq(0))
                .orderBy(DB_Collection_Table.createTime, false)
                .queryList();
        return new ArrayList<>(list);
    }

    /**
     * 一本笔记的全部收藏，新收藏在前
     */
    public static List<CollectionModel> queryByRecordIdCollectionList(String recordId) {
        List<DB_Collection> list = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.recordId.eq(recordId))
                .and(DB_Collection_Table.isDelete.eq(0))
                .orderBy(DB_Collection_Table.createTime, false)
                .queryList();
        return new ArrayList<>(list);
    }

    /**
     * Changes the passed row and returns DBFlow's update result. The row stays in the table with
     * isDelete 1, so the isDelete 0 filters above hide it.
     */
    private static boolean remove(DB_Collection item) {
        item.setIsDelete(1);
        item.setDeleteTime(System.currentTimeMillis());
        item.setUpdateTime(System.currentTimeMillis());
        return item.update();
    }
}
