/*
 * Manages images placed on a record page. Each bitmap is saved as a JPEG file under
 * IllustrationPath(), and a DB_Illustration row holds its position, size, rotation, stacking order
 * (z) and file name. Create, change and delete each set updateTime and then call
 * StrokeManager.upateImageEditStroke for the record and page, and that updateTime is what
 * DataSyncManager.getLocalData compares with its cutoff. Deletion only sets isDelete to 1, and the
 * list and z-order queries skip such rows.
 */
package com.welraria.zbcloudwrite.business;

import android.graphics.Bitmap;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.databasenew.DB_Illustration;
import com.welraria.zbcloudwrite.business.databasenew.DB_Illustration_Table;
import com.welraria.zbcloudwrite.model.IllustrationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @description: 插图增删改查管理
 */
public class IllustrationManager {


    /**
     * Two separate UUIDs are used, one for the file name and one for the row id. If the bitmap
     * cannot be saved, no row is written and null is returned. A signed-in user is needed because
     * userId comes from currentUserInfo.
     */
    public static IllustrationModel createImage(Bitmap bitmap, String recordId, int pageNum, int x, int y, int w, int h, float rotate) {
        String path = UUID.randomUUID().toString() + ".jpg";
        IllustrationModel illustrationModel;

        if (ZBBitmapUtil.saveBitmap(bitmap, MyApp.IllustrationPath() + "/" + path)) {

            DB_Illustration db_illustration = new DB_Illustration();
            db_illustration.setIllustrationId(UUID.randomUUID().toString());
            db_illustration.setW(w);
            db_illustration.setH(h);
            db_illustration.setX(x);
            db_illustration.setY(y);
            // z is one above the current highest on the page, so with live images at z 0 and 2 the
            // new image gets z 3 and is drawn on top.
            db_illustration.setZ(getMaxZindex(recordId, pageNum));
            //关联记录
            db_illustration.setRecordId(recordId);
            db_illustration.setRotate(rotate);

            db_illustration.setPageNum(pageNum);
            db_illustration.setImageName(path);
            db_illustration.setUpdateTime(System.currentTimeMillis());
            // createTime and updateTime come from two separate clock reads, so they can differ by
            // a millisecond.
            db_illustration.setCreateTime(System.currentTimeMillis());
            db_illustration.setUserId("" + UserManager.currentUserInfo.getUserId());
            db_illustration.setCreateDevice(UserManager.v);
            db_illustration.insert();
            StrokeManager.upateImageEditStroke(recordId, pageNum);
            illustrationModel = db_illustration;
        } else {
            illustrationModel = null;
        }

        return illustrationModel;
    }

    /**
     * The lookup does not check isDelete, so a soft-deleted image can still be changed. The method
     * returns false only when no row has this id. z, page and file are left as they are.
     */
    public static boolean changeImage(String illustrationId, int x, int y, int w, int h, float rotate) {

        DB_Illustration db_illustration = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.illustrationId.eq(illustrationId))
                .querySingle();

        if (db_illustration != null) {
            db_illustration.setX(x);
            db_illustration.setY(y);
            db_illustration.setW(w);
            db_illustration.setH(h);
            db_illustration.setUpdateTime(System.currentTimeMillis());
            db_illustration.setRotate(rotate);
            db_illustration.update();
            StrokeManager.upateImageEditStroke(db_illustration.getRecordId(), db_illustration.getPageNum());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Always returns true, even when no row matches. The update runs first, and the select
     * afterwards only finds the record and page for the stroke refresh. The image file is not
     * removed here.
     */
    public static boolean deleteImage(String illustrationId) {
        SQLite.update(DB_Illustration.class).set(DB_Illustration_Table.isDelete.eq(1),
                DB_Illustration_Table.deleteTime.eq(System.currentTimeMillis()),
                DB_Illustration_Table.updateTime.eq(System.currentTimeMillis()))
                .where(DB_Illustration_Table.illustrationId.eq(illustrationId))
                .execute();

        DB_Illustration db_illustration = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.illustrationId.eq(illustrationId))
                .querySingle();
        if (db_illustration != null) {
            StrokeManager.upateImageEditStroke(db_illustration.getRecordId(), db_illustration.getPageNum());
        }

        return true;
    }


    /**
     * Returns a fresh list of the live images on one record page. The query sets no order, so any
     * stacking order has to come from z.
     */
    public static List<IllustrationModel> getList(String recordId, int pageNum) {
        List<DB_Illustration> illustrations = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.isDelete.eq(0))
                .and(DB_Illustration_Table.recordId.eq(recordId))
                .and(DB_Illustration_Table.pageNum.eq(pageNum))
                .queryList();
        if (illustrations != null) {
            return new ArrayList<>(illustrations);
        } else {
            return null;
        }
    }

    /**
     * 获取新插图的 zindex（当前最大值 + 1，没有插图时为 0）
     */
    public static int getMaxZindex(String recordId, int pageNum) {
        //获取最大的 z
        DB_Illustration query = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.isDelete.eq(0))
                .and(DB_Illustration_Table.recordId.eq(recordId))
                .and(DB_Illustration_Table.pageNum.eq(pageNum))
                .orderBy(DB_Illustration_Table.z, false)
                .querySingle();
        // Sorting by z descending and taking the first row gives the highest z. For example, a top
        // z of 4 gives 5, and a page with no live images gives 0. Deleted images are ignored, so
        // after the top image is deleted its z can be handed out again.
        if (query != null) {
            return query.getZ() + 1;
        }

        return 0;
    }
}
