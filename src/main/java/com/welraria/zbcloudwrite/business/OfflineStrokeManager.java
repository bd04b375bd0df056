/*
 * Stores offline stroke rows in DB_OfflineStroke, scoped by the signed-in user's id held in the
 * user field. createEmptyOfflineStroke builds an unsaved row with user and v filled in. The caller
 * completes that row and passes it to addOfflineStroke, which inserts it. getList reads all of the
 * user's rows, and clearOfflineData deletes them all. Every method needs a signed-in user.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.business.databasenew.DB_OfflineStroke;
import com.welraria.zbcloudwrite.business.databasenew.DB_OfflineStroke_Table;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 离线笔迹管理
 */
public class OfflineStrokeManager {


    public static List<OfflineStrokeModel> getList() {

        List<DB_OfflineStroke> list = SQLite.select()
                .from(DB_OfflineStroke.class)
                .where(DB_OfflineStroke_Table.user.eq(UserManager.currentUserInfo.getUserId()))
                .queryList();

        return new ArrayList<>(list);
    }

    public static void clearOfflineData() {

        SQLite.delete().from(DB_OfflineStroke.class)

                .where(DB_OfflineStroke_Table.user.eq(UserManager.currentUserInfo.getUserId()))

                .execute();

    }

    public static OfflineStrokeModel createEmptyOfflineStroke() {
        DB_OfflineStroke db_offlineStroke = new DB_OfflineStroke();
        db_offlineStroke.setUser(UserManager.currentUserInfo.getUserId());
        db_offlineStroke.setV(UserManager.v);
        return db_offlineStroke;
    }


    public static boolean addOfflineStroke(OfflineStrokeModel offlineStroke) {
        // Only DB_OfflineStroke instances, such as those from createEmptyOfflineStroke, can be
        // added; any other OfflineStrokeModel throws ClassCastException. True means the insert
        // reported exactly 1.
        DB_OfflineStroke db_offlineStroke = (DB_OfflineStroke) offlineStroke;
        if (db_offlineStroke.insert() == 1) {
            return true;
        } else {
            return false;
        }
    }


}
