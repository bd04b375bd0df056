/*
 * Runs a periodic two-way data sync. startTask creates the single current task, whose background
 * thread sleeps five minutes between calls to doTask until stopTask marks it exited. doTask
 * uploads illustrations and local data, then asks the server for an archive of changes since this
 * user's last sync time. It unzips that archive into the data directory, applies the book, record,
 * stroke and delete data through the managers, and resets the cached strokes of each touched page.
 * Listeners registered on the current task get beginSync before the work and finishSync after it;
 * the isDealing flag keeps a second run from starting while one is active.
 */
package com.welraria.zbcloudwrite.datasync;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.welraria.common.ZBFileUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.DataSyncManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.util.ZipUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据同步
 */
public class DataSyncUtil {

    /**
     * Instances are created only by startTask.
     */
    private DataSyncUtil() {

    }

    Thread taskThread;

    /**
     * Set under the class lock in doTask and cleared in its finally block; volatile so the loop
     * thread and other callers see the change.
     */
    volatile boolean isDealing = false;
    /**
     * Belongs to one task instance, so a new startTask begins with an empty list and listeners
     * registered earlier are not carried over.
     */
    List<DataSyncInterface> dataSyncInterfaceList = new ArrayList<>();
    /**
     * Set by stopTask; the loop checks it both before and after each sleep.
     */
    volatile boolean isExited = false;

    /**
     * Null before startTask and after stopTask; doTask, registerInterface and removeInterface do
     * nothing while it is null.
     */
    private static DataSyncUtil currentTask;

    /**
     * 开始定时数据同步
     */
    public static void startTask() {
        // Flags any earlier loop to exit before the new task replaces it.
        stopTask();
        currentTask = new DataSyncUtil();
        // The loop reads its own task's flag, so stopping or replacing currentTask still ends this
        // loop.
        final DataSyncUtil task = currentTask;
        currentTask.taskThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!task.isExited) {
                    Log.e("currentTask.isExited", task.isExited + "");
                    try {
                        // 5 * 60 * 1000 = 300000 ms, so the first sync happens five minutes after
                        // start, not at once; a swallowed interrupt falls through to the exit
                        // check.
                        Thread.sleep(5 * 60 * 1000);
                    } catch (Exception e) {

                    }
                    // 等待期间已停止则不再同步
                    if (task.isExited) {
                        break;
                    }
                    Log.e("数据同步", "数据同步");
                    doTask();
                }
            }
        });
        currentTask.taskThread.start();
    }

    /**
     * 执行任务
     */
    public static void doTask() {
        // With no network it returns before touching isDealing or notifying listeners.
        if (!ZBNetUtil.isNetWork(MyApp.getInstance())) {
            return;
        }
        // The class lock makes the check and set of isDealing atomic between the timer thread and
        // other callers.
        synchronized (DataSyncUtil.class) {
            // 未启动任务时不同步
            if (currentTask == null) {
                return;
            }
            // 二次方法调入，阻止重复运行
            if (currentTask.isDealing) {
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApp.getInstance(), "正在同步...", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            currentTask.isDealing = true;
        }
        // Declared outside the try so the finally block can tell listeners whether anything
        // changed.
        int bookCount = 0;
        int recordCount = 0;
        int strokeCount = 0;
        try {
            currentTask.isDealing = true;
            // Taken before any upload or download, so changes arriving during this run fall inside
            // the next run's window.
            long newUpdateTime = System.currentTimeMillis();// 同步开始时间
            for (DataSyncInterface dataSyncInterface : currentTask.dataSyncInterfaceList) {
                dataSyncInterface.beginSync();
            }
            // A failed illustration upload throws, skipping data upload, download and saving the
            // time; listeners are still notified in finally.
            boolean uploadSuccess = DataSyncManager.uploadIllustration();
            if (!uploadSuccess) {
                throw new Exception("插图上传失败");
            }
            JSONObject postDataObject = DataSyncManager.getLocalData();
            if (postDataObject != null) {
                // When there is no local data, uploadSuccess keeps the illustration result;
                // otherwise this result decides at the end whether the time is saved.
                uploadSuccess = DataSyncManager.uploadData(postDataObject.toJSONString());
            }
            // 下载数据
            String lastUpdateTimeString = ZBPrivateFileUtil.read(MyApp.getInstance(), UserManager.currentUserInfo.getUsername() + "_updateTimeNew");
            // A missing or empty stored value becomes null, which is passed to getNetData on a
            // user's first sync.
            Long lastUpdateTime = TextUtils.isEmpty(lastUpdateTimeString) ? null : Long.parseLong(lastUpdateTimeString);
            String fileUrl = DataSyncManager.getNetData(lastUpdateTime);
            List<String> updatePageStrokeList = new ArrayList<>();
            String bookDataStr = null;
            String recordDataStr = null;
            String strokeDataStr = null;
            String deleteDataStr = null;
            // An empty url leaves all four strings null, so nothing is applied.
            if (!TextUtils.isEmpty(fileUrl)) {
                File downloadFile = ZBFileUtil.downloadFile(BusinessUtil.getServerUrl() + fileUrl, MyApp.DataPath() + "/Data.zip");
                if (downloadFile.exists()) {
                    LogUtils.e("文件已下载");
                    // The four text files are read from fixed names after extraction; only the zip
                    // is deleted.
                    ZipUtil.unZip(downloadFile, MyApp.DataPath());
                    bookDataStr = ZBFileUtil.readAllText(MyApp.DataPath() + "/BookData.txt");
                    recordDataStr = ZBFileUtil.readAllText(MyApp.DataPath() + "/RecordData.txt");
                    strokeDataStr = ZBFileUtil.readAllText(MyApp.DataPath() + "/StrokeData.txt");
                    deleteDataStr = ZBFileUtil.readAllText(MyApp.DataPath() + "/DeleteData.txt");
                    ZBFileUtil.deleteFile(MyApp.DataPath() + "/Data.zip");
                }
            }
            if (!TextUtils.isEmpty(bookDataStr)) {
                int curBookCount = BookManager.syncData(bookDataStr);
                bookCount = bookCount + curBookCount;
            }
            if (!TextUtils.isEmpty(recordDataStr)) {
                int curRecordCount = RecordManager.syncData(recordDataStr);
                recordCount = recordCount + curRecordCount;
            }
            // 笔迹数据
            if (!TextUtils.isEmpty(strokeDataStr)) {
                LogUtils.e(strokeDataStr);
                // StrokeData.txt is a JSON array of file names relative to the data directory,
                // each holding one batch of page strokes.
                List<String> strokeFileList = JSONArray.parseArray(strokeDataStr, String.class);
                for (String strokeFileName : strokeFileList) {
                    // Entries whose canonical path leaves the data directory, such as "../x.txt",
                    // are skipped along with null names.
                    if (strokeFileName == null || !isInsideDataPath(new File(MyApp.DataPath() + "/" + strokeFileName))) {
                        continue;
                    }
                    String strokePageList = ZBFileUtil.readAllText(MyApp.DataPath() + "/" + strokeFileName);
                    List<String> pageList = StrokeManager.syncData(strokePageList);
                    updatePageStrokeList.addAll(pageList);
                }
            }
            if (!TextUtils.isEmpty(deleteDataStr)) {
                List<String> pageList = StrokeManager.deleteData(deleteDataStr);
                updatePageStrokeList.addAll(pageList);
            }
            //更新笔迹缓存
            updatePageStrokeList = updatePageStrokeList.stream().distinct().collect(Collectors.toList());
            strokeCount = updatePageStrokeList.size();
            for (String updatePageIndex : updatePageStrokeList) {
                // Keys have the form bookId_pageNum; "b12_3" gives book "b12" and page 3.
                String[] infos = updatePageIndex.split("_");
                String bookId = infos[0];
                int pageNum = Integer.parseInt(infos[1]);
                PageStrokeUtil.resetPageStrokes(bookId, pageNum);
            }
            UserManager.getUserInfo();
            // The time is saved only after a successful upload, so a failed run is retried next
            // time from the older time.
            if (uploadSuccess) {
                ZBPrivateFileUtil.save(MyApp.getInstance(), UserManager.currentUserInfo.getUsername() + "_updateTimeNew", newUpdateTime + "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (currentTask != null && currentTask.dataSyncInterfaceList != null) {
                for (DataSyncInterface dataSyncInterface : currentTask.dataSyncInterfaceList) {
                    if (dataSyncInterface != null) {
                        // Passes true when any book, record or page count is above zero; after an
                        // exception the counts reflect only what was reached.
                        dataSyncInterface.finishSync((bookCount > 0 || recordCount > 0 || strokeCount > 0));
                    }
                }
            }
            // Cleared in finally so an exception does not block later runs.
            if (currentTask != null) {
                currentTask.isDealing = false;
            }
        }
    }

    /**
     * 判断文件是否位于数据目录内
     */
    private static boolean isInsideDataPath(File file) throws IOException {
        String base = new File(MyApp.DataPath()).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/app2" from matching the base
        // "/data/app".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * 停止同步数据
     */
    public static void stopTask() {
        Log.e("stopTask", "stopTask");
        if (currentTask != null) {
            // The thread is not interrupted, so a loop mid-sleep exits only after its current wait
            // ends.
            currentTask.isExited = true;
        }
        currentTask = null;
    }

    /**
     * 注册同步回调
     */
    public static void registerInterface(DataSyncInterface dataSyncInterface) {
        // Ignored when no task is running, so callers must register after startTask.
        if (currentTask != null) {
            currentTask.dataSyncInterfaceList.add(dataSyncInterface);
        }
    }

    /**
     * 移除同步回调
     */
    public static void removeInterface(DataSyncInterface dataSyncInterface) {
        if (currentTask != null) {
            currentTask.dataSyncInterfaceList.remove(dataSyncInterface);
        }
    }

    /**
     * 数据同步接口
     */
    public interface DataSyncInterface {
        /**
         * Called on the thread running doTask before any upload.
         */
        void beginSync();

        /**
         * isFinish is true when books, records or stroke pages changed, and it is also called
         * after a failed run.
         */
        void finishSync(boolean isFinish);
    }

}
