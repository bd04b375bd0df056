/*
 * Reads and writes stroke rows in the local DBFlow table DB_Stroke and asks a remote service to
 * recognize text from a stroke list. Most queries filter on columns r and n, and several take the
 * row with the largest ut. syncData and deleteData parse JSON arrays into rows, bulk-insert them
 * in one transaction and return the distinct "r_n" keys they touched. deleteStroke keeps the row
 * but sets e to 1, and getStrokePages and getPageLastStroke skip such rows by requiring e equal to
 * 0. Rows are handed out as StrokeModel, and saveStroke and deleteStroke cast them back to
 * DB_Stroke, so callers must pass objects obtained from this class.
 */
package com.welraria.zbcloudwrite.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.PropertyFactory;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke_Table;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;

import java.util.ArrayList;
import java.util.List;

public class StrokeManager {


    /**
     * Returns the row with matching r and the largest ut, or null if there is none; orderBy with
     * false sorts descending, so querySingle takes the newest row.
     */
    public static StrokeModel getRecentStroke(String rawData) {
        DB_Stroke stroke = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.eq(rawData))
                  .orderBy(DB_Stroke_Table.ut, false)
                .querySingle();
        return stroke;
    }

    /**
     * Matches r, n and a v of "illustration" with no ordering, so if several rows match, the
     * database decides which one is returned; null when none match.
     */
    private static DB_Stroke getImageEditStroke(String rawData, int pointCount) {
        DB_Stroke stroke = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.eq(rawData))
                .and(DB_Stroke_Table.n.eq(pointCount))
                .and(DB_Stroke_Table.v.eq("illustration"))
                .querySingle();
        return stroke;
    }

    /**
     * Only v, n, r and ut are set; every other column keeps the DB_Stroke default.
     */
    public static void createImageEditStroke(String rawData, int pointCount) {
        DB_Stroke stroke = new DB_Stroke();
        stroke.setV("illustration");
        stroke.setN(pointCount);
        stroke.setR(rawData);
        stroke.setUt(System.currentTimeMillis());
        stroke.insert();
    }

    /**
     * Refreshes only ut when an "illustration" row for this r and n exists, otherwise creates one,
     * so repeated calls with the same arguments touch a single row.
     */
    public static void upateImageEditStroke(String rawData, int pointCount) {
        DB_Stroke stroke = getImageEditStroke(rawData, pointCount);
        if (stroke == null) {
            createImageEditStroke(rawData, pointCount);
        } else {
            stroke.setUt(System.currentTimeMillis());
            stroke.update();
        }
    }

    /**
     * Returns every row for r and n, including those with e set, copied into a list typed as
     * StrokeModel; a null query result gives an empty list.
     */
    public static List<StrokeModel> getPageStroke(String rawData, int pointCount) {
        List<DB_Stroke> strokeList = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.eq(rawData))
                .and(DB_Stroke_Table.n.eq(pointCount))
                .queryList();
        if (strokeList != null) {
            List<StrokeModel> list = new ArrayList<>(strokeList);
            return list;
        }
        return new ArrayList<>();
    }


    /**
     * Unsaved row holding only UserManager.v; callers fill it in and pass it to
     * saveStroke(StrokeModel).
     */
    public static StrokeModel createEmptyStroke() {
        DB_Stroke stroke = new DB_Stroke();
        stroke.setV(UserManager.v);
        return stroke;
    }

    /**
     * The cast throws ClassCastException unless the model is a DB_Stroke; true when insert returns
     * a positive value.
     */
    public static boolean saveStroke(StrokeModel stroke) {
        return ((DB_Stroke) stroke).insert() > 0;
    }

    /**
     * Copies c, t, n, x1, y1, st, d and p from the offline model, sets r and v here and inserts;
     * ut is left unset.
     */
    public static StrokeModel saveStroke(String rawData, OfflineStrokeModel stroke) {
        DB_Stroke newStroke = new DB_Stroke();
        newStroke.setV(UserManager.v);
        newStroke.setR(rawData);
        newStroke.setC(stroke.getC());
        newStroke.setT(stroke.getT());
        newStroke.setN(stroke.getN());
        newStroke.setX1(stroke.getX1());
        newStroke.setY1(stroke.getY1());
        newStroke.setSt(stroke.getSt());
        newStroke.setD(stroke.getD());
        newStroke.setP(stroke.getP());
        newStroke.insert();
        return newStroke;
    }


    /**
     * 获取一个笔记本记录中未删除笔迹所在的页码集合
     *
     * @param recordId 记录id
     */
    public static List<Integer> getStrokePages(String recordId) {
        List<Integer> result = new ArrayList<>();
        // Selecting only n and grouping by it yields one row per distinct n value, so only n is
        // read from each row.
        List<DB_Stroke> strokeList = SQLite.select(DB_Stroke_Table.n).from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.eq(recordId))
                .and(DB_Stroke_Table.e.eq(0))
                .groupBy(DB_Stroke_Table.n)
                .queryList();
        if (strokeList != null) {
            for (DB_Stroke stroke : strokeList) {
                result.add(stroke.getN());
            }
        }
        return result;
    }

    /**
     * Same newest-first pick as getRecentStroke, narrowed to one n and to rows with e equal to 0.
     */
    public static StrokeModel getPageLastStroke(String rawData, int pointCount) {
        DB_Stroke stroke = SQLite.select().from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.eq(rawData))
                .and(DB_Stroke_Table.n.eq(pointCount))
                .and(DB_Stroke_Table.e.eq(0))
                .orderBy(DB_Stroke_Table.ut, false)
                .querySingle();
        return stroke;
    }

    /**
     * Limits the rows to r values that appear as record ids in RecordManager.getList(null, null).
     * Example: two rows with the same r and n, ut 5000 and 9000, on the same local day collapse
     * into one row with ut 9000.
     */
    public static List<StrokeModel> getTimeLine() {
        List<RecordModel> records = RecordManager.getList(null, null);
        List<String> recordIds = new ArrayList<>();
        for (RecordModel model : records) {
            recordIds.add(model.getRecordId());
        }
        // One row per r, n and local day of ut (epoch milliseconds), carrying the largest ut of
        // that group. Only r, n and ut are filled in the returned models.
        List<DB_Stroke> strokes = SQLite.select(
                DB_Stroke_Table.r,
                DB_Stroke_Table.n,
                new Method("strftime", PropertyFactory.from("%Y-%m-%d"),
                        DB_Stroke_Table.ut.div(PropertyFactory.from(1000)),
                        PropertyFactory.from("unixepoch"), PropertyFactory.from("localtime")).as("updateDate"),
                Method.max(DB_Stroke_Table.ut).as("ut"))
                .from(DB_Stroke.class)
                .where(DB_Stroke_Table.r.in(recordIds))
                .orderBy(DB_Stroke_Table.ut, false)
                .groupBy(NameAlias.of("r"), NameAlias.of("n"), NameAlias.of("updateDate"))
                .queryList();
        return new ArrayList<>(strokes);
    }

    public static List<String> syncData(String data) {
        // Null or empty input returns an empty list before any parsing or database work.
        if (TextUtils.isEmpty(data))
            return new ArrayList<>();
        List<String> recordIds = new ArrayList<>();
        List<DB_Stroke> list = JSONArray.parseArray(data, DB_Stroke.class);
        // Every parsed row is inserted within a single transaction on AppDatabaseNew.
        FlowManager.getDatabase(AppDatabaseNew.class)
                .executeTransaction(new ProcessModelTransaction.Builder<DB_Stroke>(BaseModel::insert).addAll(list).build());
        // Keys join r and n with an underscore, e.g. r "a" and n 3 give "a_3"; the contains check
        // keeps each key once, in order of first appearance.
        for (DB_Stroke model : list) {
            if (!recordIds.contains(model.getR() + "_" + model.getN())) {
                recordIds.add(model.getR() + "_" + model.getN());
            }
        }
        return recordIds;
    }


    /**
     * Each incoming row removes the local row with the same v and st, and afterwards all incoming
     * rows are inserted, so matched local rows are replaced by the incoming versions. Keys are
     * returned only for rows that had a local match.
     */
    public static List<String> deleteData(String data) {
        List<String> recordIds = new ArrayList<>();
        List<DB_Stroke> list = JSONArray.parseArray(data, DB_Stroke.class);
        if (list != null && list.size() > 0) {
            LogUtils.e("删除删除", list.size());
            for (DB_Stroke model : list) {
                // querySingle means at most one local row is deleted per incoming item.
                DB_Stroke stroke = SQLite.select().from(DB_Stroke.class)
                        .where(DB_Stroke_Table.v.eq(model.getV()))
                        .and(DB_Stroke_Table.st.eq(model.getSt()))
                        .querySingle();
                if (stroke != null) {
                    stroke.delete();
                    if (!recordIds.contains(model.getR() + "_" + model.getN())) {
                        recordIds.add(model.getR() + "_" + model.getN());
                    }
                }
            }
            // Runs after the deletions and inserts all parsed rows, including those that matched
            // nothing locally.
            FlowManager.getDatabase(AppDatabaseNew.class)
                    .executeTransaction(new ProcessModelTransaction.Builder<DB_Stroke>(BaseModel::insert).addAll(list).build());
        }
        return recordIds;
    }


    /**
     * 识别笔记本文字
     */
    public static String getDiscernText(List<StrokeModel> list) {
        // Posts the list as body parameter "strokeList" to BusinessType.distinguish; on success
        // returns the "data" string of the JSON reply, otherwise null.
        ZBParams params = new ZBParams();
        params.addBodyParam("strokeList", list);
        ZBResultString result = BusinessUtil.getString(BusinessType.distinguish, params);
        if (result.isSuccess()) {
            JSONObject json = JSONObject.parseObject(result.getResult());
            return json.getString("data");
        }
        return null;
    }


    /**
     * Marks the row deleted instead of removing it: e becomes 1, et and ut become the current
     * time, and the result of update is returned; the cast requires a DB_Stroke.
     */
    public static boolean deleteStroke(StrokeModel stroke) {
        DB_Stroke tmpStroke = (DB_Stroke) stroke;
        tmpStroke.setE(1);
        tmpStroke.setEt(System.currentTimeMillis());
        tmpStroke.setUt(System.currentTimeMillis());
        return tmpStroke.update();
    }
}
