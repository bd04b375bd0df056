/*
 * Connects the pen service to the app's screens through static state only. init installs one
 * listener on ZBPenManager; each callback updates the shared state and hands a ZBPenEventObject to
 * doPenEvent. doPenEvent updates the user's stored pen info and posts the event on the UI thread
 * to every registered ZBPenMangerInterface. Online pen moves go through a chain of checks, each of
 * which can set isReturn to swallow the rest of the stroke: offline sync, record creation, page
 * media, book lookup, record choice, book media and function keys. Only moves that pass every
 * check add points to currentStroke, which doPenUp saves. Screens register themselves through the
 * setters, and init must run before anything that touches zbPenManager.
 */
package com.welraria.zbcloudwrite.pen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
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
import com.welraria.audio2.AudioSticker;
import com.welraria.audio2.AudioStroke;
import com.welraria.audio2.AudioTask;
import com.welraria.common.ZBFileUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;
import com.welraria.pen.ZBPen;
import com.welraria.pen.ZBPenEventLisener;
import com.welraria.pen.ZBPenManager;
import com.welraria.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookActionManager;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMediaManager;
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
import com.welraria.zbcloudwrite.view.activity.OfflineSynActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.window.MediaWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Every member is static and the private constructor allows no instances, so the stroke, record
 * and page state below is shared by all callers for the life of the process.
 */
public class PenManager {

    /**
     * Fetched once when the class loads. It is null on a device without Bluetooth, and
     * checkPermissions reports that case with a toast.
     */
    private static final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Receivers of doPenEvent. register adds a listener only if it is not already present, and
     * doPenEvent drops a listener when posting to it throws.
     */
    private static final List<ZBPenMangerInterface> interfaceList = new ArrayList<>();
    /**
     * Stays null until init runs. The accessors below dereference it directly, so calling any of
     * them before init throws a NullPointerException.
     */
    private static ZBPenManager zbPenManager = null;
    //批注笔粗细、默认粗细10
    public static int _penSize = 10;
    //批注笔颜色默认黑色
    public static String _penColor = "#000000";
    /**
     * While this is non-null, every online move is handed to the page's checkPageAddress and goes
     * no further.
     */
    private static AddRecordActivity _addRecordActivity;
    //活动画线页面、选择笔迹页面、离线获取页面的引用，用来在笔事件的方法里判断页面状态
    private static OfflineSynActivity _offlineSynActivity;

    /**
     * Read through getChooseRecordActivity, which hides an instance that is already finishing.
     */
    private static ChooseRecordActivity _chooseRecordActivity;

    /**
     * Read through getCurrentPaintingActivity, which clears this field once the page is finishing.
     */
    private static PaintingActivity _currentPaintingActivity = null;

    /**
     * Set once a move has been used up by a media link, a function key, a message or a page with
     * no book. The moves after it in the same stroke then return early, until onPenDown or doPenUp
     * clears the flag.
     */
    private static boolean isReturn = false;

    /**
     * Lets showMessge show at most one toast per stroke. onPenDown and doPenUp reset it.
     */
    private static boolean isMessageShow = false;

    /**
     * Set by an online pen down that passes the sync checks and cleared by doPenUp. Points are
     * only recorded while it is true.
     */
    private static boolean isPenDown = false;

    /**
     * The record that strokes are saved to. setCurrentRecord also loads currentBook,
     * currentBookAction and currentBookMedia from it.
     */
    private static RecordModel current_Record = null;

    /**
     * Page address of the last online move that resolved to a book. When it is null or differs
     * from the incoming address, the next move looks the book up again.
     */
    private static String currentPageAddress = null;

    /**
     * Page number within the current book, worked out by ZBFormUtil.GetPageNum, with null meaning
     * unknown. It is unboxed in bundle.putInt and in the page comparisons, so those paths rely on
     * it being set.
     */
    private static Integer currentPageNum = null;

    /**
     * The stroke in progress. It is null between strokes, and a null value tells onPenMove to
     * start a new stroke. Media and function-key areas are also only tested while it is null, so
     * only the first point of a stroke can trigger them.
     */
    private static StrokeModel currentStroke = null;
    private static BookModel currentBook = null;
    private static List<BookActionModel> currentBookAction = null;
    private static List<BookMediaModel> currentBookMedia = null;

    /**
     * Strokes drawn while no record is chosen. setCurrentRecord gives each of them the new
     * record's id and saves it. The list is cleared on every call, so a null record discards them.
     */
    private static List<StrokeModel> unDoStrokeList = new ArrayList<>();

    private PenManager(){}

    //设置、获取当前页面的画笔数据
    public static int penSize() {
        return _penSize;
    }

    /**
     * Stores the width without clamping and passes it to a running AudioTask so the recording uses
     * it too. It then notifies listeners with onPenSizeChanged and no parameters. The 5 to 30
     * bounds are kept only by the ThicknessChange key below.
     */
    public static void penSize(int value) {
        _penSize = value;
        if (AudioTask.getIsWorking())
        {
            AudioTask.ChangePenSize(_penSize);
        }
        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPenSizeChanged, null));
    }

    public static String penColor() {
        return _penColor;
    }

    /**
     * The string is stored as given, whether a screen passes it or it comes from a ColorChange
     * function key's parameter. It also goes to a running AudioTask and fires onPenColorChanged.
     */
    public static void penColor(String hex) {
        _penColor = hex;
        if (AudioTask.getIsWorking())
        {
            AudioTask.ChangePenColor(_penColor);
        }
        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPenColorChanged, null));
    }

    /**
     * This and the following methods delegate straight to zbPenManager and need init to have run.
     */
    public static ZBPenStateEnum penState() {
        return zbPenManager.currentPenState();
    }

    public static ZBPen currentPen(){
        return zbPenManager.currentPen();
    }
    public static boolean isReceiveStroke() {
        return zbPenManager.isReceiveStroke();
    }
    public static void startReceiveStroke() {
        zbPenManager.startReceiveStroke();
    }
    public static void stopReceiveStroke() {
        zbPenManager.stopReceiveStroke();
    }

    /**
     * Loads the license into BlePenStreamManager first; a failed load only shows a toast and setup
     * continues. It then creates the ZBPenManager and installs the listener. Each call replaces
     * zbPenManager and its listener.
     */
    public static void init() {
        //验证授权文件
        boolean result = BlePenStreamManager.getInstance().loadLicense(MyApp.getInstance(),  MyLicense.getBytes());
        if(!result)
            Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getString(R.string.pen_init_fail), Toast.LENGTH_SHORT).show();

        //获取笔服务对象
        zbPenManager = ZBPenManager.init(MyApp.getInstance(),  MyLicense.getBytes(), "tql");
        //设置笔事件监听
        zbPenManager.setPenEventLisener(new ZBPenEventLisener() {
            @Override
            public void onScanStart() { //开始扫描
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanStarted, null));
            }

            @Override
            public void onScanFinish(List<ZBPen> pens) { //扫描结束
                // Logs the serials of all pens found before passing the list on as the single
                // event parameter.
                LogUtils.e(pens.stream().map(m->m.getPenSerial()).toArray());
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanFinished, new Object[] {pens}));
            }

            @Override
            public void onScanPen(ZBPen pen) { //扫描到笔
                LogUtils.e(pen.getPenSerial());
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onScanning, new Object[]{pen}));
            }

            @Override
            public void onConnectStart(String penSerial) { //开始连接
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onStartConnect, new String[] {penSerial}));
            }

            @Override
            public void onConnectSuccess(ZBPen pen) { //连接成功
                LogUtils.e("笔连接成功");
                // The serial of the connected pen is stored twice under the same key: once through
                // ZBFileUtil and once in private storage through ZBPrivateFileUtil.
                ZBFileUtil.writeAllText("connectSuccessPen", pen.getPenSerial());
                ZBPrivateFileUtil.save(AActivityBase.getTopActivity(),"connectSuccessPen", pen.getPenSerial());
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectSuccess, new String[] {pen.getPenSerial()}));
                // While the pen binding page is open, stroke receiving is not started here.
                // Otherwise the pen service starts receiving, and a pen of type TSTUDY also starts
                // receiving in BlePenStreamManager.
                PenBindActivity penBindActivity = (PenBindActivity) AActivityBase.findActivity(PenBindActivity.class);
                LogUtils.e(zbPenManager.isReceiveStroke(),zbPenManager.currentPen().getPenMac() );
                if (penBindActivity == null){
                    zbPenManager.startReceiveStroke();
                    switch (pen.getPenType()) { //根据型号判断是否调用特思笔SDK接收笔迹
                        case TSTUDY:
                            BlePenStreamManager.getInstance().startReceiveStroke();
                            break;
                        default:
                            break;
                    }
                }
                LogUtils.e(zbPenManager.isReceiveStroke(),zbPenManager.currentPen().getPenMac() );
            }

            @Override
            public void onConnectLost(ZBPen pen) {
                LogUtils.e("onConnectLost",pen.getPenSerial());
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onDisConnected, new String[] {pen.getPenSerial()}));
            }

            @Override
            public void onConnectFail(String message) { //连接失败
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onConnectFailed, new String[] {message}));
            }

            @Override
            public void onGetPenInfo(String info) {
                // The event is dispatched first. PenInfoManager.addPenUsage then runs on a new
                // thread, so this callback does not wait for it.
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onGetPenInfo, new String[] {info}));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //启动线程更新笔信息
                        PenInfoManager.addPenUsage(info);

                    }
                }).start();
            }

            @Override
            public void onGetBattery(int batteryPercent) {
                // Parameters are [serial, percent] as an Object array; doPenEvent reads them by
                // index 0 and 1. The serial comes from currentPen(), so a pen must be connected.
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onBatteryChanged, new Object[]{zbPenManager.currentPen().getPenSerial(),batteryPercent }));
            }

            @Override
            public void onPenDown(boolean isOffline) { //笔尖落下
                // Offline pen downs go only to OfflineStrokeUtil.
                if (isOffline) { //离线
                    OfflineStrokeUtil.doPenDown();
                } else {
                    // While offline data is syncing or the sync page is open, the pen down is
                    // refused with a toast. isPenDown then stays false, so the moves that follow
                    // draw nothing.
                    if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineSynActivity() != null) {
                        showMessge(MyApp.getInstance().getString(R.string.are_synchronized));
                        return;
                    }
                    // Resets the per-stroke state. Clearing currentStroke makes the next move
                    // start a new stroke and lets it test the media and function-key areas.
                    isPenDown = true;
                    isReturn = false;
                    isMessageShow = false;
                    currentStroke = null;
                    LogUtils.e(zbPenManager.isReceiveStroke(),zbPenManager.currentPen().getPenMac() );
                }
            }

            @Override
            public void onPenUp(boolean isOffline) { //离开
                if (isOffline) { //离线
                    OfflineStrokeUtil.doPenUp();
                } else {
                    // During a sync the online pen up is ignored and doPenUp is skipped, so the
                    // per-stroke flags stay as they were.
                    if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineSynActivity() != null) {
                        return;
                    }
                    doPenUp(); //写字结束
                }
            }

            @Override
            public void onPenMove(String pageAddress, int x, int y, int force, boolean isOffline) { //落笔移动
                if (isOffline) {//离线
                    LogUtils.e("offlineMove");
                    OfflineStrokeUtil.doPenMove(pageAddress, x, y, force);
                    return;
                }
                //在线
                if (OfflineStrokeUtil.isOfflineDataWorking() || getOfflineSynActivity() != null) {
                    LogUtils.e(OfflineStrokeUtil.isOfflineDataWorking(), getOfflineSynActivity() != null);
                    return; //同步离线笔迹中
                }

                // This test sits before the isReturn check, so every move of the stroke calls
                // checkPageAddress, not only the first.
                if (_addRecordActivity != null) { //创建笔迹
                    LogUtils.e(" _addRecordActivity.checkPageAddress(pageAddress);");
                    _addRecordActivity.checkPageAddress(pageAddress);
                    isReturn = true;
                    return;
                }

                if (isReturn) {
                    return;
                }

                LogUtils.e(pageAddress);
                //用当前点的page address 来判断
                //用坐标点在页面计算区域
                if (BookMediaManager.getMediaDetailByPageAddress(pageAddress)) {
                    //点击笔事件，坐标是否在区域内
                    BookMediaModel _action = BookMediaManager.getSpecialPageAction(pageAddress, x, y);
                    if (_action != null) {
                        LogUtils.e(_action.getMediaTitle());
                        // Media is only opened when no audio recording is running; otherwise a
                        // toast is shown. Either way the hit ends the stroke.
                        if (!AudioTask.getIsWorking()) {
                            Bundle bundle;
                            Intent intent;
                            // The media type picks the page to open. A type that is not listed
                            // opens nothing but still consumes the stroke.
                            ZBFunctionKeyEnum functionKeyEnum = ZBFunctionKeyEnum.parse(_action.getMediaType());
                            switch (functionKeyEnum) {
                                // Closes the image and audio pages. A live video page is switched
                                // to the new source in place; otherwise a new one is started. The
                                // source path is the fixed storage base followed by the relation
                                // id, "/media/" and the media URL.
                                case Vedio: //视频
                                    AActivityBase.finishActivity(ImageActivity.class);
                                    AActivityBase.finishActivity(PlayAudioActivity.class);
                                    PlayVideoActivity playVideoActivity = (PlayVideoActivity) AActivityBase.findActivity(PlayVideoActivity.class);
                                    //播放页面已打开时直接切换资源
                                    if (playVideoActivity != null && !playVideoActivity.isFinishing()){
                                        String videoModel = "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _action.getRelationId() + "/media/" + _action.getMediaUrl();
                                        playVideoActivity.changeVideo(videoModel,_action.getMediaTitle(),
                                                _action.getMediaContent(), _action.getRelationId(), _action.getMediaUrl() );
                                        playVideoActivity.getImages(_action.getMediaUrl(),_action.getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                                        bundle = new Bundle();
                                        bundle.putString("path", "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _action.getRelationId() + "/media/" + _action.getMediaUrl());
                                        bundle.putString("title", _action.getMediaTitle());
                                        bundle.putString("imageUrl", _action.getMediaUrl());
                                        bundle.putString("content", _action.getMediaContent());
                                        bundle.putString("id", _action.getId());
                                        bundle.putString("bookId", _action.getRelationId());
                                        intent.putExtras(bundle);
                                        AActivityBase.getTopActivity().startActivity(intent);
                                    }
                                    break;
                                case Pic: //图片
                                    // Before the video and audio pages are closed, MediaWindow's
                                    // matching view is shown when overlays are allowed and the
                                    // window is not already showing.
                                    if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showVideo();
                                        }
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                    }
                                    if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showAudio();
                                        }
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                    }
                                    ImageActivity imageActivity = (ImageActivity) AActivityBase.findActivity(ImageActivity.class);
                                    //图片页面已打开时直接刷新图片
                                    if (imageActivity != null) {
                                        imageActivity.getImages(_action.getMediaUrl(),_action.getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), ImageActivity.class);
                                        intent.putExtra("url", _action.getMediaUrl());
                                        intent.putExtra("bookId", _action.getRelationId());
                                        AActivityBase.getTopActivity().startActivity(intent);
                                    }
                                    break;
                                // After closing the media pages, a new WebViewActivity is always
                                // started with the media URL; an existing web page is not closed
                                // in this branch.
                                case Url: //H5页面
                                    if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showVideo();
                                        }
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                    }
                                    if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showAudio();
                                        }
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                    }
                                    AActivityBase.finishActivity(ImageActivity.class);
                                    intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                                    intent.putExtra("url", _action.getMediaUrl());
                                    LogUtils.e(_action.getMediaUrl(), "111");
                                    AActivityBase.getTopActivity().startActivity(intent);
                                    break;
                                // Same as the video branch but for audio. Its bundle carries no
                                // "id" entry.
                                case Voice: //音频
                                    AActivityBase.finishActivity(ImageActivity.class);
                                    AActivityBase.finishActivity(PlayVideoActivity.class);
                                    PlayAudioActivity playAudioActivity = (PlayAudioActivity) AActivityBase.findActivity(PlayAudioActivity.class);
                                    //播放页面已打开时直接切换资源
                                    if (playAudioActivity != null && !playAudioActivity.isFinishing()) {
                                        String videoModel = "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _action.getRelationId() + "/media/" + _action.getMediaUrl();
                                        playAudioActivity.changeAudio(videoModel,_action.getMediaTitle(),
                                                _action.getMediaContent(),_action.getRelationId(),_action.getMediaUrl());
                                        playAudioActivity.getImages(_action.getMediaUrl(),_action.getRelationId());
                                        LogUtils.e(_action.getMediaUrl(),_action.getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                                        bundle = new Bundle();
                                        bundle.putString("path", "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _action.getRelationId() + "/media/" + _action.getMediaUrl());
                                        bundle.putString("imageUrl", _action.getMediaUrl());
                                        bundle.putString("title", _action.getMediaTitle());
                                        bundle.putString("content", _action.getMediaContent());
                                        bundle.putString("bookId", _action.getRelationId());
                                        intent.putExtras(bundle);
                                        AActivityBase.getTopActivity().startActivity(intent);
                                    }
                                    break;
                            }
                        } else {
                            showMessge(MyApp.getInstance().getString(R.string.audioworking));
                        }
                        // Set for any matched area, whether a page was opened, a toast was shown
                        // or the type had no branch.
                        isReturn = true;
                    }
                }


                LogUtils.e(isReturn);
                if (isReturn) {
                    return;
                }

                //判断当前笔在区域内是否为同一本书
                BookModel bookInfo = null;
                // Starts from the current book. The lookup below runs only when the page address
                // has changed, so moves on the same page skip the search.
                bookInfo = currentBook;
                if (currentPageAddress == null || !currentPageAddress.equals(pageAddress)) {
                    bookInfo = BookManager.isHasPageAddress(pageAddress);
                    if (bookInfo != null) {
                        // On the same book, only the page number moves and the chosen record is
                        // kept. On a different book, the record is dropped and chosen again below.
                        // Before a record is chosen, the book is the one of the page written last.
                        BookModel prevBook = currentBook != null ? currentBook : (currentPageAddress != null ? BookManager.isHasPageAddress(currentPageAddress) : null);
                        if (prevBook != null && prevBook.getId().equals(bookInfo.getId())) {
                            currentPageAddress = pageAddress;
                            currentPageNum = ZBFormUtil.GetPageNum(bookInfo.getStartPageAddress(), bookInfo.getPageCount(), currentPageAddress);
                        } else {
                            // A book change is refused while audio is recording, and the stroke is
                            // dropped with a toast.
                            if (AudioTask.getIsWorking())
                            {
                                showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                isReturn = true;
                            }
                            else
                            {
                                // Clearing the record also clears the book, actions, media,
                                // pending strokes and currentPageAddress. That is why the address
                                // is set again only after this call and after closing the choose
                                // page.
                                setCurrentRecord(null);
                                Log.e("---move","onPenMove: 设置record为空=" + getCurrentRecord());
                                if (getChooseRecordActivity() != null) {
                                    getChooseRecordActivity().finish();
                                    setChooseRecordActivity(null);
                                }
                                currentPageAddress = pageAddress;
                                currentPageNum = ZBFormUtil.GetPageNum(bookInfo.getStartPageAddress(), bookInfo.getPageCount(), currentPageAddress);
                            }
                        }
                    }
                    else
                    {
                        // The page belongs to no known book, so the stroke is dropped with a
                        // toast.
                        isReturn = true;
                        showMessge(MyApp.getInstance().getString(R.string.nobook));
                    }
                }

                if (isReturn) {
                    return;
                }

                // A record is chosen only when the book is known, none is set and the choose page
                // is not open. With zero records the page state is reset, so the next stroke
                // searches again. With one record it is used and PaintingActivity is restarted;
                // this move then goes on to draw. With more than one, ChooseRecordActivity opens
                // with the book id and page number, and strokes collect in unDoStrokeList until a
                // record is set.
                if (bookInfo !=null && getCurrentRecord() == null && getChooseRecordActivity() == null) {
                    List<RecordModel> list = RecordManager.getList(bookInfo.getId(), 0);
                    if (list != null) {
                        if (list.size() == 0) {
                            showMessge(MyApp.getInstance().getString(R.string.nobook));
                            isReturn = true;
                            currentPageAddress = null;
                            currentPageNum = null;
                            return;
                        } else if (list.size() == 1) {
                            setCurrentRecord(list.get(0));
                            if (AActivityBase.findActivity(PaintingActivity.class)!=null)
                                AActivityBase.finishActivity(PaintingActivity.class);

                            AActivityBase.startPaintingActivity();

                            LogUtils.e("list.size() == 1");
                        }
                        else
                        {
                            Intent intent = new Intent(AActivityBase.getTopActivity(), ChooseRecordActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("bookId", bookInfo.getId());
                            // putInt unboxes currentPageNum, which the book lookup above has just
                            // set.
                            bundle.putInt("pageNum", currentPageNum);
                            intent.putExtras(bundle);
                            Log.e("xxx_currentPageNum", "" + currentPageNum);
                            AActivityBase.getTopActivity().startActivity(intent);
                        }
                    }
                }
                else
                {
                    LogUtils.e(bookInfo !=null,getCurrentRecord() == null);
                }

                // While the choose page is open and no record is set, each move refreshes it with
                // the page being written on.
                if (getCurrentRecord() == null && getChooseRecordActivity() != null)
                {
                    getChooseRecordActivity().refresh(currentPageNum);
                }

                // Only the first point of a stroke, with a record set, is tested against the
                // book's media areas. The test is half-open and also needs the same page address.
                // For example, with X=100 and W=50, x values 100 to 149 hit and 150 misses. When
                // several areas match, the first one in the list wins.
                if (currentBookMedia!=null &&currentBookMedia.size()>0 && currentStroke == null && getCurrentRecord() != null) { //根据坐标获取资源信息
                    //点笔事件判断功能按键信息
                    List<BookMediaModel> _medias = currentBookMedia.stream().
                            filter(m -> m.getX() <= x && (m.getPageAddress()).equals(currentPageAddress) && m.getY() <= y && (m.getX() + m.getW()) > x && (m.getY() + m.getH()) > y). //找到所有mode满足条件的元素
                            collect(Collectors.toList());
                    if (_medias != null && _medias.size() > 0) {
                        if (!AudioTask.getIsWorking()) {
                            Bundle bundle;
                            Intent intent;
                            ZBFunctionKeyEnum functionKeyEnum = ZBFunctionKeyEnum.parse(_medias.get(0).getMediaType());
                            switch (functionKeyEnum) {
                                case Vedio: //视频
                                    AActivityBase.finishActivity(ImageActivity.class);
                                    AActivityBase.finishActivity(PlayAudioActivity.class);
                                    PlayVideoActivity playVideoActivity = (PlayVideoActivity) AActivityBase.findActivity(PlayVideoActivity.class);
                                    //播放页面已打开时直接切换资源
                                    if (playVideoActivity != null && !playVideoActivity.isFinishing()){
                                        String videoModel = "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _medias.get(0).getRelationId() + "/media/" + _medias.get(0).getMediaUrl();
                                        playVideoActivity.changeVideo(videoModel,_medias.get(0).getMediaTitle(), _medias.get(0).getMediaContent(), _medias.get(0).getRelationId(), _medias.get(0).getMediaUrl() );
                                        playVideoActivity.getImages(_medias.get(0).getMediaUrl(),_medias.get(0).getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                                        // This branch starts the player with
                                        // FLAG_ACTIVITY_NEW_TASK, which the page-address branch
                                        // above does not.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        bundle = new Bundle();
                                        bundle.putString("path", "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _medias.get(0).getRelationId() + "/media/" + _medias.get(0).getMediaUrl());
                                        bundle.putString("imageUrl", _medias.get(0).getMediaUrl());
                                        bundle.putString("title", _medias.get(0).getMediaTitle());
                                        bundle.putString("content", _medias.get(0).getMediaContent());
                                        bundle.putString("bookId", _medias.get(0).getRelationId());
                                        intent.putExtras(bundle);
                                        AActivityBase.getTopActivity().startActivity(intent);
                                    }
                                    break;
                                case Url: //H5页面
                                    if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showVideo();
                                        }
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                    }
                                    if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showAudio();
                                        }
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                    }
                                    // Any open web page is closed before a new one starts with
                                    // this media's URL.
                                    AActivityBase.finishActivity(WebViewActivity.class);
                                    intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                                    intent.putExtra("url", _medias.get(0).getMediaUrl());
                                    AActivityBase.getTopActivity().startActivity(intent);
                                    break;
                                case Pic: //图片
                                    if (AActivityBase.findActivity(PlayVideoActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showVideo();
                                        }
                                        AActivityBase.finishActivity(PlayVideoActivity.class);
                                    }
                                    if (AActivityBase.findActivity(PlayAudioActivity.class) != null) {
                                        if (AActivityBase.canOverlay() && !MediaWindow.isShow()) {
                                            MediaWindow.showAudio();
                                        }
                                        AActivityBase.finishActivity(PlayAudioActivity.class);
                                    }
                                    ImageActivity imageActivity = (ImageActivity) AActivityBase.findActivity(ImageActivity.class);
                                    //图片页面已打开时直接刷新图片
                                    if (imageActivity != null) {
                                        imageActivity.getImages(_medias.get(0).getMediaUrl(),_medias.get(0).getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), ImageActivity.class);
                                        intent.putExtra("url", _medias.get(0).getMediaUrl());
                                        intent.putExtra("bookId", _medias.get(0).getRelationId());
                                        AActivityBase.getTopActivity().startActivity(intent);
                                    }
                                    break;
                                case Voice: //音频
                                    AActivityBase.finishActivity(ImageActivity.class);
                                    AActivityBase.finishActivity(PlayVideoActivity.class);
                                    PlayAudioActivity audioActivity = (PlayAudioActivity) AActivityBase.findActivity(PlayAudioActivity.class);
                                    //播放页面已打开时直接切换资源
                                    if (audioActivity != null && !audioActivity.isFinishing()) {
                                        String videoModel = "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _medias.get(0).getRelationId() + "/media/" + _medias.get(0).getMediaUrl();
                                        audioActivity.changeAudio(videoModel,_medias.get(0).getMediaTitle(), _medias.get(0).getMediaContent(), _medias.get(0).getRelationId(), _medias.get(0).getMediaUrl() );
                                        LogUtils.e(_medias.get(0).getMediaUrl(),_medias.get(0).getMediaTitle(), _medias.get(0).getMediaContent(), _medias.get(0).getRelationId());
                                        audioActivity.getImages(_medias.get(0).getMediaUrl(),_medias.get(0).getRelationId());
                                        LogUtils.e(_medias.get(0).getMediaUrl(),_medias.get(0).getRelationId());
                                    }else {
                                        intent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        bundle = new Bundle();
                                        bundle.putString("path", "https://zbh-oss-formal.oss-accelerate.aliyuncs.com/book/" + _medias.get(0).getRelationId() + "/media/" + _medias.get(0).getMediaUrl());
                                        bundle.putString("imageUrl", _medias.get(0).getMediaUrl());
                                        bundle.putString("title", _medias.get(0).getMediaTitle());
                                        bundle.putString("content", _medias.get(0).getMediaContent());
                                        bundle.putString("bookId", _medias.get(0).getRelationId());
                                        intent.putExtras(bundle);
                                        LogUtils.e(_medias.get(0).getMediaUrl(),_medias.get(0).getRelationId());
                                        AActivityBase.getTopActivity().startActivity(intent);

                                    }
                                    break;
                            }
                        } else {
                            showMessge(MyApp.getInstance().getString(R.string.audioworking));
                        }
                        isReturn = true;
                    }
                }

                if (isReturn) {
                    return;
                }

                // Function keys use the same half-open area test on the first point of a stroke.
                // The page match is a substring search for ",N,". For example, a pages value of
                // ",1,2,3," matches page 2 through ",2,". An entry is only matched when commas
                // surround it, and page 12 does not match ",1,".
                if (currentBookAction!=null && currentBookAction.size()>0 && currentStroke == null) {
                    //点击笔事件，坐标是否在区域内
                    List<BookActionModel> _actions = currentBookAction.stream().filter(m->m.getX() <= x && m.getPages().contains("," + currentPageNum + ",") && m.getY() <= y && (m.getX() + m.getW()) > x && (m.getY() + m.getH()) > y)
                            .collect(Collectors.toList());
                    if (_actions != null && _actions.size() > 0) {
                        String params = _actions.get(0).getActionParam();
                        Log.e("actionParam", JSONObject.toJSONString(_actions.get(0)));
                        ZBFunctionKeyEnum functionKeyEnum = ZBFunctionKeyEnum.parse(_actions.get(0).getActionType());
                        switch (functionKeyEnum) {
                            case ToPage: //跳转第Num页
                                // ToPage and PageChange act only when a painting page exists, and
                                // they read currentBook for the tail page.
                                if (getCurrentPaintingActivity() != null) {
                                    // params must be an integer string, because parseInt throws
                                    // otherwise. The target page must be above 0 and at most the
                                    // tail page.
                                    int pageNum = Integer.parseInt(params);
                                    if (pageNum > 0 && pageNum <= currentBook.getTailPage()) {
                                        getCurrentPaintingActivity().currentPageNum(pageNum);
                                    }
                                }
                                break;
                            // A positive parameter moves to the next page unless the tail page is
                            // showing. Zero or a negative value moves back unless page 1 is
                            // showing. The parameter must parse as an integer.
                            case PageChange: //换页
                                if (getCurrentPaintingActivity() != null) {
                                    if (Integer.parseInt(params) > 0) {//下一页
                                        if (getCurrentPaintingActivity().currentPageNum() != (currentBook.getTailPage())) {
                                            getCurrentPaintingActivity().currentPageNum(getCurrentPaintingActivity().currentPageNum()+1);
                                        }
                                    }
                                    else { //上一页
                                        if (getCurrentPaintingActivity().currentPageNum() != 1) {
                                            getCurrentPaintingActivity().currentPageNum(getCurrentPaintingActivity().currentPageNum()-1);
                                        }
                                    }
                                }
                                break;
                            case Eraser: //橡皮擦
                                if (getCurrentPaintingActivity() != null) {
                                    getCurrentPaintingActivity().eraserFunction();
                                }
                                break;
                            case ColorChange: //切换颜色
                                // The parameter becomes the new pen color as is, which also fires
                                // onPenColorChanged.
                                penColor(params);
                                break;
                            case ThicknessChange: //切换粗细
                                // Width moves in steps of 5 within 5 to 30. For example, 10
                                // becomes 15, 28 becomes min(30, 33) = 30, and at 30 only the
                                // message is shown. Shrinking from 7 gives max(5, 2) = 5.
                                if (Integer.parseInt(params) > 0) {//加粗
                                    if (_penSize == 30) {
                                        showMessge(MyApp.getInstance().getString(R.string.stroke_cu));
                                    }
                                    else {
                                        penSize(Math.min(30, _penSize + 5));
                                        showMessge(MyApp.getInstance().getString(R.string.stroke_jiacu));
                                    }
                                } else {
                                    if (_penSize == 5) {
                                        showMessge(MyApp.getInstance().getString(R.string.stroke_xi));
                                    }
                                    else {
                                        penSize(Math.max(5, _penSize - 5));
                                        showMessge(MyApp.getInstance().getString(R.string.stroke_bianxi));
                                    }
                                }
                                break;
                            case AudioRecord: //录音录像
                                // Toggles recording: a running recording is finished through the
                                // painting page, and otherwise the page is asked to request
                                // permission.
                                if (getCurrentPaintingActivity() != null) {
                                    if (AudioTask.getIsWorking())
                                        getCurrentPaintingActivity().finishAudio();
                                    else
                                        getCurrentPaintingActivity().requestPermission();
                                }
                                break;
                            case Collect: //笔迹收藏
                                if (AudioTask.getIsWorking())
                                    showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                else {
                                    if (getCurrentPaintingActivity() != null) {
                                        getCurrentPaintingActivity().collectionManagement();
                                    }
                                }
                                break;
                            case Label: //笔迹标注
                                if (AudioTask.getIsWorking())
                                    showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                else {
                                    // Toggles labelling: an open label page that is not finishing
                                    // is closed; otherwise the painting page opens label
                                    // management.
                                    if (AActivityBase.findActivity(LabelActivity.class) != null && !AActivityBase.findActivity(LabelActivity.class).isFinishing()) {
                                        AActivityBase.finishActivity(LabelActivity.class);
                                    } else {
                                        if (getCurrentPaintingActivity() != null) {
                                            getCurrentPaintingActivity().labelManagement();
                                        }
                                    }
                                }
                                break;
                            case Share: //笔迹分享
                                if (AudioTask.getIsWorking())
                                    showMessge(MyApp.getInstance().getString(R.string.audioworking));
                                else {
                                    if (getCurrentPaintingActivity() != null) {
                                        getCurrentPaintingActivity().share();
                                    }
                                }
                                break;
                        }
                        // Any matched key ends the stroke, including a type the switch does not
                        // handle.
                        isReturn = true;
                    }
                }

                if (isReturn) {
                    return;
                }
                //画线处理
                if (isPenDown) {
                    // When the painting page shows the current record but a different page from
                    // the one being written on, it is switched to the pen's page on the UI thread.
                    if (getCurrentRecord() != null && getCurrentPaintingActivity() != null && getCurrentPaintingActivity().getCurrentRecordModel() != null && getCurrentPaintingActivity().getCurrentRecordModel().getRecordId().equals(getCurrentRecord().getRecordId())
                            && getCurrentPaintingActivity().currentPageNum() != currentPageNum){ //根据笔坐标自动换页
                        AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCurrentPaintingActivity().currentPageNum(currentPageNum);
                            }
                        });
                    }
                    // The first drawn point starts a stroke. With a record, PageStrokeUtil creates
                    // it for that record and page. Without one, StrokeManager creates it and it
                    // waits in unDoStrokeList until setCurrentRecord attaches a record. Color,
                    // width, page and start point are taken now, so changes during the stroke do
                    // not affect it.
                    if (currentStroke == null) { //新建线
                        if (getCurrentRecord() != null) {
                            currentStroke = PageStrokeUtil.createEmptyStroke(getCurrentRecord().getRecordId(), currentPageNum);
                            currentStroke.setR(getCurrentRecord().getRecordId());
                        } else {
                            currentStroke = StrokeManager.createEmptyStroke();
                            unDoStrokeList.add(currentStroke);
                        }
                        currentStroke.setC(PenManager.penColor());
                        currentStroke.setT(PenManager.penSize());
                        currentStroke.setN(currentPageNum);
                        currentStroke.setX1(x);
                        currentStroke.setY1(y);
                        // A running recording gets AddStroke for the first point and
                        // AddStrokePoint for each later one.
                        if (AudioTask.getIsWorking())
                        {
                            AudioTask.AddStroke(x, y);
                        }
                    } else {
                        if (AudioTask.getIsWorking())
                        {
                            AudioTask.AddStrokePoint(x, y);
                        }
                    }
                    // Every point, the first included, is stored with its force.
                    ZBStrokePoint point = new ZBStrokePoint();
                    point.setX(x);
                    point.setY(y);
                    point.setF(force);
                    currentStroke.getPoints().add(point);
                    // Live point events are sent only for strokes that have a record, so strokes
                    // waiting in unDoStrokeList are not drawn live.
                    if (getCurrentRecord() != null) {
                        doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPointWrite, new StrokeModel[]{currentStroke}));
                    }
                }
            }

            @Override
            public void onOfflineStart(int count) { //开始离线获取
                LogUtils.e("开始离线：" + count);
                // Any running recording is stopped as soon as offline transfer begins.
                if (AudioTask.getIsWorking())
                {
                    AudioTask.StopAudio();
                }
                PenBindActivity penBindActivity = (PenBindActivity) AActivityBase.findActivity(PenBindActivity.class);
                // When the binding page is closed and no sync is running, an unfinished online
                // stroke is closed through doPenUp. The sync page and offline stroke work start
                // only while the app is in the foreground and no sync page is open, using the
                // current width and color.
                if (penBindActivity == null && !OfflineStrokeUtil.isOfflineDataWorking()) {
                    doPenUp();
                    if (MyApp.isAppForeground()) {
                        LogUtils.e("创建离线页面");
                        if (getOfflineSynActivity() == null) {
                            AActivityBase.startActivity(OfflineSynActivity.class);
                            OfflineStrokeUtil.beginOfflineStrokeWork(penSize(), penColor());
                        }
                    }
                }
            }

            @Override
            public void onOfflineFinish() { //离线获取结束
                // The working flag is cleared before the offline work is finished.
                // currentPageAddress is reset so the next online move looks its book up again, and
                // an open pen detail page is closed.
                OfflineStrokeUtil.set_isOfflineDataWorking(false);
                OfflineStrokeUtil.finishOfflineStrokeWork();
                LogUtils.e("onOfflineFinish");
                currentPageAddress = null;
                PenDetailActivity penDetailActivity = (PenDetailActivity)AActivityBase.findActivity(PenDetailActivity.class);
                if (penDetailActivity != null) {
                    AActivityBase.finishActivity(PenDetailActivity.class);
                }
            }

            @Override
            public void onOfflineProgress(int finishCount, int total) { //离线获取进度
                // Reads the field directly rather than through the getter, so a sync page that is
                // finishing still receives progress.
                if (_offlineSynActivity != null)
                    _offlineSynActivity.updateMessage(finishCount, total);
            }
        });
    }

    /**
     * Only a stroke with at least one point is finished. Its duration is now minus getSt(), and
     * its path comes from ZBStrokeUtil.getSvgPointsPath. Only strokes with a record id are saved,
     * added to the page image and announced here; others stay in unDoStrokeList. The per-stroke
     * flags are reset in every case.
     */
    private static void doPenUp() {
        if (currentStroke!=null && currentStroke.getPoints().size() > 0) {
            currentStroke.setD(System.currentTimeMillis() - currentStroke.getSt());
            currentStroke.setP(ZBStrokeUtil.getSvgPointsPath(currentStroke.getPoints()));
            if (!TextUtils.isEmpty(currentStroke.getR())) { //在线处理
                StrokeManager.saveStroke(currentStroke);
                PageStrokeUtil.updatePageImage(currentStroke);
                doPenEvent(new ZBPenEventObject(ZBPenEventEnum.onPageStrokeChanged, new StrokeModel[]{currentStroke}));
            }
        }
        currentStroke = null; //清空线信息
        isReturn = false;
        isMessageShow = false;
        isPenDown = false;
    }

    //事件监听
    public static void register(ZBPenMangerInterface zbPenMangerInterface) {
        if (!interfaceList.contains(zbPenMangerInterface))
            interfaceList.add(zbPenMangerInterface);
    }

    public static void remove(ZBPenMangerInterface zbPenMangerInterface) {
        interfaceList.remove(zbPenMangerInterface);
    }

    //发现蓝牙设备
    public static void startScan() {
        zbPenManager.scanPen();
    }

    public static void  cancleScan() {
        zbPenManager.cancleScanPen();
    }

    //连接蓝牙
    public static void connect(String penSerial) {
        zbPenManager.connectPen(penSerial);
    }

    //关闭连接
    public static void disconnect() {
        zbPenManager.disconnectPen();
    }

    //设置省电模式时间
    public static void setPowerOffTimeout(int timeoutSeconds) {
    }

    /**
     * First updates the current user's stored pen info: the first PenInfoModel whose TdSerial
     * equals parameter 0 gets its battery (from parameter 1, as text) or its connection state.
     * Every event is then posted to each listener through the top activity's runOnUiThread.
     */
    private static void doPenEvent(ZBPenEventObject zbPenEventObject) { //根据蓝牙事件关联进行数据的获取、保存
        switch (zbPenEventObject.getPenEventEnum()) {
            case onBatteryChanged:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> _pens = UserManager.currentUserInfo.getPenInfos().stream().filter(m-> m.getTdSerial().equals(zbPenEventObject.getEventParams()[0].toString()))
                            .collect(Collectors.toList());
                    if (_pens!=null&& _pens.size()>0){
                        _pens.get(0).setBatteryPercent(zbPenEventObject.getEventParams()[1].toString());
                    }
                }
                break;
            case onStartConnect:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> _pens = UserManager.currentUserInfo.getPenInfos().stream().filter(m-> m.getTdSerial().equals(zbPenEventObject.getEventParams()[0].toString()))
                            .collect(Collectors.toList());
                    if (_pens!=null&& _pens.size()>0){
                        _pens.get(0).setPenState(ZBPenStateEnum.Connecting);
                    }
                }
                break;
            case onConnectSuccess:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> _pens = UserManager.currentUserInfo.getPenInfos().stream().filter(m-> m.getTdSerial().equals(zbPenEventObject.getEventParams()[0].toString()))
                            .collect(Collectors.toList());
                    if (_pens!=null&& _pens.size()>0){
                        _pens.get(0).setPenState(ZBPenStateEnum.Connected);
                    }
                }
                break;
            case onDisConnected:
            case onConnectFailed:
                if (UserManager.currentUserInfo != null) {
                    List<PenInfoModel> _pens = UserManager.currentUserInfo.getPenInfos().stream().filter(m-> m.getTdSerial().equals(zbPenEventObject.getEventParams()[0].toString()))
                            .collect(Collectors.toList());
                    if (_pens!=null&& _pens.size()>0){
                        _pens.get(0).setPenState(ZBPenStateEnum.UnConnected);
                    }
                }
                break;
        }
        // If posting throws, the listener is removed and i is stepped back so the next one is not
        // skipped. runOnUiThread runs the listener at once when already on the UI thread, so a
        // listener's own exception then also removes it. A failure to get a top activity would
        // drop each listener in turn.
        for (int i = 0; i < interfaceList.size(); i++) {
            final ZBPenMangerInterface zbPenMangerInterface = interfaceList.get(i);
            try {
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zbPenMangerInterface.doZBPenEvent(zbPenEventObject);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                interfaceList.remove(i);
                i--;
            }
        }
    }

    /**
     * A non-null page diverts every online move to its checkPageAddress, so it has to be cleared
     * when the page leaves.
     */
    public static void setAddRecordActivity(AddRecordActivity addRecordActivity) {
        _addRecordActivity = addRecordActivity;
    }

    /**
     * Returns null for a finishing page. A non-null result blocks online pen down, move and up.
     */
    public static OfflineSynActivity getOfflineSynActivity() {
        if ( _offlineSynActivity != null && !_offlineSynActivity.isFinishing()) {
            return _offlineSynActivity;
        }
        return null;
    }

    public static void setOfflineSynActivity(OfflineSynActivity offlineSynActivity) {
        _offlineSynActivity = offlineSynActivity;
    }

    public static ChooseRecordActivity getChooseRecordActivity() {
        if (_chooseRecordActivity != null && !_chooseRecordActivity.isFinishing()) {
            return _chooseRecordActivity;
        }
        return null;
    }

    public static void setChooseRecordActivity(ChooseRecordActivity chooseRecordActivity) {
        _chooseRecordActivity = chooseRecordActivity;
    }

    //设置当前的画线页面
    public static void setCurrentPaintingActivity(PaintingActivity currentPaintingActivity) {
        _currentPaintingActivity = currentPaintingActivity;
        if (currentPaintingActivity == null) {
            setCurrentRecord(null);
            resetCurrentPageAddress();
        }
    }

    private static PaintingActivity getCurrentPaintingActivity() {
        // Drops the reference once the page is finishing, so later calls return null.
        if (_currentPaintingActivity != null && _currentPaintingActivity.isFinishing()) {
            _currentPaintingActivity = null;
        }
        return _currentPaintingActivity;
    }

    /**
     * Does nothing unless recording. A page is added to the recording the first time it is seen,
     * with its image path (book id and page number), strokes and stickers; later visits only
     * switch to it. It needs currentBook and a record. The size scales page dimensions by 80/3,
     * e.g. width 210 gives (int)(210*80/3) = 5600 and height 297 gives 7920.
     */
    public static void changeAudioTaskPage(int _currentPageNum)
    {
         if (!AudioTask.getIsWorking())
            return;
            String pageId = "" + _currentPageNum;
            if (!AudioTask.IsAudioPageExist(pageId)) {
                String pageBitmapPath = MyApp.BookImagePath() + "/" + currentBook.getId() + "_" + _currentPageNum + ".png";
                List<AudioStroke> pageStrokes = PageStrokeUtil.getPageStrokesForAudio(getCurrentRecord().getRecordId(), _currentPageNum);
                List<AudioSticker> pageStickers = PageStrokeUtil.getPageIllustrationsForAudio(getCurrentRecord().getRecordId(), _currentPageNum);
                AudioTask.AddPage(pageId, (int) (currentBook.getPageWidth() * 80.0 / 3.0d), (int)(currentBook.getPageHeight() * 80.0 / 3.0d), pageBitmapPath, pageStickers, pageStrokes);
            } else {
                AudioTask.ChangePage(pageId);
            }
    }

    //开始录制音频任务
    public static void beginAudioTask() {
        LogUtils.e("pageStickersForAudio.size()");
        if (getCurrentRecord() == null)
            return;
        if (AudioTask.getIsWorking())
            AudioTask.StopAudio();
        AActivityBase.finishActivity(PlayVideoActivity.class);
        AActivityBase.finishActivity(PlayAudioActivity.class);
        MediaWindow.dismiss();
        //初始化录制器，开始录制
        AudioTask.StartAudio(penColor(), penSize(),  (int)(currentBook.getPageWidth() * 80.0 / 3.0d), (int)(currentBook.getPageHeight() * 80.0 / 3.0d));
        String pageId = "" + getCurrentPaintingActivity().currentPageNum();
        String pageBitmapPath = MyApp.BookImagePath() + "/" + currentBook.getId() + "_" + getCurrentPaintingActivity().currentPageNum() + ".png";
        List<AudioStroke> pageStrokes = PageStrokeUtil.getPageStrokesForAudio(getCurrentRecord().getRecordId(), getCurrentPaintingActivity().currentPageNum());
        List<AudioSticker> pageStickers = PageStrokeUtil.getPageIllustrationsForAudio(getCurrentRecord().getRecordId(), getCurrentPaintingActivity().currentPageNum());
        LogUtils.e("" + pageStickers.size());
        AudioTask.AddPage(pageId,  (int)(currentBook.getPageWidth() * 80.0 / 3.0d), (int)(currentBook.getPageHeight() * 80.0 / 3.0d), pageBitmapPath, pageStickers, pageStrokes);
    }

    //停止录制音频任务
    public static AudioModel finishAudioTask() {
        if (!AudioTask.getIsWorking())
            return null;
        String filePath = AudioTask.StopAudio();
        System.out.println(filePath);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmm");
        String date=simpleDateFormat.format(System.currentTimeMillis());
        String _title = MyApp.getInstance().getString(R.string.audio_handwriting) + date;
        return RecordManager.createAudio(getCurrentRecord().getRecordId(), _title, filePath);
    }

    //取消录制音频任务
    public static void cancelAudioTask() {
        if (!AudioTask.getIsWorking())
            return;
        AudioTask.StopAudio();
    }

    public static Integer getCurrentPageNum() {
        return currentPageNum;
    }

    public static RecordModel getCurrentRecord() {
        return current_Record;
    }

    /**
     * A non-null record loads its book and that book's actions and media. Each pending stroke then
     * gets the record's id and is added to its page and saved. The pending list is cleared and
     * currentPageAddress reset either way, so a null record drops pending strokes.
     */
    public static void setCurrentRecord(RecordModel recordModel) {
        current_Record = recordModel;
        if (current_Record != null) {
            currentBook = current_Record.getBookModel();
            currentBookAction = BookActionManager.getActionList(currentBook.getId());
            currentBookMedia = BookMediaManager.getMediaList(currentBook.getId());

            for(StrokeModel stroke : unDoStrokeList)
            {
                stroke.setR(current_Record.getRecordId());
                PageStrokeUtil.addPageStroke(stroke);
                StrokeManager.saveStroke(stroke);
            }
        }
        else {
            currentBook = null;
            currentBookAction = null;
            currentBookMedia = null;
        }
        unDoStrokeList.clear();
        currentPageAddress = null;
    }

    public static void resetCurrentPageAddress() {
        currentPageAddress = null;
    }

    /**
     * Sets the page number after the one-argument overload, which does not touch it. This way a
     * caller can pick both record and page before the next pen move.
     */
    public static void setCurrentRecord(RecordModel recordModel, Integer currentPageNum) {
        setCurrentRecord(recordModel);
        currentPageAddress = null;
        PenManager.currentPageNum = currentPageNum;
    }

    /**
     * Only the first message of a stroke is shown; onPenDown and doPenUp reset the flag. The toast
     * is posted to the UI thread through the top activity.
     */
    private static void showMessge(String message) {
        if (isMessageShow)
            return;
        isMessageShow = true;
        AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AActivityBase.showToast(message);
            }
        });
    }

    /**
     * Implementations get every pen event, posted on the UI thread by doPenEvent.
     */
    public interface ZBPenMangerInterface{
        void doZBPenEvent(ZBPenEventObject zbPenEventObject);
    }

    /**
     * Checks run in order. No adapter gives a toast and false. Bluetooth off asks to enable it and
     * returns false. Location providers that are all off open location settings, but the checks
     * continue. From API 23, missing coarse location gives a toast when a rationale should be
     * shown and otherwise requests coarse and fine location with code 2, returning false. Only an
     * enabled adapter plus the permission, or an older API, returns true.
     */
    public static boolean checkPermissions(Activity activity) {
        if (mBluetoothAdapter == null) {
            Toast.makeText(activity.getApplication(), MyApp.getInstance().getString(R.string.no_bluetooth), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, 0);
            return false;
        }

        if(!gpsIsOpen(activity)){
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, 0);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getString(R.string.gps), Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 手机的gps是否开启
     */
    private static  boolean gpsIsOpen(Context context) {
        //判断gps是否开启
        LocationManager locationManager
                = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Location counts as on if any one of the GPS, network or passive providers is enabled.
        boolean passive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network || passive) {
            return true;
        }
        return false;
    }

}
