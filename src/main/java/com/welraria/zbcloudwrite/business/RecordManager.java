/*
 * Manages handwriting notes (records) in the local DBFlow database and wraps the server calls for
 * note audio and sharing. Local reads keep only rows with isDelete 0. Removal is a soft delete:
 * the isDelete flag is set and the row stays. Each returned model gets its book attached through
 * BookManager.getDetail. syncData merges server lists into five local tables, with the newer
 * updateTime winning. The network methods build ZBParams, call BusinessUtil.getString, and parse
 * the fastjson reply. Methods that read UserManager.currentUserInfo need a logged-in user first.
 */
package com.welraria.zbcloudwrite.business;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.welraria.common.ZBFileUtil;
import com.welraria.httpclient.ZBFileParam;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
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
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.PageListModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.model.StrokeModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 笔迹操作
 */
public class RecordManager {

    /**
     * Every method is static, so no instance is needed.
     */
    public RecordManager() {

    }

    /**
     * 创建笔记
     *
     * @param bookId
     * @param title
     * @return
     */
    public static RecordModel createRecord(String bookId, String title) {
        // Precondition: UserManager.currentUserInfo must be set, or getUserId throws. The ID is a
        // fresh random UUID, so repeated calls with the same book and title create separate notes.
        DB_Record dB_Record = new DB_Record();
        String recordId = UUID.randomUUID().toString();
        dB_Record.setRecordId(recordId);
        LogUtils.e("新创建recordId",dB_Record.getRecordId());
        dB_Record.setUserId(UserManager.currentUserInfo.getUserId());
        dB_Record.setBookId(bookId);
        dB_Record.setTitle(title);
        dB_Record.setCreateDevice(UserManager.v);
        // createTime and updateTime come from two separate clock reads, so they can differ by a
        // few milliseconds.
        dB_Record.setCreateTime(System.currentTimeMillis());
        Log.e("主键", recordId + "-----" + dB_Record.getRecordId() + "---" + dB_Record.getBookId() + "----" + dB_Record.getTitle());
        dB_Record.setUpdateTime(System.currentTimeMillis());
        dB_Record.insert();
        // Re-reads the inserted row through getDetail so the returned model has its book model
        // attached, just as models from getList do.
        return getDetail(dB_Record.getRecordId());
    }

    /**
     * 获取笔记详情
     *
     * @param recordId
     * @return
     */
    public static RecordModel getDetail(String recordId) {
        // Returning the DB_Record as a RecordModel works because DB_Record is a subtype of it.
        // Deleted rows are filtered out, so a soft-deleted ID gives null.
        DB_Record model = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.recordId.eq(recordId))
                .and(DB_Record_Table.isDelete.eq(0))
                .querySingle();
        if (model == null) {
            return null;
        }
        model.setBookModel(BookManager.getDetail(model.getBookId()));
        return model;
    }

    /**
     * Same as getDetail except for the descending createTime order. That order only matters when
     * several live rows share the recordId, in which case querySingle returns the newest-created
     * one.
     */
    public static RecordModel getInvertedOrderDetail(String recordId) {
        DB_Record model = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.recordId.eq(recordId))
                .and(DB_Record_Table.isDelete.eq(0))
                .orderBy(DB_Record_Table.createTime, false)
                .querySingle();
        if (model == null) {
            return null;
        }
        model.setBookModel(BookManager.getDetail(model.getBookId()));
        return model;
    }

    /**
     * 获取最近更新的笔记（比较笔记与其笔迹的更新时间）
     *
     * @return
     */
    public static RecordModel getRecentRecord() {
        // Picks the user's most recently touched note that is neither deleted nor stored. Records
        // are sorted newest updateTime first, so index 0 is the latest edited record.
        List<DB_Record> list = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Record_Table.isDelete.eq(0))
                .and(DB_Record_Table.isStorage.eq(0))
                .orderBy(DB_Record_Table.updateTime, false).queryList();
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> recordids = new ArrayList<>();
        for (DB_Record item : list) {
            recordids.add(item.getRecordId());
        }
        // Finds the single stroke with the largest ut among all strokes whose r value is in the
        // candidate ID list.
        DB_Stroke dB_Stroke = SQLite.select().from(DB_Stroke.class).where(DB_Stroke_Table.r.in(recordids)).orderBy(DB_Stroke_Table.ut, false).querySingle();
        // Example: record A has updateTime 100, record B has updateTime 50, and the newest stroke
        // has ut 120 and r equal to B. Since 120 is not less than 100, B is returned. If ut
        // equalled 100, the stroke's record would still win because the test is strictly
        // less-than.
        if (dB_Stroke == null || dB_Stroke.getUt() < list.get(0).getUpdateTime()) {
            return getDetail(list.get(0).getRecordId());
        }
        return getDetail(dB_Stroke.getR());
    }

    /**
     * 清空表
     */
    public static void deleteTable() {
        // Physically removes rows for every user, unlike delete, which only sets isDelete. Under
        // SQL comparison rules a NULL bookId fails the notEq condition, so such rows stay.
        SQLite.delete().from(DB_Record.class).where(DB_Record_Table.bookId.notEq("")).execute();
    }


    /**
     * 获取笔记列表
     *
     * @param bookId
     * @return
     */
    public static List<RecordModel> getList(String bookId, Integer isStorage) {
        // Returns null rather than an empty list when no user is logged in.
        if (UserManager.currentUserInfo == null) {
            return null;
        }
        if (UserManager.currentUserInfo.getUserId() == null) {
            return null;
        }
        // Extra conditions are appended to this same builder. A null isStorage leaves stored and
        // unstored notes both included, and an empty or null bookId spans all books.
        Where dB_Where = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Record_Table.isDelete.eq(0));
        if (isStorage != null) {
            dB_Where.and(DB_Record_Table.isStorage.eq(isStorage));
        }
        if (!TextUtils.isEmpty(bookId)) {
            dB_Where.and(DB_Record_Table.bookId.eq(bookId));
        }
        // Newest-created first. Each row is then re-read through getDetail, which costs one extra
        // query plus a book lookup per note, so every entry carries its book model.
        List<DB_Record> list = dB_Where.orderBy(DB_Record_Table.createTime, false).queryList();
        ArrayList<RecordModel> arrayList = new ArrayList<>();
        for (DB_Record item : list) {
            arrayList.add(getDetail(item.getRecordId()));
        }
        return arrayList;
    }

    /**
     * Mirrors getList but has no null check on currentUserInfo itself, so a user must be logged in
     * before calling. Entries come from getInvertedOrderDetail instead of getDetail.
     */
    public static List<RecordModel> getListInvertedOrder(String bookId, Integer isStorage) {
        if (UserManager.currentUserInfo.getUserId() == null) {
            return null;
        }
        Where dB_Where = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                .and(DB_Record_Table.isDelete.eq(0));
        if (isStorage != null) {
            dB_Where.and(DB_Record_Table.isStorage.eq(isStorage));
        }
        if (!TextUtils.isEmpty(bookId)) {
            dB_Where.and(DB_Record_Table.bookId.eq(bookId));
        }
        List<DB_Record> list = dB_Where.orderBy(DB_Record_Table.createTime, false).queryList();
        ArrayList<RecordModel> arrayList = new ArrayList<>();
        for (DB_Record item : list) {
            arrayList.add(getInvertedOrderDetail(item.getRecordId()));
        }
        return arrayList;
    }

    /**
     * 重命名
     *
     * @param recordId
     * @param title
     * @return
     */
    public static boolean rename(String recordId, String title) {
        // Lookup ignores isDelete, so soft-deleted notes can also be renamed. Returns false when
        // no row matches, otherwise the result of update.
        DB_Record dB_Record = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.recordId.eq(recordId))
                .querySingle();
        if (dB_Record != null) {
            dB_Record.setTitle(title);
            dB_Record.setUpdateTime(System.currentTimeMillis());
            return dB_Record.update();
        }
        return false;
    }

    /**
     * 设置存储状态
     *
     * @param recordId
     * @return
     */
    public static boolean setStroage(String recordId, int isStorage) {
        // isStorage is stored as given, but getRecentRecord only treats 0 as not stored. Both
        // updateTime and storageTime are stamped, so the change counts as newer during syncData
        // merges.
        DB_Record dB_Record = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.recordId.eq(recordId))
                .querySingle();
        if (dB_Record != null) {
            dB_Record.setIsStorage(isStorage);
            dB_Record.setUpdateTime(System.currentTimeMillis());
            dB_Record.setStorageTime(System.currentTimeMillis());
            // Attaches the book model to the row object before the update.
            dB_Record.setBookModel(BookManager.getDetail(dB_Record.getBookId()));
            return dB_Record.update();
        }
        return false;
    }

    /**
     * 删除
     *
     * @param recordId
     * @return
     */
    public static boolean delete(String recordId) {
        // Soft delete: the row stays, but getDetail and the list queries skip it from now on. The
        // deleteTime is recorded alongside the bumped updateTime.
        DB_Record dB_Record = SQLite.select().from(DB_Record.class)
                .where(DB_Record_Table.recordId.eq(recordId))
                .querySingle();
        if (dB_Record != null) {
            dB_Record.setIsDelete(1);
            dB_Record.setUpdateTime(System.currentTimeMillis());
            dB_Record.setDeleteTime(System.currentTimeMillis());
            // The collection is cancelled before the record update runs. If the update then
            // returns false, the collection is already cancelled.
            CollectionManager.cancelCollection(recordId);
            return dB_Record.update();
        }
        return false;
    }

    /**
     * 增加语音
     *
     * @param recordId
     * @param address
     * @return
     */
    public static AudioModel createAudio(String recordId, String name, String address) {
        // Reads the whole file at address into memory, then uploads it as a multipart file part.
        // The result counts as a success only when the transport succeeds and the JSON code equals
        // 1.
        try {
            byte[] strokeFileByte = ZBFileUtil.readAllBytes(address);
            ZBParams p = new ZBParams();
            p.addBodyFileParam("fileStroke", new ZBFileParam("audio.zip", strokeFileByte));
            p.addBodyParam("recordId", recordId);
            p.addBodyParam("title", name);
            ZBResultString resultString = BusinessUtil.getString(BusinessType.addAudioNew, p);
            if (resultString.isSuccess()) {
                JSONObject json = JSONObject.parseObject(resultString.getResult());
                // getInteger returns an Integer that is unboxed for the == comparison, so a reply
                // without code throws a NullPointerException. The catch below turns that into
                // null.
                if (json.getInteger("code") == 1) {
                    return JSONObject.parseObject(json.getString("data"), AudioModel.class);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, malformed JSON or a missing code, ends here
            // and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取语音列表
     *
     * @param recordId
     * @return
     */
    public static List<AudioModel> getAudioList(String recordId) {
        // Unlike createAudio there is no try/catch here, so a malformed reply or a missing code
        // propagates as an exception instead of returning null.
        ZBParams p = new ZBParams();
        p.addUrlParam("recordId", recordId);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.audioList, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            if (json.getInteger("code") == 1) {
                PageListModel model = json.getObject("data", PageListModel.class);
                // Turns the untyped list value back into JSON and parses it again so each element
                // becomes an AudioModel.
                return JSONArray.parseArray(JSONObject.toJSONString(model.getListValue()), AudioModel.class);
            }
        }
        return null;
    }

    /**
     * 将同步数据合并到本地数据库，返回处理的条数
     *
     * @param data
     * @return
     */
    public static int syncData(String data) {
        // Returns the total size of every non-empty list present, whether each item was inserted,
        // updated or skipped. Example: 3 records (one newer, one older, one new) and 2 labels give
        // 5.
        if (data == null) {
            return 0;
        }
        int result = 0;
        JSONObject json = JSONObject.parseObject(data);
        // Tables are merged in the order records, bookmarks, collections, labels, illustrations.
        // Each row is written on its own with no enclosing transaction, so an exception partway
        // through leaves the earlier rows written.
        if (json.containsKey("recordList")) {
            Log.e("recordList", json.getString("recordList"));
            List<DB_Record> recordList = JSONArray.parseArray(json.getString("recordList"), DB_Record.class);
            if (recordList != null && recordList.size() > 0) {
                for (DB_Record ls : recordList) {
                    DB_Record dB_Record = SQLite.select().from(DB_Record.class)
                            .where(DB_Record_Table.recordId.eq(ls.getRecordId())).querySingle();
                    if (dB_Record != null) {
                        // Last write wins by updateTime. The comparison is strictly less-than, so
                        // an incoming row with an equal timestamp is skipped.
                        if (dB_Record.getUpdateTime() < ls.getUpdateTime()) {
                            ls.update();
                        }
                    } else {
                        ls.insert();
                    }
                }
                result += recordList.size();
            }
        }
        if (json.containsKey("bookMarkList")) {
            List<DB_BookMark> bookMarkList = JSONArray.parseArray(json.getString("bookMarkList"), DB_BookMark.class);
            if (bookMarkList != null && bookMarkList.size() > 0) {
                for (DB_BookMark ls : bookMarkList) {
                    // Only the bookmark lookup is also limited to the current user, so this branch
                    // requires a logged-in user. A matching ID owned by another user is not found,
                    // and an insert is attempted instead.
                    DB_BookMark dB_BookMark = SQLite.select().from(DB_BookMark.class)
                            .where(DB_BookMark_Table.bookMarkId.eq(ls.getBookMarkId()))
                            .and(DB_BookMark_Table.userId.eq(UserManager.currentUserInfo.getUserId()))
                            .querySingle();
                    if (dB_BookMark != null) {
                        if (dB_BookMark.getUpdateTime() < ls.getUpdateTime()) {
                            // Copies the local id onto the incoming object so the update is keyed
                            // by the same id as the existing row.
                            ls.setId(dB_BookMark.getId());
                            ls.update();
                        }
                    } else {
                        ls.insert();
                    }
                }
                result += bookMarkList.size();
            }
        }

        if (json.containsKey("collectionList")) {
            List<DB_Collection> collectionList = JSONArray.parseArray(json.getString("collectionList"), DB_Collection.class);
            if (collectionList != null && collectionList.size() > 0) {
                for (DB_Collection ls : collectionList) {
                    // Collections, labels and illustrations follow the same pattern: look up by
                    // their own ID, update only if newer, and insert when absent.
                    DB_Collection dB_Collection = SQLite.select().from(DB_Collection.class)
                            .where(DB_Collection_Table.collectionId.eq(ls.getCollectionId()))
                            .querySingle();

                    if (dB_Collection != null) {
                        if (dB_Collection.getUpdateTime() < ls.getUpdateTime()) {
                            ls.update();
                        }
                    } else {
                        ls.insert();
                    }
                }
                result += collectionList.size();
            }
        }

        if (json.containsKey("labelList")) {
            List<DB_Label> labelList = JSONArray.parseArray(json.getString("labelList"), DB_Label.class);
            if (labelList != null && labelList.size() > 0) {
                for (DB_Label ls : labelList) {
                    DB_Label dB_Label = SQLite.select().from(DB_Label.class)
                            .where(DB_Label_Table.labelId.eq(ls.getLabelId()))
                            .querySingle();
                    if (dB_Label != null) {
                        if (dB_Label.getUpdateTime() < ls.getUpdateTime()) {
                            ls.update();
                        }
                    } else {
                        ls.insert();
                    }
                }
                result += labelList.size();
            }
        }

        if (json.containsKey("illustrationList")) {
            List<DB_Illustration> illustrationList = JSONArray.parseArray(json.getString("illustrationList"), DB_Illustration.class);
            if (illustrationList != null && illustrationList.size() > 0) {
                for (DB_Illustration ls : illustrationList) {
                    DB_Illustration dB_Illustration = SQLite.select().from(DB_Illustration.class)
                            .where(DB_Illustration_Table.illustrationId.eq(ls.getIllustrationId()))
                            .querySingle();
                    if (dB_Illustration != null) {
                        if (dB_Illustration.getUpdateTime() < ls.getUpdateTime()) {
                            ls.update();
                        }
                    } else {
                        ls.insert();
                    }
                }
                result += illustrationList.size();
            }
        }
        return result;
    }

    /**
     * 笔迹分享
     *
     * @return
     */
    public static ShareModel strokeShare(String pageId, String title, List<StrokeModel> data) {
        // pageId is sent under the key bookId. A successful transport is enough, and the code
        // field is not checked before data is parsed. On failure, the server message is toasted
        // and null is returned.
        ZBParams p = new ZBParams();
        p.addBodyParam("bookId", pageId);
        p.addBodyParam("title", title);
        p.addBodyParam("strokeList", data);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.strokeShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return JSONObject.parseObject(json.getString("data"), ShareModel.class);
        }
        ToastUtils.showShort(resultString.getMessage());
        return null;
    }

    /**
     * 新笔迹分享
     *
     * @return
     */
    public static ShareModel strokeShareNew(String pageId, String title, String music, List<StrokeModel> data, Bitmap bitmap) {
        // All text fields and the stroke list are packed into one JSON string sent as the single
        // data body field, instead of separate fields as in strokeShare.
        ZBParams p = new ZBParams();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bookId", pageId);
        jsonObject.put("title", title);
        jsonObject.put("strokeList", data);
        jsonObject.put("music", music);
        p.addBodyParam("data", jsonObject.toJSONString());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap must be non-null. PNG is lossless, so the quality value 100 has no effect on
        // the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        p.addBodyFileParam("image", new ZBFileParam("dd.png", byteArray));
        // Posts to the same BusinessType.strokeShare endpoint as strokeShare, but with the JSON
        // field and an image file part.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.strokeShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return JSONObject.parseObject(json.getString("data"), ShareModel.class);
        }
        ToastUtils.showShort(resultString.getMessage());
        return null;
    }

    /**
     * 语音分享
     *
     * @param audioId
     * @return
     */
    public static ShareModel audioShare(String audioId, String title) {
        // The audio ID and title go in the URL. The success path parses data without checking
        // code, and failure toasts the message and returns null.
        ZBParams p = new ZBParams();
        p.addUrlParam("audioId", audioId);
        p.addUrlParam("title", title);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.audioShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return JSONObject.parseObject(json.getString("data"), ShareModel.class);
        }
        ToastUtils.showShort(resultString.getMessage());
        return null;
    }

    /**
     * 新语音分享
     *
     * @param audioId
     * @return
     */
    public static ShareModel audioShareNew(String audioId, String title) {
        // Identical to audioShare except that it calls BusinessType.audioShareNew.
        ZBParams p = new ZBParams();
        p.addUrlParam("audioId", audioId);
        p.addUrlParam("title", title);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.audioShareNew, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return JSONObject.parseObject(json.getString("data"), ShareModel.class);
        }
        ToastUtils.showShort(resultString.getMessage());
        return null;
    }

    /**
     * 删除语音文件
     *
     * @param audioId
     * @return
     */
    public static boolean deleteAudio(String audioId) {
        ZBParams p = new ZBParams();
        p.addUrlParam("audioId", audioId);

        // The result depends only on transport success. The parsed JSON is not inspected, but
        // malformed JSON still makes fastjson throw instead of returning false.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.deleteAudio, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }

    /**
     * 更新语音列表中的文件名称
     *
     * @param audioId
     * @param title
     * @return
     */
    public static boolean renameAudio(String audioId, String title) {
        ZBParams p = new ZBParams();
        p.addUrlParam("audioId", audioId);
        p.addUrlParam("title", title);
        // Same pattern as deleteAudio: true on transport success, with the reply body parsed but
        // ignored.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.renameAudio, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }

    /**
     * 更新分享列表中的名称
     *
     * @param shareId
     * @param title
     * @return
     */
    public static boolean renameShare(String shareId, String title) {
        ZBParams p = new ZBParams();
        p.addUrlParam("shareId", shareId);
        p.addUrlParam("title", title);
        // Renames a share on the server. The boolean reflects only transport success, not the
        // content of the reply.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.renameShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }

    /**
     * 笔迹分享列表
     *
     * @return
     */
    public static List<ShareModel> getShareList() {
        // Sends no paging parameters. The data object is read as a PageListModel, and its list is
        // converted to ShareModel the same way getAudioList converts audio.
        ZBParams p = new ZBParams();
        ZBResultString resultString = BusinessUtil.getString(BusinessType.getShareList, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            PageListModel model = JSONObject.parseObject(json.getString("data"), PageListModel.class);
            return JSONArray.parseArray(JSONObject.toJSONString(model.getListValue()), ShareModel.class);
        }
        return null;
    }

    /**
     * 删除分享
     *
     * @param shareId
     * @return
     */
    public static boolean deleteShare(String shareId) {
        ZBParams p = new ZBParams();
        p.addUrlParam("shareId", shareId);
        // Returns true whenever the call gets through, whatever the reply says.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.deleteShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }

    /**
     * 分享作废
     *
     * @param shareId
     * @return
     */
    public static boolean cancelShare(String shareId) {
        ZBParams p = new ZBParams();
        p.addUrlParam("shareId", shareId);
        // Sends the same shareId-only request as deleteShare but to the cancel endpoint.
        // recoverShare below reverses it through its own endpoint.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.cancelShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }

    /**
     * 分享恢复
     *
     * @param shareId
     * @return
     */
    public static boolean recoverShare(String shareId) {
        ZBParams p = new ZBParams();
        p.addUrlParam("shareId", shareId);
        // The boolean reflects only transport success, matching the other share calls.
        ZBResultString resultString = BusinessUtil.getString(BusinessType.recoverShare, p);
        if (resultString.isSuccess()) {
            JSONObject json = JSONObject.parseObject(resultString.getResult());
            return true;
        }
        return false;
    }
}
