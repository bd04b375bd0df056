/*
 * Base screen that keeps a floating pen-status window in step with pen connection events and with
 * the activity lifecycle. Each instance registers with ZBPenManager when it is constructed and
 * creates its PenWindow in onCreate. Pen events arrive in doZBPenEvent, which updates the window's
 * views and then passes the event to the overridable doPenEvent. onStart and onResume show the
 * window and refresh it from the current pen state, onPause hides it, and finish or onDestroy
 * unregister and dismiss it. A static background flag, shared by all subclasses, stops stroke
 * reception when the whole app leaves the foreground and restarts it on the next resume.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.welraria.common.ZBDirectoryUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.eventbus.EventBusObject;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenColor;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.dialog.DialogFloatingWindow;
import com.welraria.zbcloudwrite.window.PenWindow;

import java.util.ArrayList;
import java.util.List;

public class AActivityBase extends ZBBaseActivity implements ZBPenManager.ZBPenMangerInterface {
    protected boolean isNeedStatusBar = true;
    private static final int REQUEST_OVERLAY_CODE = 0x0001;
    /**
     * Static, so every AActivityBase instance shares it: onStop records whether the app left the
     * foreground, and the next onResume of any screen reads that value before overwriting it.
     */
    static boolean isAppBackground;
    /**
     * Matched in onRequestPermissionsResult; initPermission passes the same value 100 as a
     * literal, so the two must change together.
     */
    private final int mRequestCode = 100;
    /**
     * Created once per instance in onCreate and set back to null by finish or onDestroy; every use
     * checks for null, so calls after teardown leave it alone.
     */
    PenWindow currentPenWindow;
    protected String activityTitle;
    /**
     * Together with isAppBackground, gates the restart of stroke reception in onResume; nothing in
     * this class sets it to false.
     */
    boolean isFirstDataSync = true;
    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    List<String> mPermissionList = new ArrayList<>();
    DialogFloatingWindow dialogFloatingWindow;

    public AActivityBase(String activityTitle) {
        this.activityTitle = activityTitle;
        // Registration happens at construction, before onCreate. It is paired with
        // ZBPenManager.remove in finish() and onDestroy.
        ZBPenManager.register(this);
        Log.e("pen", "笔事件注册:" + getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so that resources loaded while the screen is built, such
        // as a subclass's layout, use the language stored by InTheLanguageUtil.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        super.onCreate(savedInstanceState);
        // setPenState gives the new window its initial views from ZBPenManager.penState(), because
        // doZBPenEvent only reflects events received after this point.
        if (currentPenWindow == null) {
            currentPenWindow = PenWindow.createWindow(this);
            setPenState();
        }
        ZBBarHelper.setStatusBar(this, Color.WHITE);
    }

    public void doEvent(EventBusObject object) {

    }


    /**
     * doZBPenEvent calls this last for every event, after the floating window is updated; each
     * case here is empty, so subclasses override it to react on their own screen.
     */
    public void doPenEvent(ZBPenEventObject object) {
        switch (object.getPenEventEnum()) {
            case onPenColorChanged:
                break;
            case onPointWrite:
                break;
            case onDisConnected:
                break;
            case onConnectSuccess:
                break;
            case onConnectFailed:
                break;
            case onStartConnect:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as finish(); because the window field is nulled, whichever of the two runs
        // second only repeats the unregister call.
        ZBPenManager.remove(this);
        if (currentPenWindow != null) {
            currentPenWindow.dismiss();
            currentPenWindow = null;
        }
    }

    /**
     * Final so the window updates always run; subclasses react through doPenEvent, which is still
     * called when currentPenWindow is null.
     */
    @Override
    public final void doZBPenEvent(ZBPenEventObject object) {
        if (currentPenWindow != null) {
            // The three status views work as a set: iv_doubt when not connected, iv_connecting
            // while connecting, ll_penclor once connected; each branch sets all three so no stale
            // view stays visible.
            View floatView = currentPenWindow.getFloatingLayout();
            switch (object.getPenEventEnum()) {
                case onConnectSuccess:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.GONE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.VISIBLE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.GONE);
                    // When a connection succeeds and no records exist (null or empty list), the
                    // add-record screen is opened (singleTop: several open screens' starts show one).
                    List<RecordModel> list = RecordManager.getList(null, 0);
                    if (list == null || list.size() == 0) {
                        startActivity(AddRecordActivity.class);
                    }
                    if (currentPenWindow != null) {
                        currentPenWindow.zhedie();
                    }
                    break;
                case onDisConnected:
                case onConnectFailed:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.VISIBLE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.GONE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.GONE);
                    // A failure or disconnect event carrying exactly two parameters has the second
                    // shown as a toast via toString(); any other count shows no message.
                    if (object.getEventParams().length == 2) {
                        Toast.makeText(this, object.getEventParams()[1].toString(), Toast.LENGTH_SHORT).show();
                    }
                    if (currentPenWindow != null) {
                        currentPenWindow.zhedie();
                    }
                    break;
                case onStartConnect:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.GONE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.GONE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.VISIBLE);
                    break;
                case onPointWrite:
                    if (currentPenWindow != null) {
                        currentPenWindow.zhedie();
                    }
                    break;
                case onPenColorChanged:
                    // The colour comes from ZBPenManager, not from the event parameters. Example:
                    // penColor() maps to paint_blue, so v_pencolor gets circle_blue; a colour
                    // matching no case leaves the background unchanged.
                    switch (ZBPenColor.getEnum(ZBPenManager.penColor())) {
                        case paint_red:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_red));
                            break;
                        case paint_orange:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_orange));
                            break;
                        case paint_yellow:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_yellow));
                            break;
                        case paint_green:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_green));
                            break;
                        case paint_purple:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_purple));
                            break;
                        case paint_black:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_black));
                            break;
                        case paint_gray:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_gray));
                            break;
                        case paint_lightgray:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_lightgray));
                            break;
                        case paint_blue:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_blue));
                            break;
                        case paint_lightblue:
                            floatView.findViewById(R.id.v_pencolor).setBackground(getDrawable(R.drawable.circle_lightblue));
                            break;
                    }
                    break;
                default:

            }
        }
        doPenEvent(object);
    }

    /**
     * Sets the same three view combinations as the onStartConnect, onConnectSuccess and
     * onDisConnected branches, but from the state ZBPenManager reports now, so the window matches
     * the pen whenever it is created or shown again.
     */
    private void setPenState() {
        if (currentPenWindow != null) {
            View floatView = currentPenWindow.getFloatingLayout();
            switch (ZBPenManager.penState()) {
                case Connecting:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.GONE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.GONE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.VISIBLE);
                    break;
                case Connected:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.GONE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.VISIBLE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.GONE);
                    break;
                case UnConnected:
                    floatView.findViewById(R.id.iv_doubt).setVisibility(View.VISIBLE);
                    floatView.findViewById(R.id.ll_penclor).setVisibility(View.GONE);
                    floatView.findViewById(R.id.iv_connecting).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Finishes each listed screen, including any PaintingActivity already open, before starting a
     * new PaintingActivity, so none of those screens stay open behind it.
     */
    public static void startPaintingActivity() {
        finishActivity(AttributeActivity.class);
        finishActivity(PlayAudioActivity.class);
        finishActivity(PlayVideoActivity.class);
        finishActivity(LabelActivity.class);
        finishActivity(WebActivity.class);
        finishActivity(WebViewActivity.class);
        finishActivity(DiscernActivity.class);
        finishActivity(ImageActivity.class);
        finishActivity(PaintingActivity.class);
        startActivity(PaintingActivity.class);
    }

    /**
     * onContentChanged runs after each setContentView, so every subclass layout gets its back
     * button and title wired here; a layout without iv_back or tv_bar_title skips that part.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        if (tv_bar_title != null) tv_bar_title.setText(activityTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("执行onResume", getClass().getName());
        if (currentPenWindow != null) {
            currentPenWindow.show();
            setPenState();
        }
        // Example: the user presses Home, onStop sets isAppBackground to true and stops reception;
        // on return this check is true and reception restarts. The flag is refreshed afterwards,
        // so a resume within the foreground does not restart reception again.
        if (isFirstDataSync && isAppBackground) {
            BlePenStreamManager.getInstance().startReceiveStroke();
        }
        isAppBackground = !MyApp.isAppForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentPenWindow != null) {
            currentPenWindow.hide();
        }
        LogUtils.e("执行onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentPenWindow != null) {
            currentPenWindow.show();
            setPenState();
        }
        LogUtils.e("执行onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("执行onStop");
        // Reception stops only when MyApp.isAppForeground() reports the whole app in the
        // background; moving between two of its screens stops one while the app stays in the
        // foreground, so strokes keep arriving.
        isAppBackground = !MyApp.isAppForeground();
        if (isAppBackground) {
            BlePenStreamManager.getInstance().stopReceiveStroke();
        }

        Log.e("onStop", getClass().getName());
    }

    /**
     * Cleanup also runs here, not only in onDestroy, so events stop reaching this screen as soon
     * as it starts finishing.
     */
    @Override
    public void finish() {
        super.finish();
        ZBPenManager.remove(this);
        if (currentPenWindow != null) {
            currentPenWindow.dismiss();
            currentPenWindow = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Android delivers an empty results array when the request is interrupted; that case ends
        // here.
        if (results.length == 0) {
            return;
        }
        if (requestCode == mRequestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < results.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED; one denied permission is enough to skip
                // creating the data directory.
                if (results[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            System.out.println("hasPermissionDismiss:" + hasPermissionDismiss);
            if (!hasPermissionDismiss) {// 全部权限通过，创建数据目录
                if (!ZBDirectoryUtil.isExist(MyApp.DataPath())) {
                    ZBDirectoryUtil.makeDirectory(MyApp.DataPath());
                }
            }
        }
    }

    /**
     * Returns true when every entry in permissions is already granted. Otherwise it requests only
     * the missing ones with code 100 and returns false, and the answer arrives in
     * onRequestPermissionsResult. Example: coarse granted and fine not, so str holds only
     * ACCESS_FINE_LOCATION and the result is false.
     */
    boolean initPermission() {
        mPermissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
                Log.e("xxx", permissions[i]);
            }
        }
        String[] str = new String[mPermissionList.size()];
        for (int i = 0; i < mPermissionList.size(); i++) {
            str[i] = mPermissionList.get(i);
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, str, 100);
            return false;
        } else {//说明权限已都通过，可以做你想做的事情去
            return true;
        }
    }


    /**
     * Returns true when it has shown the dialog asking to draw over other apps. It returns false
     * on API below 23 or when the permission is already held. The dialog's button opens the system
     * overlay page for this package with REQUEST_OVERLAY_CODE and closes the dialog.
     */
    public boolean requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MyApp.getInstance())) {
            LogUtils.e("弹窗权限选择");
            dialogFloatingWindow = new DialogFloatingWindow(this, "", getString(R.string.did_not_get), "去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_OVERLAY_CODE);
                    dialogFloatingWindow.dismiss();
                }
            });
            dialogFloatingWindow.show();
            return true;
        }
        return false;
    }

    /**
     * Overlays need no runtime grant before API 23, so older versions always report true.
     */
    public static boolean canOverlay() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MyApp.getInstance());
    }

    /**
     * Scans at most 20 running tasks; the first whose base activity is from this package is moved
     * to the front, then activityName starts in a new task kept out of recents.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. If no task matches,
     * nothing happens.
     */
    public static void isRunningForegroundToApp(Context context, Class activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(20);
        for (int i = 0; i < recentTasks.size(); i++) {
            ActivityManager.RunningTaskInfo info = recentTasks.get(i);
            if (recentTasks.get(i).baseActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
                Intent intent = new Intent(context, activityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Every call resets the configuration to defaults (for example fontScale 1), so the system
     * font-size setting does not scale the app's text. The locale is kept: it is the language
     * LanguageUtil applied, and a default one would show every screen in the system's language.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        configuration.setLocales(resources.getConfiguration().getLocales());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public final AActivityBase getActivity() {
        return this;
    }
}
