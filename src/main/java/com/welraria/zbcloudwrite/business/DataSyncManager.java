/*
 * Moves the signed-in user's sync data between the device and the server in both directions.
 * getNetData asks the server for a download URL covering changes since a given timestamp.
 * getLocalData and uploadIllustration both read the same per-user cutoff from the private file
 * named by the username plus "_updateTimeNew": the first collects rows changed after it into one
 * JSON payload, and the second uploads image files for illustrations created after it. uploadData
 * posts an already built JSON string. All three network calls go through BusinessUtil.getString
 * and treat a response as accepted only when its JSON code is 1.
 */
package com.welraria.zbcloudwrite.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.common.ZBFileUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.httpclient.ZBFileParam;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookMark;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookMark_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Collection;
import com.welraria.zbcloudwrite.business.databasenew.DB_Collection_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Illustration;
import com.welraria.zbcloudwrite.business.databasenew.DB_Illustration_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Label;
import com.welraria.zbcloudwrite.business.databasenew.DB_Label_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Record;
import com.welraria.zbcloudwrite.business.databasenew.DB_Record_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke_Table;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 数据同步API接口管理
 */
public class DataSyncManager {


    /**
     * 获取增量更新url
     */
    public static String getNetData(Long updateTime) {
        // Without a signed-in user this returns null, the same result as a failed request or empty
        // data, so callers cannot tell these cases apart.
        if (UserManager.currentUserInfo == null) {
            return null;
        }

        ZBParams zbParams = new ZBParams();
        // A null timestamp is still sent, as an empty updateTime parameter. A value such as 1234
        // is sent as the text "1234".
        if (updateTime != null) {
            zbParams.addUrlParam("updateTime", updateTime + "");
        } else {
            zbParams.addUrlParam("updateTime", "");
        }
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.syncData, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            // Only code 1 is success. Any other code shows the server message as a short toast and
            // falls through to null. A failed request (isSuccess false) returns null without a
            // toast.
            if (jsonObject.getInteger("code") == 1) {
                String urlJson = jsonObject.getString("data");
                // The data field is itself a JSON string holding an object with a url field. When
                // data is empty, null is returned.
                if (TextUtils.isEmpty(urlJson)) {
                    return null;
                }
                JSONObject urlObject = JSONObject.parseObject(urlJson);
                String urlPath = urlObject.getString("url");
                return urlPath;
            } else {
                ToastUtils.showShort(zbResultString.getMessage());
            }
        }
        return null;

    }

    /**
     * 获取本地的增量数据
     */
    public static JSONObject getLocalData() {

        if (UserManager.currentUserInfo == null) {
            return null;
        }
        String userId = UserManager.currentUserInfo.getUserId();
        Long updateTime = null;
        // The cutoff is stored as text. When it is missing or empty the method returns null, so no
        // local changes are gathered until a cutoff has been saved.
        String time = ZBPrivateFileUtil.read(MyApp.getInstance(), UserManager.currentUserInfo.getUsername() + "_updateTimeNew");
        if (!TextUtils.isEmpty(time)) {
            updateTime = Long.parseLong(time);
        }

        if (updateTime == null) {
            return null;
        }
//记录 增量
        List<DB_Record> recordList = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.userId.eq(userId))
                .and(DB_Record_Table.updateTime.greaterThan(updateTime))
                .queryList();
//书签 增量
        List<DB_BookMark> bookMarkList = SQLite.select().from(DB_BookMark.class)
                .where(DB_BookMark_Table.userId.eq(userId))
                .and(DB_BookMark_Table.updateTime.greaterThan(updateTime))
                .queryList();
//收藏 增量
        List<DB_Collection> collectionList = SQLite.select().from(DB_Collection.class)
                .where(DB_Collection_Table.userId.eq(userId))
                .and(DB_Collection_Table.updateTime.greaterThan(updateTime))
                .queryList();
//标签 增量数据
        List<DB_Label> labelList = SQLite.select().from(DB_Label.class)
                .where(DB_Label_Table.userId.eq(userId))
                .and(DB_Label_Table.updateTime.greaterThan(updateTime))
                .queryList();
//插图 增量数据
        List<DB_Illustration> illustrationList = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.userId.eq(userId))
                .and(DB_Illustration_Table.updateTime.greaterThan(updateTime))
                .queryList();
        /**
         * 找到当前用户所有记录的 id
         */
        List<DB_Record> allRecordList = SQLite.select(DB_Record_Table.recordId).from(DB_Record.class)
                .where(DB_Record_Table.userId.eq(userId))
                .queryList();
        // Ids come from all of the user's records, not only the changed ones, so strokes changed
        // on an otherwise unchanged record are still picked up.
        List<String> recordIds = new ArrayList<>();
        for (DB_Record record : allRecordList) {
            recordIds.add(record.getRecordId());
        }
        /**
         * 获取所有的笔迹增量数据
         */
        List<DB_Stroke> strokeList = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.in(recordIds))
                .and(DB_Stroke_Table.e.eq(0))//笔迹
                .and(DB_Stroke_Table.ut.greaterThan(updateTime))
                .queryList();

        //删除笔迹
        List<DB_Stroke> deleteStrokes = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.in(recordIds))
                .and(DB_Stroke_Table.e.eq(1))//删除笔迹
                .and(DB_Stroke_Table.ut.greaterThan(updateTime))
                .queryList();

        // Returns null when all seven lists are empty, which lets callers skip the upload
        // entirely.
        if (recordList.size() <= 0 && bookMarkList.size() <= 0 && collectionList.size() <= 0 && labelList.size() <= 0 && illustrationList.size() <= 0 && strokeList.size() <= 0 && deleteStrokes.size() <= 0) {
            return null;
        }
        // The payload has the shape
        // {"RecordData":{"RecordList","BookMarkList","CollectionList","LabelList","IllustrationList"},"StrokeData":{"StrokeList","DeleteStroke"}}.
        // Strokes with e = 0 go to StrokeList and those with e = 1 go to DeleteStroke. Lists that
        // are empty are still included whenever at least one other list has rows.
        JSONObject jsonObject = new JSONObject();
        JSONObject recordObject = new JSONObject();
        recordObject.put("RecordList", recordList);
        recordObject.put("BookMarkList", bookMarkList);
        recordObject.put("CollectionList", collectionList);
        recordObject.put("LabelList", labelList);
        recordObject.put("IllustrationList", illustrationList);
        jsonObject.put("RecordData", recordObject);

        JSONObject strokeObject = new JSONObject();
        strokeObject.put("StrokeList", strokeList);
        strokeObject.put("DeleteStroke", deleteStrokes);
        jsonObject.put("StrokeData", strokeObject);
        return jsonObject;
    }

    /**
     * Returns true when there is nothing to send, and otherwise only when the server answers with
     * code 1. Rows are filtered on createTime, not updateTime, so an image that was only moved or
     * resized is not sent again. A failed upload shows no toast.
     */
    public static boolean uploadIllustration() {
        if (UserManager.currentUserInfo == null) {
            return false;
        }
        String userId = UserManager.currentUserInfo.getUserId();
        Long updateTime = null;
        String time = ZBPrivateFileUtil.read(MyApp.getInstance(), UserManager.currentUserInfo.getUsername() + "_updateTimeNew");

        if (!TextUtils.isEmpty(time)) {
            updateTime = Long.parseLong(time);
        }

        if (updateTime == null) {
            // Having no cutoff counts as success here, while getLocalData returns null for the
            // same case.
            return true;
        }
//插图 增量数据
        List<DB_Illustration> illustrationList = SQLite.select().from(DB_Illustration.class)
                .where(DB_Illustration_Table.userId.eq(userId))
                .and(DB_Illustration_Table.createTime.greaterThan(updateTime))
                .and(DB_Illustration_Table.isDelete.eq(0))
                .queryList();
        if (illustrationList == null || illustrationList.size() <= 0) {
            return true;
        }
        /**
         * 上传图片数据
         */

        ZBParams zbParams = new ZBParams();
        for (DB_Illustration db_illustration : illustrationList) {

            // Each image file is read whole into memory from IllustrationPath() and added as a
            // body file part keyed by its image name, so "abc.jpg" is read from
            // IllustrationPath()/abc.jpg. All images go out in a single request.
            zbParams.addBodyFileParam(db_illustration.getImageName(), new ZBFileParam(db_illustration.getImageName(), ZBFileUtil.readAllBytes(MyApp.IllustrationPath() + File.separator + db_illustration.getImageName())));

        }
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.uploadIllustration, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            if (jsonObject.getInteger("code") == 1) {
                return true;
            }
        }
        return false;

    }

    /**
     * 上传数据到后台
     */
    public static boolean uploadData(String jsonString) {

        // There is no signed-in check here. A failed request shows its message as a toast, but a
        // response whose code is not 1 returns false silently. This is the reverse of getNetData,
        // which toasts on a non-1 code and stays silent when the request itself fails.
        ZBParams zbParams = new ZBParams();
        zbParams.addBody(jsonString);
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.uploadData, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            if (jsonObject.getInteger("code") == 1) {
                return true;
            }
        } else {
            ToastUtils.showShort(zbResultString.getMessage());
        }
        return false;
    }


}
