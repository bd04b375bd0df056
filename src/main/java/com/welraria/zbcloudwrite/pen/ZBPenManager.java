/*
 * Connects a Bluetooth smart pen to the app and turns its stream of coordinates into drawing,
 * navigation and media actions. It scans for pens and connects to them through
 * BlePenStreamManager, and it tracks the connection state. Each live coordinate goes through
 * onDraw, which first checks special pages, then media areas, then function-key areas, and only
 * then adds the point to a stroke. Every state change and written point is passed to doPenEvent,
 * which updates the matching PenInfoModel of the logged-in user and then calls each registered
 * listener. All state is static and shared by the scan, connection and drawing callbacks: the pen,
 * the current record, book, page and stroke, and the strokes drawn before any record was chosen.
 * init must run before a connection so that the stream callback exists.
 */
package com.welraria.zbcloudwrite.pen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BleGattCallback;
import com.tstudy.blepenlib.callback.BlePenOffTimeoutCallback;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.callback.BleScanCallback;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;
import com.tstudy.blepenlib.exception.BleException;
import com.welraria.audio2.AudioSticker;
import com.welraria.audio2.AudioStroke;
import com.welraria.audio2.AudioTask;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;
import com.welraria.functionkey.ZBSpecialPageUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookActionManager;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMediaManager;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.PenInfoManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.BookActionModel;
import com.welraria.zbcloudwrite.model.BookMediaModel;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.util.MyLicense;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.AddRecordActivity;
import com.welraria.zbcloudwrite.view.activity.ChooseRecordActivity;
import com.welraria.zbcloudwrite.view.activity.ImageActivity;
import com.welraria.zbcloudwrite.view.activity.LabelActivity;
import com.welraria.zbcloudwrite.view.activity.OfflineStrokeActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.window.MediaWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Every member is static, so every activity and library callback reaches the same pen and drawing
 * state. The private constructor only blocks instantiation.
 */
public class ZBPenManager {
    private static int groupCurrentPageNum;

    private ZBPenManager() {
    }

    /**
     * Null when the device has no Bluetooth hardware. checkPermissions tests for this before any
     * connection attempt.
     */
    private static final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Listeners are kept in registration order. doPenEvent also shrinks this list while it
     * dispatches, because it removes entries whose activity is finishing.
     */
    private static final List<ZBPenMangerInterface> interfaceList = new ArrayList<>();// 蓝牙监听队列
    /**
     * Set by the scan-start callbacks of both startScan and connect, and cleared when their scan
     * finishes.
     */
    private static boolean isScanning = false;// 是否搜索中
    /**
     * Function keys in onDraw change this in steps of 5 within 5 to 30. The public setter applies
     * no limit of its own.
     */
    public static int _penSize = 10;// 默认笔粗
    /**
     * A colour string that is stamped on each new stroke and forwarded to a running audio task.
     * The ColorChange function key stores its action parameter here exactly as given.
     */
    public static String _penColor = "#000000";// 默认笔颜色

    /**
     * Set only by onConnectSuccess. disconnect clears it, and so does onDisConnected unless a new
     * connection is already in progress.
     */
    private static BleDevice connectedPen = null;// 已连接智能笔
    public static int penSize() {
        return _penSize;
    }

    /**
     * Stores the size, forwards it to a running audio task so recorded strokes match, and then
     * tells listeners, with no event parameters.
     */
    public static void penSize(int value) {
        _penSize = value;
        if (AudioTask.getIsWorking()) AudioTask.ChangePenSize(_penSize);
        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPenSizeChanged, null));
    }

    public static String penColor() {
        return _penColor;
    }

    /**
     * Stores the colour and forwards it to a running audio task, then tells listeners with no
     * parameters. A stroke already in progress keeps the colour it started with.
     */
    public static void penColor(String value) {
        _penColor = value;
        if (AudioTask.getIsWorking()) AudioTask.ChangePenColor(_penColor);
        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPenColorChanged, null));
    }

    /**
     * Returns null while no pen is connected.
     */
    public static String penName() {
        if (connectedPen != null) return connectedPen.getName();
        return null;
    }

    /**
     * Moves from UnConnected to Connecting in connect(String), and then to Connected on success.
     * It goes back to UnConnected on a failed connection, a missed scan, a rejected bonded pen or
     * a disconnect.
     */
    private static ZBPenStateEnum _penState = ZBPenStateEnum.UnConnected;// 智能笔当前状态，默认是未连接

    public static ZBPenStateEnum penState() {
        return _penState;
    }

    /**
     * Built once by init and handed to every device connection in connect(BleDevice). It stays
     * null if the licence fails to load.
     */
    private static BlePenStreamCallback blePenStreamCallback;

    /**
     * 初始化蓝牙回调信息
     */
    public static void init() {
        // The licence must load before the stream callback is built. If it fails, only a toast is
        // shown and no stream callback is created.
        if (!BlePenStreamManager.getInstance().loadLicense(MyApp.getInstance(), MyLicense.getBytes()))
            Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getString(R.string.pen_init_fail), Toast.LENGTH_SHORT).show();
        else {
             // Forwards battery reports, coordinates and new sessions. The warning hook and the
             // time hook are left empty.
             blePenStreamCallback = new BlePenStreamCallback() {
                // 设备电量信息监听回调
                @Override
                public void onRemainBatteryAndMemory(int remainbattery, int remainmemory, int speed) {
                    // The params are the pen name and the battery level as text, for example
                    // {name, "85"}. doPenEvent looks for a user pen whose serial equals this name.
                    doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onBatteryChanged, new String[]{connectedPen.getName(), remainbattery + ""}));
                }
                // 设备坐标回调监听流程
                @Override
                public void onCoordDraw(CoordinateInfo coordinateInfo) {
                    // An encoding failure while decoding a media URL ends the handling of that one
                    // coordinate. The exception is only printed.
                    try {
                        onDraw(coordinateInfo);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWarnActiveReport(int i) {

                }

                @Override
                public void onNewSession(String SessionId, String DevSn, String usageid) {
                    // The usage is recorded on a new thread so the library callback returns at
                    // once. penName() is read when that thread runs, so it gives the pen connected
                    // at that moment.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PenInfoManager.addPenUsage(usageid, penName());
                        }
                    }).start();
                }

                @Override
                public void onPenTimeOrPenOffTime(int pentime, long penofftime) {

                }

            };
        }

    }

    /**
     * 注册智能笔状态回调监听
     */
    public static void register(ZBPenMangerInterface zbpmi) {
        // Registering the same listener twice is ignored, using equals on the list contents.
        if (!interfaceList.contains(zbpmi))
            interfaceList.add(zbpmi);
    }

    /**
     * 移除智能笔状态回调监听
     */
    public static void remove(ZBPenMangerInterface zbpmi) {
        // Removing a listener that was never registered does nothing.
        interfaceList.remove(zbpmi);
    }

    /**
     * 开始搜索附近智能笔
     */
    public static void startScan() {
        // Any earlier scan, including one started by connect, is cancelled first so that only this
        // callback receives results.
        cancelScan();
        BleScanCallback callback = new BleScanCallback() {
            // 开始扫描
            @Override
            public void onScanStarted(boolean success) {
                isScanning = true;
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanStarted, null));
            }
            // 扫描中
            @Override
            public void onScanning(BleDevice result) {
                // Each device is reported as soon as it is seen, with its name as the only
                // parameter. The name may be null.
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanning, new String[]{result.getName()}));
            }
            //扫描结束
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // penlist stays null when no device was found, so listeners get null rather than
                // an empty array. With three results, the array holds the three names in result
                // order.
                String[] penlist = null;
                if (scanResultList != null && scanResultList.size() > 0) {
                    penlist = new String[scanResultList.size()];
                    for (int i = 0; i < scanResultList.size(); i++) {
                        penlist[i] = scanResultList.get(i).getName();
                    }
                }
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanFinished, penlist));
                isScanning = false;
            }
        };
        BlePenStreamManager.getInstance().scan(callback);
    }

    /**
     * 取消搜索智能笔
     */
    public static void cancelScan() {
        // Cancelling is attempted even when no scan is running, so any exception from the library
        // is printed and ignored.
        try {
            BlePenStreamManager.getInstance().cancelScan();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * 连接智能笔
     * @param penName 智能笔名称
     */
    public static void connect(String penName) {
        // If Bluetooth, location or permission is not ready, nothing happens here;
        // checkPermissions itself prompts the user. Otherwise the pen is found by scanning for its
        // exact name and is connected when it appears.
        if(checkPermissions(AActivityBase.getTopActivity())){
            Log.e("sssss","penName:"+penName);
            // The old pen is released and the state reset before the state becomes Connecting. The
            // order matters because disconnect sets the state to UnConnected.
            disconnect();
            _penState = ZBPenStateEnum.Connecting;
            doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onStartConnect, new String[]{penName}));
            // 扫描回调方法
            final boolean[] isGetDevice = {false};
            BleScanCallback callback = new BleScanCallback() {
                // 扫描开始
                @Override
                public void onScanStarted(boolean success) {
                    isScanning = true;

                }

                // 正在扫描
                @Override
                public void onScanning(BleDevice result) {
                    Log.e("sssss","扫描到笔："+result.getName());
                    // Only an exact name match counts. Devices without a name are skipped.
                    if (result.getName() != null && result.getName().equals(penName)) {
                        // A pen whose bond state is anything other than BOND_NONE is rejected and
                        // reported as failed. The state is then already UnConnected, so the finish
                        // callback does not report a second failure.
                        if (result.getDevice().getBondState()!= BluetoothDevice.BOND_NONE) {
                            _penState = ZBPenStateEnum.UnConnected;
                            Log.e("sssss","该智能笔已和其他设备连接");
                            doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectFailed, new String[]{penName, "该智能笔已和其他设备连接"}));
                        }
                        else {
                            isGetDevice[0]=true;
                            // Calls the private BleDevice overload, which starts the GATT
                            // connection. It does not call this method again.
                            connect(result);
                        }
                    }
                }

                //扫描完成
                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    isScanning = false;
                    Log.e("sssss","没有找到笔   "+_penState+"   "+isGetDevice[0]);
                    // A failure is reported only if no usable pen was seen and the state is not
                    // already UnConnected. Without the state check, a rejected bonded pen would be
                    // reported twice.
                    if(!isGetDevice[0]&&_penState!=ZBPenStateEnum.UnConnected){
                        _penState = ZBPenStateEnum.UnConnected;
                        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectFailed, new String[]{penName, MyApp.getInstance().getString(R.string.fail_connect)}));
                    }
                }
            };
            // The scan started by startScan is stopped so that its callback does not also receive
            // results during this connection.
            cancelScan();
            BlePenStreamManager.getInstance().scan(callback);
        }
    }

    /**
     * 断开智能笔
     */
    public static void disconnect() {
        // The field and the state are reset at once, without waiting for onDisConnected. The
        // library disconnect runs only when a pen is stored.
        if (connectedPen != null) BlePenStreamManager.getInstance().disconnect(connectedPen);
        _penState = ZBPenStateEnum.UnConnected;
        connectedPen = null;
    }

    public static void setPowerOffTimeout(int timeout) {
        // Passes the timeout straight to the library. The timeout callback is empty, so its result
        // is ignored.
        BlePenStreamManager.getInstance().setPowerOffTime(timeout,
                new BlePenOffTimeoutCallback() {
                    @Override
                    public void onPenOffTimeout(int i) {

                    }
                });

    }

    // 连接智能笔设备
    private static void connect(BleDevice bleDevice) {
        Log.e("笔连接","笔连接:"+bleDevice);
        // Connection callbacks for one device. Each one updates _penState before it notifies
        // listeners, so listeners read the new state.
        BleGattCallback callback = new BleGattCallback() {
            // 连接失败回调
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A failed connection returns the state to UnConnected and passes the library's
                // description to listeners as the second parameter.
                _penState = ZBPenStateEnum.UnConnected;
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectFailed, new String[]{bleDevice.getName(), exception.getDescription()}));
            }
            // 连接成功回调
            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                // The pen and the Connected state are stored before stroke reception starts and
                // before listeners are told. Coordinates that arrive right away therefore find a
                // connected pen.
                connectedPen = bleDevice;
                _penState = ZBPenStateEnum.Connected;
                BlePenStreamManager.getInstance().startReceiveStroke();
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectSuccess, new String[]{bleDevice.getName()}));
            }
            // 开始连接回调
            @Override
            public void onStartConnect() {

            }
            // 断开连接回调
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device) {
                // While a new connection is in progress, a late disconnect from the previous pen
                // must not reset Connecting or clear the field. Listeners are told about the
                // disconnect in either case.
                if (_penState != ZBPenStateEnum.Connecting) {
                    _penState = ZBPenStateEnum.UnConnected;
                    connectedPen = null;
                }
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onDisConnected, new String[]{device.getName()}));
            }
        };
        BlePenStreamManager.getInstance().connect(bleDevice, callback, blePenStreamCallback);
    }

    /**
     * 智能笔状态回调触发事件
     * @param event 事件对象
     */
    private static void doPenEvent(ZBPenEventObject event) {
        // First updates the logged-in user's PenInfoModel whose serial equals the first parameter,
        // then dispatches the event to listeners. Event kinds not listed here go straight to the
        // dispatch.
        switch (event.getPenEventEnum()) {
            case onBatteryChanged:
                if (UserManager.currentUserInfo != null) {
                    // The battery percent is stored as the text of the second parameter. Only the
                    // first matching pen is updated, and nothing changes when no user is logged in
                    // or no pen matches.
                    List<PenInfoModel> filterPenModel = UserManager.currentUserInfo.getPenInfos().stream().filter(m -> m.getTdSerial().equals(event.getEventParams()[0].toString())).collect(Collectors.toList());
                    if (filterPenModel != null && filterPenModel.size() > 0)
                        filterPenModel.get(0).setBatteryPercent(event.getEventParams()[1].toString());
                }
                break;
            case onDisConnected:
            // A disconnect and a failed connection both mark the matching pen as UnConnected.
            case onConnectFailed:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> filterPenModel = UserManager.currentUserInfo.getPenInfos().stream().filter(m -> m.getTdSerial().equals(event.getEventParams()[0].toString())).collect(Collectors.toList());
                    if (filterPenModel != null && filterPenModel.size() > 0)
                        filterPenModel.get(0).setPenState(ZBPenStateEnum.UnConnected);
                }
                break;
            case onStartConnect:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> filterPenModel = UserManager.currentUserInfo.getPenInfos().stream().filter(m -> m.getTdSerial().equals(event.getEventParams()[0].toString())).collect(Collectors.toList());
                    if (filterPenModel != null && filterPenModel.size() > 0)
                        filterPenModel.get(0).setPenState(ZBPenStateEnum.Connecting);
                }
                break;
            case onConnectSuccess:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> filterPenModel = UserManager.currentUserInfo.getPenInfos().stream().filter(m -> m.getTdSerial().equals(event.getEventParams()[0].toString())).collect(Collectors.toList());
                    if (filterPenModel != null && filterPenModel.size() > 0)
                        filterPenModel.get(0).setPenState(ZBPenStateEnum.Connected);
                }
                break;

        }

        // 执行相应接口
        for (int i = 0; i < interfaceList.size(); i++) {
            ZBPenMangerInterface item = interfaceList.get(i);
            if (!item.getActivity().isFinishing()) {
                // An exception in one listener is printed and does not stop delivery to the rest.
                try {
                    item.doZBPenEvent(event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                interfaceList.remove(i);
                i--;
            }
        }
    }


    /**
     * Set once the current pen-down has been used by something other than drawing: add-record
     * mode, a special page, a media area, a function key, or a refused book change. Later points
     * are ignored until the next pen-down or doPenUp resets it.
     */
    private static boolean isReturn = false;
    /**
     * showMessge shows at most one toast until the next pen-down or doPenUp clears this.
     */
    private static boolean isMessageShow = false;// 是否正在提示消息
    /**
     * Set by state 0. Moving points become stroke points only while it is true, and doPenUp clears
     * it.
     */
    private static boolean isPenDown = false;// 是否按到纸上

    /**
     * While set, every moving point passes its page address to this activity and is otherwise
     * ignored. This class only clears it through the setter.
     */
    private static AddRecordActivity _addRecordActivity;

    public static void setAddRecordActivity(AddRecordActivity addRecordActivity) {
        _addRecordActivity = addRecordActivity;
    }

    private static OfflineStrokeActivity _offlineStrokeActivity;

    /**
     * A finishing activity is reported as null, but the stored reference is kept. A non-null
     * result blocks live pen-down, drawing and pen-up.
     */
    public static OfflineStrokeActivity getOfflineStrokeActivity() {
        OfflineStrokeActivity item = _offlineStrokeActivity;
        if (item != null && !item.isFinishing())
            return _offlineStrokeActivity;
        else
            return null;
    }

    public static void setOfflineStrokeActivity(OfflineStrokeActivity offlineStrokeActivity) {
        _offlineStrokeActivity = offlineStrokeActivity;
    }

    /**
     * The record that new strokes are saved to. While it is null, strokes are kept in
     * unDoStrokeList instead.
     */
    private static RecordModel current_Record = null;
    /**
     * The page address last accepted. A point with a different address, or any point while this is
     * null, triggers the book lookup in onDraw.
     */
    private static String currentPageAddress = null;
    /**
     * Derived from the page address by ZBFormUtil.GetPageNum. It is written to each stroke and
     * used to match function-key pages and the painting page.
     */
    private static Integer currentPageNum = null;// 当前绘本第几页
    /**
     * The stroke of the current pen-down. It is null between strokes, and a non-null value skips
     * the media and function-key checks for the rest of the stroke.
     */
    private static StrokeModel currentStroke = null;// 当前笔迹
    private static BookModel currentBook = null;// 当前绘本
    /**
     * Loaded from the book id in setCurrentRecord, so function keys are only checked once a record
     * is set.
     */
    private static List<BookActionModel> currentBookAction = null;// 当前绘本功能键
    /**
     * Loaded with the actions. The media-area check also requires a current record.
     */
    private static List<BookMediaModel> currentBookMedia = null;// 当前绘本视频音频图片

    /**
     * Strokes drawn before any record was chosen. A non-null setCurrentRecord assigns, caches and
     * saves them. A null call discards them.
     */
    private static List<StrokeModel> unDoStrokeList = new ArrayList<>();

    /**
     * 获取当前记录
     */
    public static RecordModel getCurrentRecord() {
        return current_Record;
    }

    /**
     * 获取当前页码
     */
    public static Integer getCurrentPageNum() {
        return currentPageNum;
    }

    /**
     * 记录重置
     */
    public static void resetCurrentPageAddress() {
        // Clearing the address makes the next live point look up its book and page number again.
        currentPageAddress = null;
    }

    /**
     * 设置当前记录对象
     */
    public static void setCurrentRecord(RecordModel model) {
        // With a record, loads its book together with that book's actions and media, then moves
        // the buffered strokes into the record. With null, clears the book data. In both cases the
        // buffer is emptied and the page address reset, so the next point resolves its page again.
        current_Record = model;
        if (model != null) {
            currentBook = model.getBookModel();
            currentBookAction = BookActionManager.getActionList(currentBook.getId());
            currentBookMedia = BookMediaManager.getMediaList(currentBook.getId());

            // Each buffered stroke gets this record's id, joins the page stroke cache and is
            // saved, in that order. It was not saved at pen-up because it had no record id then.
            for (StrokeModel item : unDoStrokeList) {
                item.setR(model.getRecordId());
                PageStrokeUtil.addPageStroke(item);
                StrokeManager.saveStroke(item);
            }

        } else {
            currentBook = null;
            currentBookAction = null;
            currentBookMedia = null;
        }
        // After a null call this drops the buffered strokes without saving them.
        unDoStrokeList.clear();
        currentPageAddress = null;
    }

    /**
     * 设置绘画页
     * @param model 记录
     * @param pagenum 页码
     */
    public static void setCurrentRecord(RecordModel model, Integer pagenum) {
        // The one-argument form runs first because it clears the address. The page number is set
        // afterwards so it survives, while the next point still recomputes it from its own
        // address.
        setCurrentRecord(model);
        currentPageAddress = null;
        currentPageNum = pagenum;
    }

    /**
     * 处理智能笔坐标
     */
    private static void onDraw(CoordinateInfo coordinateInfo) throws UnsupportedEncodingException {
        // Offline data stops any recording, opens an offline batch if none is running, feeds each
        // point to it, reports progress, and closes the batch when every part has arrived.
        if (coordinateInfo.offline) {
            if (AudioTask.getIsWorking()) AudioTask.StopAudio();
            LogUtils.e(coordinateInfo.receiveSize, coordinateInfo.totalSize);
            if (!OfflineStrokeUtil.isOfflineDataWorking()) {
                // 以防离线数据过来前，没有笔抬起
                doPenUp();
                // The offline batch is started with a fixed size 10 and colour "#000000", not with
                // the current pen settings.
                OfflineStrokeUtil.beginOfflineStrokeWork(10, "#000000");
            }
            OfflineStrokeUtil.doPenCoordinateInfo(coordinateInfo);

            OfflineStrokeActivity offlineStrokeActivity = _offlineStrokeActivity;
            // The activity is read into a local once, so the check and the call use the same
            // reference.
            if (offlineStrokeActivity != null) {
                // The progress value is the share received, so 50 of 200 gives 0.25.
                offlineStrokeActivity.updateMessage(coordinateInfo.receiveSize * 1.0d / coordinateInfo.totalSize);
            }
            // The batch is finished only when the received count exactly equals the total.
            if (coordinateInfo.totalSize == coordinateInfo.receiveSize) {
                // 完成后退出离线工作状态
                OfflineStrokeUtil.finishOfflineStrokeWork();
            }
        } else {
            // State 0 starts a touch, state 1 carries a point, state 2 ends the touch, and -24 is
            // only logged.
            switch (coordinateInfo.state) {
                case 0:
                    // 屏蔽离线页面的绘画监听
                    if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineStrokeActivity() != null) {
                        showMessge(MyApp.getInstance().getString(R.string.offline_stroke_working));
                        return;
                    }
                    // 落笔时
                    isPenDown = true;
                    isReturn = false;
                    isMessageShow = false;
                    currentStroke = null;
                    break;
                case 1:
                    // 屏蔽离线页面的绘画监听
                    if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineStrokeActivity() != null) return;
                    // Add-record mode comes before everything else: the page address is handed
                    // over and the rest of this pen-down is ignored.
                    if (_addRecordActivity != null) {
                        Log.e("添加记录", coordinateInfo.pageAddress);
                        _addRecordActivity.getPageAddressEvent(coordinateInfo.pageAddress);
                        isReturn = true;
                        return;
                    }
                    // Once a pen-down has been used, its later points skip all the checks below.
                    if (isReturn) return;
                    // A point on a special page never becomes a stroke. A media hit opens its
                    // target unless a recording is running, and with or without a hit the pen-down
                    // is used up.
                    if (ZBSpecialPageUtil.IsSpecialPage(coordinateInfo.pageAddress)) {
                        BookMediaModel model = BookMediaManager.getSpecialPageAction(coordinateInfo.pageAddress, coordinateInfo.coordX, coordinateInfo.coordY);
                        if (model != null) {
                            LogUtils.e(model.getMediaTitle());
                            if (!AudioTask.getIsWorking()) {
                                switch (ZBFunctionKeyEnum.parse(model.getMediaType())) {
                                    // Closes the image and audio pages. An open video page is
                                    // switched in place, otherwise a new one is started. The path
                                    // is the server URL plus /book/<relation id>/media/<decoded
                                    // media URL>, so relation "b1" and "a%20b.mp4" give
                                    // .../book/b1/media/a b.mp4.
                                    case Vedio:
                                        AActivityBase.finishActivity(ImageActivity.class);
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                        PlayVideoActivity playVideoActivity = (PlayVideoActivity) AActivityBase.findActivity(PlayVideoActivity.class);
                                        if (playVideoActivity != null && !playVideoActivity.isFinishing()) {
                                            playVideoActivity.changeVideo(BusinessUtil.getServerUrl() + "/book/" + model.getRelationId() + "/media/" + URLDecoder.decode(model.getMediaUrl(), "UTF-8"),
                                                    model.getMediaTitle(), model.getMediaContent(), model.getRelationId(), URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            playVideoActivity.getImages(model.getMediaUrl(), model.getRelationId());
                                        } else {
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + model.getRelationId() + "/media/" + URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            bundle.putString("title", model.getMediaTitle());
                                            bundle.putString("imageUrl", URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            bundle.putString("content", model.getMediaContent());
                                            bundle.putString("id", model.getId());
                                            bundle.putString("bookId", model.getRelationId());
                                            intent.putExtras(bundle);
                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // The audio version of the video case: the image and video
                                    // pages are closed, and an open audio page is reused or a new
                                    // one is started with the same path rules.
                                    case Voice:
                                        AActivityBase.finishActivity(ImageActivity.class);
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                        PlayAudioActivity playAudioActivity = (PlayAudioActivity) AActivityBase.findActivity(PlayAudioActivity.class);
                                        if (playAudioActivity != null && !playAudioActivity.isFinishing()) {
                                            playAudioActivity.changeAudio(BusinessUtil.getServerUrl() + "/book/" + model.getRelationId() + "/media/" + URLDecoder.decode(model.getMediaUrl(), "UTF-8"),
                                                    model.getMediaTitle(), model.getMediaContent(), model.getRelationId(), URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            playAudioActivity.getImages(model.getMediaUrl(), model.getRelationId());
                                            LogUtils.e(model.getMediaUrl(), model.getRelationId());
                                        } else {
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + model.getRelationId() + "/media/" + URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            bundle.putString("imageUrl", URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                            bundle.putString("title", model.getMediaTitle());
                                            bundle.putString("content", model.getMediaContent());
                                            bundle.putString("bookId", model.getRelationId());
                                            intent.putExtras(bundle);
                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // For an image, a video or audio page that is still open gets
                                    // MediaWindow shown when overlays are allowed and no window is
                                    // showing, and then that page is closed.
                                    case Pic:
                                        if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showVideo();
                                            AActivityBase.finishActivity(PlayVideoActivity.class);
                                        }
                                        if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showAudio();
                                            AActivityBase.finishActivity(PlayAudioActivity.class);
                                        }
                                        // An open image page receives the raw media URL, while a
                                        // new one receives the raw URL as its "url" extra.
                                        ImageActivity imageActivity = (ImageActivity) AActivityBase.findActivity(ImageActivity.class);
                                        if (imageActivity != null) imageActivity.getImages(model.getMediaUrl(), model.getRelationId());
                                        else {
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), ImageActivity.class);
                                            intent.putExtra("url", model.getMediaUrl());
                                            intent.putExtra("bookId", model.getRelationId());
                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // Closes the players and the image page the same way as the
                                    // image case, then opens a web page whose address is built
                                    // from a fixed base, the relation id and the decoded media
                                    // URL.
                                    case Url:
                                        if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showVideo();
                                            AActivityBase.finishActivity(PlayVideoActivity.class);
                                        }
                                        if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showAudio();
                                            AActivityBase.finishActivity(PlayAudioActivity.class);
                                        }
                                        AActivityBase.finishActivity(ImageActivity.class);
                                        Intent intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                                        intent.putExtra("url", "https://media.example/book/" + model.getRelationId() + "/media/" + URLDecoder.decode(model.getMediaUrl(), "UTF-8"));
                                        AActivityBase.getTopActivity().startActivity(intent);
                                        break;
                                }
                            } else
                                showMessge(MyApp.getInstance().getString(R.string.audioworking));
                            // A media hit uses up the pen-down even when recording blocked the
                            // action.
                            isReturn = true;
                        }
                        isReturn = true;
                    }

                    if (isReturn) return;
                    // Starts from the current book, which is replaced only when the page address
                    // differs from the last accepted one.
                    BookModel coordinateInfoBook = currentBook;
                    if (currentPageAddress == null || !currentPageAddress.equals(coordinateInfo.pageAddress)) {
                        // A null result means the page belongs to no known book. The pen-down is
                        // then used up and a message shown.
                        coordinateInfoBook = BookManager.isHasPageAddress(coordinateInfo.pageAddress);
                        if (coordinateInfoBook != null) {
                            // Switching to another book is refused while recording. Otherwise the
                            // current record is cleared, which discards buffered strokes, and an
                            // open chooser is closed, before the new page is taken. Before a record
                            // is chosen, the book is the one of the page written last.
                            BookModel prevBook = currentBook != null ? currentBook : (currentPageAddress != null ? BookManager.isHasPageAddress(currentPageAddress) : null);
                            // Books are compared by id. When no previous book is known, any book
                            // that is found counts as a change of book.
                            if (prevBook == null || !prevBook.getId().equals(coordinateInfoBook.getId())) {
                                // 正在录音，不能切换绘本
                                if (AudioTask.getIsWorking()) {
                                    showMessge(MyApp.getInstance().getString(R.string.audio_no_changebook));
                                    isReturn = true;
                                }
                                else {
                                    setCurrentRecord(null);
                                    if (getChooseRecordActivity() != null) {
                                        getChooseRecordActivity().finish();
                                        setChooseRecordActivity(null);
                                    }

                                    // The address is stored only after setCurrentRecord(null),
                                    // because that call clears currentPageAddress.
                                    currentPageAddress = coordinateInfo.pageAddress;
                                    // Converts the page address to a page number, using the book's
                                    // start address and page count.
                                    currentPageNum = ZBFormUtil.GetPageNum(coordinateInfoBook.getStartPageAddress(),coordinateInfoBook.getPageCount(), currentPageAddress);
                                }
                            } else {
                                // Within the same book, only the address and the page number
                                // change, and the current record stays.
                                currentPageAddress = coordinateInfo.pageAddress;
                                currentPageNum = ZBFormUtil.GetPageNum(coordinateInfoBook.getStartPageAddress(),coordinateInfoBook.getPageCount(), currentPageAddress);
                            }
                        } else {
                            isReturn = true;
                            showMessge(MyApp.getInstance().getString(R.string.nobook));
                        }
                    }

                    if (isReturn) return;
                    // With no record chosen and no chooser open: zero records clears the page and
                    // stops; one record is opened directly; several open the chooser on this page.
                    // In the last case the points keep going to the buffer until a record is picked.
                    if (coordinateInfoBook != null && getCurrentRecord() == null && getChooseRecordActivity() == null) {
                        List<RecordModel> records = RecordManager.getList(coordinateInfoBook.getId(), 0);
                        // A null list skips all three branches, so the page stays selected with no
                        // record and no chooser.
                        if (records != null) {
                            if (records.size() == 0) {
                                showMessge(MyApp.getInstance().getString(R.string.nobook));
                                isReturn = true;
                                // Clearing the page makes the next point of a later touch repeat
                                // the book lookup.
                                currentPageAddress = null;
                                currentPageNum = null;
                                return;
                            } else if (records.size() == 1) {
                                // 如果只有一条记录，直接进入
                                setCurrentRecord(records.get(0));
                                // setCurrentRecord also saves the buffered strokes and clears the
                                // page address. The next point therefore repeats the lookup and
                                // takes the same-book branch.
                                AActivityBase.startPaintingActivity();
                            } else {
                                // 启动选择记录页面
                                Intent intent = new Intent(AActivityBase.getTopActivity(), ChooseRecordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("bookId", coordinateInfoBook.getId());
                                // The chooser opens on the page number that was just resolved.
                                bundle.putInt("pageNum", currentPageNum);
                                intent.putExtras(bundle);

                                Log.e("xxx_currentPageNum", "" + currentPageNum);
                                AActivityBase.getTopActivity().startActivity(intent);
                            }
                        }
                    }
                    // While the chooser is open and no record is chosen, every point refreshes the
                    // chooser with the current page number.
                    if (getCurrentRecord() == null && getChooseRecordActivity() != null)
                        getChooseRecordActivity().refresh(currentPageNum);
                    // 判断是否点中当前页的媒体区域
                    if (currentBookMedia != null && currentBookMedia.size() > 0 && currentStroke == null && getCurrentRecord() != null) {
                        List<BookMediaModel> filterActionModels = currentBookMedia.stream().filter(m ->
                                m.getX() <= coordinateInfo.coordX &&
                                m.getPageAddress().equals(currentPageAddress) &&
                                m.getY() <= coordinateInfo.coordY &&
                                m.getX() + m.getW() > coordinateInfo.coordX &&
                                m.getY() + m.getH() > coordinateInfo.coordY).collect(Collectors.toList());
                        if (filterActionModels != null && filterActionModels.size() > 0) {
                            if (!AudioTask.getIsWorking()) {
                                switch (ZBFunctionKeyEnum.parse(filterActionModels.get(0).getMediaType())) {
                                    // 视频
                                    case Vedio:
                                        AActivityBase.finishActivity(ImageActivity.class);
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                        PlayVideoActivity playVideoActivity = (PlayVideoActivity) AActivityBase.findActivity(PlayVideoActivity.class);
                                        if (playVideoActivity != null && !playVideoActivity.isFinishing()) {
                                            playVideoActivity.changeVideo(BusinessUtil.getServerUrl() + "/book/" + filterActionModels.get(0).getRelationId() + "/media/" + URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"),
                                                    filterActionModels.get(0).getMediaTitle(), filterActionModels.get(0).getMediaContent(), filterActionModels.get(0).getRelationId(), URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            playVideoActivity.getImages(filterActionModels.get(0).getMediaUrl(), filterActionModels.get(0).getRelationId());
                                        } else {
                                            // Same path and extras as the special-page launch,
                                            // except that this launch adds FLAG_ACTIVITY_NEW_TASK
                                            // and puts no id extra.
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + filterActionModels.get(0).getRelationId() + "/media/" + URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            bundle.putString("imageUrl", URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            bundle.putString("title", filterActionModels.get(0).getMediaTitle());
                                            bundle.putString("content", filterActionModels.get(0).getMediaContent());
                                            bundle.putString("bookId", filterActionModels.get(0).getRelationId());
                                            intent.putExtras(bundle);

                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // 音频
                                    case Voice:
                                        AActivityBase.finishActivity(ImageActivity.class);
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                        // An open audio page is reused with the same path rules as
                                        // the video case. Otherwise a new audio page is started
                                        // with FLAG_ACTIVITY_NEW_TASK.
                                        PlayAudioActivity playAudioActivity = (PlayAudioActivity) AActivityBase.findActivity(PlayAudioActivity.class);
                                        if (playAudioActivity != null && !playAudioActivity.isFinishing()) {
                                            playAudioActivity.changeAudio(BusinessUtil.getServerUrl() + "/book/" + filterActionModels.get(0).getRelationId() + "/media/" + URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"),
                                                    filterActionModels.get(0).getMediaTitle(), filterActionModels.get(0).getMediaContent(), filterActionModels.get(0).getRelationId(), URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            LogUtils.e(filterActionModels.get(0).getMediaUrl(),
                                                    filterActionModels.get(0).getMediaTitle(),
                                                    filterActionModels.get(0).getMediaContent(),
                                                    filterActionModels.get(0).getRelationId());
                                            playAudioActivity.getImages(filterActionModels.get(0).getMediaUrl(), filterActionModels.get(0).getRelationId());
                                            LogUtils.e(filterActionModels.get(0).getMediaUrl(), filterActionModels.get(0).getRelationId());
                                        } else {
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + filterActionModels.get(0).getRelationId() + "/media/" + URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            bundle.putString("imageUrl", URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            bundle.putString("title", filterActionModels.get(0).getMediaTitle());
                                            bundle.putString("content", filterActionModels.get(0).getMediaContent());
                                            bundle.putString("bookId", filterActionModels.get(0).getRelationId());
                                            intent.putExtras(bundle);
                                            LogUtils.e(filterActionModels.get(0).getMediaUrl(), filterActionModels.get(0).getRelationId());
                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // 图片
                                    case Pic:
                                        if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showVideo();
                                            AActivityBase.finishActivity(PlayVideoActivity.class);
                                        }
                                        if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showAudio();
                                            AActivityBase.finishActivity(PlayAudioActivity.class);
                                        }
                                        // An open image page is given the raw media URL, while a
                                        // new one is started with the decoded URL.
                                        ImageActivity im_Activity = (ImageActivity) AActivityBase.findActivity(ImageActivity.class);
                                        if (im_Activity != null) im_Activity.getImages(filterActionModels.get(0).getMediaUrl(), filterActionModels.get(0).getRelationId());
                                        else {
                                            Intent intent = new Intent(AActivityBase.getTopActivity(), ImageActivity.class);
                                            intent.putExtra("url", URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                            intent.putExtra("bookId", filterActionModels.get(0).getRelationId());
                                            AActivityBase.getTopActivity().startActivity(intent);
                                        }
                                        break;
                                    // URL
                                    case Url:
                                        if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showVideo();
                                            AActivityBase.finishActivity(PlayVideoActivity.class);
                                        }
                                        if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                            if (AActivityBase.canOverlay() && !MediaWindow.isShow())
                                                MediaWindow.showAudio();
                                            AActivityBase.finishActivity(PlayAudioActivity.class);
                                        }
                                        // Any web page already open is closed before a new one
                                        // opens on the decoded media URL.
                                        AActivityBase.finishActivity(WebViewActivity.class);
                                        Intent intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                                        intent.putExtra("url", URLDecoder.decode(filterActionModels.get(0).getMediaUrl(), "UTF-8"));
                                        AActivityBase.getTopActivity().startActivity(intent);
                                        break;
                                }
                            } else
                                showMessge(MyApp.getInstance().getString(R.string.audioworking));
                            // A media hit uses up the pen-down even when recording blocked the
                            // action.
                            isReturn = true;
                        }
                    }

                    if (isReturn) return;
                    // Function keys are checked at the first point of a stroke, using the same
                    // rectangle test. Pages are matched as a list wrapped in commas: page 3
                    // matches ",1,3,5," through ",3," but not ",13,".
                    if (currentBookAction != null && currentBookAction.size() > 0 && currentStroke == null) {
                        List<BookActionModel> filterActionModels = currentBookAction.stream().filter(m ->
                                m.getX() <= coordinateInfo.coordX &&
                                        m.getPages().contains("," + currentPageNum + ",") &&
                                        m.getY() <= coordinateInfo.coordY &&
                                        m.getX() + m.getW() > coordinateInfo.coordX &&
                                        m.getY() + m.getH() > coordinateInfo.coordY).collect(Collectors.toList());
                        if (filterActionModels != null && filterActionModels.size() > 0) {
                            // The parameter is a colour for ColorChange and is parsed as an
                            // integer for the thickness, page and page-change actions.
                            String actionParam = filterActionModels.get(0).getActionParam();
                            Log.e("actionParam", JSONObject.toJSONString(filterActionModels.get(0)));
                            switch (ZBFunctionKeyEnum.parse(filterActionModels.get(0).getActionType())) {
                                // 切换笔颜色
                                case ColorChange:
                                    penColor(actionParam);
                                    break;
                                // 切换笔粗细
                                case ThicknessChange:
                                    // A positive parameter adds 5 up to at most 30, and anything
                                    // else takes 5 away down to at least 5. Starting from 10, four
                                    // presses to thicken give 15, 20, 25 and 30, and a fifth press
                                    // only shows the message for the limit.
                                    if (Integer.parseInt(actionParam) > 0) {
                                        if (_penSize == 30)
                                            showMessge(MyApp.getInstance().getString(R.string.stroke_cu));
                                        else {
                                            penSize(Math.min(30, _penSize + 5));
                                            showMessge(MyApp.getInstance().getString(R.string.stroke_jiacu));
                                        }
                                    }
                                    else {
                                        if (_penSize == 5)
                                            showMessge(MyApp.getInstance().getString(R.string.stroke_xi));
                                        else {
                                            penSize(Math.max(5, _penSize - 5));
                                            showMessge(MyApp.getInstance().getString(R.string.stroke_bianxi));
                                        }
                                    }
                                    break;
                                // 跳转指定页
                                case ToPage:
                                    // Accepted only while a painting page is open, because that
                                    // page performs the jump.
                                    if (getCurrentPaintingActivity() != null) {
                                        int topage = Integer.parseInt(actionParam);
                                        // Only pages from 1 up to and including the tail page
                                        // are accepted. Other values are ignored silently.
                                        if (topage > 0 && topage <= currentBook.getTailPage())
                                            getCurrentPaintingActivity().currentPageNum(topage);
                                    }
                                    break;
                                // 翻页
                                case PageChange:
                                    if (getCurrentPaintingActivity() != null) {
                                        // A positive parameter moves one page forward, and
                                        // anything else moves one back. At the tail page or at
                                        // page 1, only a message is shown.
                                        if (Integer.parseInt(actionParam) > 0) {
                                            if (getCurrentPaintingActivity().currentPageNum() == currentBook.getTailPage()) {
                                                showMessge(MyApp.getInstance().getString(R.string.zuihou));
                                            }
                                            else {
                                                getCurrentPaintingActivity().currentPageNum(getCurrentPaintingActivity().currentPageNum() + 1);
                                            }
                                        }
                                        else {
                                            if (getCurrentPaintingActivity().currentPageNum() == 1) {
                                                showMessge(MyApp.getInstance().getString(R.string.diyi));
                                            }
                                            else {
                                                getCurrentPaintingActivity().currentPageNum(getCurrentPaintingActivity().currentPageNum() - 1);
                                            }
                                        }
                                    }
                                    break;
                                // 开始或结束录音
                                case AudioRecord:
                                    // Toggles recording through the painting page, which starts or
                                    // finishes the audio task.
                                    if (getCurrentPaintingActivity() != null) {
                                        if (!AudioTask.getIsWorking()) getCurrentPaintingActivity().startAudio();
                                        else {
                                            getCurrentPaintingActivity().finishAudio();
                                        }
                                    }
                                    break;
                                // 藏馆
                                case Collect:
                                    if (!AudioTask.getIsWorking()) {
                                        if (getCurrentPaintingActivity() != null) getCurrentPaintingActivity().collectionManagement();
                                    } else
                                        showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                    break;
                                // 分享
                                case Share:
                                    if (!AudioTask.getIsWorking()) {
                                        if (getCurrentPaintingActivity() != null) getCurrentPaintingActivity().share();
                                    } else
                                        showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                    break;
                                // 标签
                                case Label:
                                    if (!AudioTask.getIsWorking()) {
                                        // Toggles the label page: an open label page is closed,
                                        // otherwise the painting page opens label management.
                                        if (AActivityBase.findActivity(LabelActivity.class) != null && !AActivityBase.findActivity(LabelActivity.class).isFinishing())
                                            AActivityBase.finishActivity(LabelActivity.class);
                                        else {
                                            if (getCurrentPaintingActivity() != null) getCurrentPaintingActivity().labelManagement();
                                        }
                                    } else
                                        showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                    break;
                            }
                            // Any matched key uses up the pen-down, even when recording blocked
                            // its action.
                            isReturn = true;
                        }
                    }
                    // 触发写点
                    if (isReturn) return;
                    // Points are written only after a pen-down has been seen in state 0.
                    if (isPenDown) {
                        if (getCurrentRecord() != null) {
                            // If the painting page shows this record but a different page, it is
                            // moved to the page being written on.
                            if (getCurrentPaintingActivity() != null && getCurrentPaintingActivity().getCurrentRecordModel().getRecordId().equals(getCurrentRecord().getRecordId()))
                                if(getCurrentPaintingActivity().currentPageNum() != currentPageNum)
                                    getCurrentPaintingActivity().currentPageNum(currentPageNum);
                        }
                        // The first point creates the stroke. With a record it is made for the
                        // record's page; without one an empty stroke is created and buffered until
                        // a record is set.
                        if (currentStroke == null) {
                            // 新建笔迹
                            if (getCurrentRecord() != null) {
                                currentStroke = PageStrokeUtil.createEmptyStroke(getCurrentRecord().getRecordId(),currentPageNum);
                                currentStroke.setR(getCurrentRecord().getRecordId());
                            } else {
                                currentStroke = StrokeManager.createEmptyStroke();
                                unDoStrokeList.add(currentStroke);
                            }
                            // Colour, size and page number are fixed when the stroke starts, so
                            // later changes do not alter it.
                            currentStroke.setC(penColor());
                            currentStroke.setT(penSize());
                            currentStroke.setN(currentPageNum);

                            currentStroke.setX1(coordinateInfo.coordX);
                            currentStroke.setY1(coordinateInfo.coordY);

                            // A running recording starts a new stroke at the first point and adds
                            // the following points to it.
                            if (AudioTask.getIsWorking()) AudioTask.AddStroke(coordinateInfo.coordX, coordinateInfo.coordY);
                        } else {
                            if (AudioTask.getIsWorking()) AudioTask.AddStrokePoint(coordinateInfo.coordX, coordinateInfo.coordY);
                        }

                        // Every point, the first one included, is added with its pressure.
                        ZBStrokePoint point = new ZBStrokePoint();
                        point.setX(coordinateInfo.coordX);
                        point.setY(coordinateInfo.coordY);
                        point.setF(coordinateInfo.coordForce);
                        currentStroke.getPoints().add(point);
                        // Per-point events are sent only with a record, so listeners see nothing
                        // for buffered strokes.
                        if (getCurrentRecord() != null) doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPointWrite, new StrokeModel[]{currentStroke}));
                    }
                    break;
                case 2:
                    // 抬笔
                    if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineStrokeActivity() != null) return;
                    doPenUp();
                    break;
                case -24:
                    Log.e("PEN_OTHER_MESSAGE", "PEN_OTHER_MESSAGE:" + coordinateInfo.pageAddress);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 开始录音
     */
    public static void beginAudioTask() {
        // Recording requires a current record. An open painting page is also used below.
        if(getCurrentRecord()==null){
            return;
        }
        // Any recording already running is stopped and its result discarded. Players are closed
        // and the floating window dismissed before the new recording starts.
        if (AudioTask.getIsWorking()) AudioTask.StopAudio();
        AActivityBase.finishActivity(PlayVideoActivity.class);
        AActivityBase.finishActivity(PlayAudioActivity.class);
        MediaWindow.dismiss();
        // The area size is 80 times the page size divided by 3, cut to an integer: a page width of
        // 210 gives 5600.
        AudioTask.StartAudio(penColor(), penSize(),
                (int) (80d * currentBook.getPageWidth() / 3),  // 绘画区域
                (int) (80d * currentBook.getPageHeight() / 3));
        // The page id is the painting page's page number as text.
        String pageid = getCurrentPaintingActivity().currentPageNum() + "";
        // Example image path: book "b1" on page 4 gives <book image folder>/b1_4.png.
        String pageImagePath = MyApp.BookImagePath() + "/" + currentBook.getId() + "_" + getCurrentPaintingActivity().currentPageNum() + ".png";
        // The page's existing strokes and illustrations are loaded so that the recording starts
        // from what is already on the page.
        List<AudioStroke> audioStrokes = PageStrokeUtil.getPageStrokesForAudio(getCurrentRecord().getRecordId(), getCurrentPaintingActivity().currentPageNum());
        List<AudioSticker> audioillust = PageStrokeUtil.getPageIllustrationsForAudio(getCurrentRecord().getRecordId(), getCurrentPaintingActivity().currentPageNum());
        AudioTask.AddPage(pageid, (int) (80d * currentBook.getPageWidth() / 3), (int) (80d * currentBook.getPageHeight() / 3), pageImagePath,
                audioillust, audioStrokes);
    }

    /**
     * 结束录音
     */
    public static AudioModel finishAudioTask() {
        // Returns null when no recording is running. Otherwise the file is stored as audio of the
        // current record.
        if (!AudioTask.getIsWorking()) return null;
        String path = AudioTask.StopAudio();
        System.out.println(path);
        // The title is a fixed text followed by twelve digits for year, month, day, hour and
        // minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");//设置日期格式
        String date = sdf.format(new Date(System.currentTimeMillis()));
        String title = MyApp.getInstance().getString(R.string.audio_handwriting) + date;

        return RecordManager.createAudio(getCurrentRecord().getRecordId(), title, path);
    }

    /**
     * 取消录音
     */
    public static void cancelAudioTask() {
        // Stops a running recording without storing it. Does nothing when no recording is running.
        if (!AudioTask.getIsWorking()) return;
        AudioTask.StopAudio();
    }

    // 笔抬起
    private static void doPenUp() {
        // A pen-down that added no points, such as a used-up tap, leaves nothing to save.
        if (currentStroke != null && currentStroke.getPoints().size() > 0) {
            // The duration is the time since the stroke's start time, and the path is built from
            // all of its points.
            currentStroke.setD(System.currentTimeMillis() - currentStroke.getSt());
            currentStroke.setP(ZBStrokeUtil.getSvgPointsPath(currentStroke.getPoints()));
            // Only strokes with a record id are saved, drawn into the page image and reported.
            // Buffered strokes wait in unDoStrokeList.
            if (!TextUtils.isEmpty(currentStroke.getR())) {
                StrokeManager.saveStroke(currentStroke);
                PageStrokeUtil.updatePageImage(currentStroke);
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPageStrokeChanged, new StrokeModel[]{currentStroke}));
            }
        }
        // The per-touch state is reset even when no stroke existed.
        currentStroke = null;
        isReturn = false;
        isMessageShow = false;
        isPenDown = false;
    }

    /**
     * 展示提示
     * @param message 提示内容
     */
    private static void showMessge(String message) {
        // At most one toast per touch. It is posted through the top activity's UI thread, so
        // callers on any thread can use it.
        if (isMessageShow) return;
        isMessageShow = true;
        AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface ZBPenMangerInterface {
        /**
         * The activity is used to detect finishing listeners, which doPenEvent removes
         * automatically.
         */
        AActivityBase getActivity();

        void doZBPenEvent(ZBPenEventObject event);
    }

    /**********************************************************************************
     * 操作绘画页面
     **********************************************************************************/

    private static PaintingActivity _currentPaintingActivity = null;

    /**
     * 对绘画页面初始化
     * @param paintingActivity 绘画页面
     */
    public static void setCurrentPaintingActivity(PaintingActivity paintingActivity) {
        // Clearing the painting page also clears the record, which discards any buffered strokes,
        // and the page address.
        _currentPaintingActivity = paintingActivity;

        if (paintingActivity == null) {
            setCurrentRecord(null);
            resetCurrentPageAddress();
        }
    }

    /**
     * 获取当前绘画页面
     * @return 绘画页面
     */
    private static PaintingActivity getCurrentPaintingActivity() {
        // A finishing page counts as absent, and its reference is dropped.
        if (_currentPaintingActivity != null && _currentPaintingActivity.isFinishing())
            _currentPaintingActivity = null;
        return _currentPaintingActivity;
    }

    /**
     * 选择绘本
     */
    public interface ZBPenAddBookInterface {
        void getPageAddressEvent(String pageAddress);
    }


    /**************************************************************************************************
     * 操作选择绘本对象
     **************************************************************************************************/
    private static ChooseRecordActivity _chooseRecordActivity;

    public static ChooseRecordActivity getChooseRecordActivity() {
        ChooseRecordActivity item = _chooseRecordActivity;
        // A finishing chooser is reported as null, but its reference is kept until
        // setChooseRecordActivity replaces it.
        if (item != null && !item.isFinishing()) return _chooseRecordActivity;
        else return null;
    }

    public static void setChooseRecordActivity(ChooseRecordActivity item) {
        _chooseRecordActivity = item;
    }

    public static void changeAudioTaskPage(int pageNum) {
        // While recording, a page visited for the first time is added with its strokes,
        // illustrations and image, using the same size rule as beginAudioTask. A page seen before
        // is only switched to.
        if (!AudioTask.getIsWorking()) return;

        String pageid = pageNum + "";
        if (!AudioTask.IsAudioPageExist(pageid)) {
            String pageImagePath = MyApp.BookImagePath() + "/" + currentBook.getId() + "_" + pageNum + ".png";
            List<AudioStroke> audioStrokes = PageStrokeUtil.getPageStrokesForAudio(getCurrentRecord().getRecordId(), pageNum);
            List<AudioSticker> audioillust = PageStrokeUtil.getPageIllustrationsForAudio(getCurrentRecord().getRecordId(), pageNum);
            AudioTask.AddPage(pageid, (int) (80d * currentBook.getPageWidth() / 3), (int) (80d * currentBook.getPageHeight() / 3), pageImagePath,
                    audioillust, audioStrokes);
        } else {
            AudioTask.ChangePage(pageid);
        }
    }

    public static boolean checkPermissions(Activity context) {
        // Checks run in this order: Bluetooth present, Bluetooth on, location on, then location
        // permission. Only the location step does not stop the check.
        if (mBluetoothAdapter == null) {
            Toast.makeText(context.getApplication(), MyApp.getInstance().getString(R.string.no_bluetooth), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user to turn Bluetooth on with request code 0 and reports not ready.
            context.startActivityForResult(enableBtIntent, 0);
            return false;
        }

        // When location is off, only the settings screen is opened, and the checks continue.
        if (!gpsIsOpen(context)) {
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivityForResult(gpsIntent, 0);
        }

        // Android M Permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, only a toast appears. Otherwise both location
            // permissions are requested with request code 2. Either way this call reports not
            // ready.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getString(R.string.gps), Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        2);
            }
            return false;
        }
        return true;
    }


    private static boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean passive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        // Any one of the three providers being on counts as location being on.
        return gps || network || passive;
    }


}
