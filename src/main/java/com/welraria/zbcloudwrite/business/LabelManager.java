/*
 * Stores page labels in DB_Label. Each label is tied to a record, a page number and the signed-in
 * user, and deletion is soft, through isDelete and deleteTime. Read methods return live label rows
 * for a record, a page or a name, or return the distinct label names, always as a new list. The
 * cross-record search and the all-names list take their record ids from
 * RecordManager.getList(null, null) and also filter by the current user id. Every write sets
 * updateTime, which is what DataSyncManager.getLocalData compares with its cutoff.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.business.databasenew.DB_Label;
import com.welraria.zbcloudwrite.business.databasenew.DB_Label_Table;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.model.RecordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LabelManager {
    /**
     * Each call inserts a new row with a random UUID id, even when the same name already exists on
     * the page. removeLabel later deletes all such duplicates together.
     */
    public static LabelModel createLabel(String reocrdId, int pageNum, String labelName) {
        DB_Label db_label = new DB_Label();

        db_label.setRecordId(reocrdId);
        db_label.setUserId(UserManager.currentUserInfo.getUserId());
        db_label.setLabelId(UUID.randomUUID().toString());
        db_label.setCreateTime(System.currentTimeMillis());
        db_label.setLabelName(labelName);
        db_label.setPageNum(pageNum);
        db_label.setUpdateTime(System.currentTimeMillis());
        db_label.insert();
        return db_label;
    }


    /**
     * Matches by id only, so soft-deleted labels are returned too. Returns null when there is no
     * match.
     */
    public static LabelModel getLabel(String id) {
        DB_Label label = SQLite.select().from(DB_Label.class)
                .where(DB_Label_Table.labelId.eq(id))
                .querySingle();
        return label;
    }


    /**
     * Soft-deletes every live label with this exact name on the page, so duplicates go together.
     * Rows that were already deleted keep their earlier deleteTime. The user is not part of the
     * filter.
     */
    public static void removeLabel(String recordId, int pageNum, String labelName) {
        SQLite.update(DB_Label.class).set(DB_Label_Table.isDelete.eq(1),
                DB_Label_Table.deleteTime.eq(System.currentTimeMillis()),
                DB_Label_Table.updateTime.eq(System.currentTimeMillis()))
                .where(DB_Label_Table.recordId.eq(recordId))
                .and(DB_Label_Table.pageNum.eq(pageNum))
                .and(DB_Label_Table.isDelete.eq(0))
                .and(DB_Label_Table.labelName.eq(labelName))
                .execute();
    }

    /**
     * 根据记录 id 和页码获取对应的标签
     */
    public static List<LabelModel> getLabelList(String recordId, int pageNum) {
        //删除过的标签不显示 isDelete == 0
        //所属记录  = recordId
        List<DB_Label> db_labels = SQLite.select().from(DB_Label.class).where()
                .and(DB_Label_Table.isDelete.eq(0))
                .and(DB_Label_Table.recordId.eq(recordId))
                .and(DB_Label_Table.pageNum.eq(pageNum))

                .orderBy(DB_Label_Table.createTime, false)
                .queryList();

        // Newest label first, ordered by createTime descending. An empty match gives an empty
        // list.
        return new ArrayList<>(db_labels);
    }

    /**
     * 根据记录 id 和标签名获取对应的标签
     */
    public static List<LabelModel> getLabelList(String recordId, String keyword) {
        //删除过的标签不显示 isDelete == 0
        //所属记录  = recordId
        List<DB_Label> db_labels = SQLite.select().from(DB_Label.class).where()
                .and(DB_Label_Table.isDelete.eq(0))
                .and(DB_Label_Table.recordId.eq(recordId))
                .and(DB_Label_Table.labelName.eq(keyword))
                .orderBy(DB_Label_Table.createTime, false)
                .queryList();

        // Exact name match across all pages of the record, unlike the substring match in
        // searchLabelList.
        return new ArrayList<>(db_labels);
    }

    /**
     * 根据记录 id 获取对应的标签
     */
    public static List<LabelModel> getLabelList(String recordId) {
        List<DB_Label> dbRecordList = SQLite.select().from(DB_Label.class)
                .where(DB_Label_Table.isDelete.eq(0))
                .orderBy(DB_Label_Table.createTime, false)
                .and(DB_Label_Table.recordId.eq(recordId))
                .queryList();

        // Live labels of the record across all pages.
        return new ArrayList<>(dbRecordList);
    }

    /**
     * 根据关键字搜索所有标签
     */
    public static List<LabelModel> searchLabelList(String labelName) {
        // The search is limited to the records RecordManager.getList(null, null) returns. Names
        // are then matched as a substring with LIKE '%name%', so "work" matches both "homework"
        // and "work-notes". Any % or _ in the input acts as a wildcard.
        List<RecordModel> recordModels = RecordManager.getList(null, null);
        List<String> ids = new ArrayList<>();
        for (RecordModel recordModel : recordModels) {
            ids.add(recordModel.getRecordId());
        }

        List<DB_Label> dbRecordList = SQLite.select().from(DB_Label.class).
                where(DB_Label_Table.isDelete.eq(0))
                .and(DB_Label_Table.recordId.in(ids))
                .and(DB_Label_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Label_Table.labelName.like("%" + labelName + "%"))
                .queryList();
        return new ArrayList<>(dbRecordList);
    }

    public static List<String> getLabelNameList(String recordId) {
        List<String> labelNames = new ArrayList<>();
        List<DB_Label> dbRecordList = SQLite.select().from(DB_Label.class).
                where(DB_Label_Table.isDelete.eq(0))
                .orderBy(DB_Label_Table.createTime, false)
                .and(DB_Label_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Label_Table.recordId.eq(recordId))
                .groupBy(DB_Label_Table.labelName)
                .queryList();
        // groupBy labelName gives one row per distinct name. Labels "A", "A" and "B" on different
        // pages of the record yield ["A", "B"], and no labels yields an empty list, never null.
        if (dbRecordList != null) {
            for (DB_Label dbRecord : dbRecordList) {
                labelNames.add(dbRecord.getLabelName());
            }
        }
        return labelNames;
    }

    public static List<String> getLabelNameList() {
        List<String> labelNames = new ArrayList<>();
        // Same distinct-name listing, but over all records from RecordManager.getList(null, null)
        // instead of one record, and with no ordering.
        List<RecordModel> recordModels = RecordManager.getList(null, null);
        List<String> ids = new ArrayList<>();
        for (RecordModel recordModel : recordModels) {
            ids.add(recordModel.getRecordId());
        }
        List<DB_Label> dbRecordList = SQLite.select().from(DB_Label.class).
                where(DB_Label_Table.isDelete.eq(0))
                .and(DB_Label_Table.recordId.in(ids))
                .and(DB_Label_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .groupBy(DB_Label_Table.labelName)
                .queryList();
        if (dbRecordList != null) {
            for (DB_Label dbRecord : dbRecordList) {
                labelNames.add(dbRecord.getLabelName());
            }
        }
        return labelNames;
    }


}
