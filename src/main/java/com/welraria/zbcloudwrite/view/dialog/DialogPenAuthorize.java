/*
 * Finds a pen over Bluetooth by exact name, reads a value from its first session, and lets the
 * user submit an authorization request with a typed note. The constructor runs init, which builds
 * the callbacks and immediately starts a scan. A name match connects; onNewSession then stores bp
 * and disconnects, and the disconnect reveals the request form. Three panels share the body (fail,
 * wait and form), and every state change shows one and hides the other two. Confirm sends the
 * request on a background thread and, on success, opens DialogPenWaitAuthorize. Try again restarts
 * the scan from scratch.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BleGattCallback;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.callback.BleScanCallback;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;
import com.tstudy.blepenlib.exception.BleException;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.GroupManager;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;

import java.util.List;

public class DialogPenAuthorize extends Dialog {
    private int check = 0;
    private ClickListenerInterface clickListenerInterface;
    private BlePenStreamCallback blePenStreamCallback;
    Context mcontext;
    private String name;
    LinearLayout ll_fail, ll_wait, ll_authorInfo;
    /**
     * Holds the value delivered by onNewSession. Null means no session has been seen since the
     * last startScan, which is how onDisConnected tells success from failure.
     */
    private String bp;
    TextView tv_wait, tv_try_again;
    PenBindActivity penBindActivity;
    ImageView iv_connecting;

    public DialogPenAuthorize(Context context, int style, String name, PenBindActivity penBindActivity) {
        super(context, style);
        mcontext = context;
        this.name = name;
        this.penBindActivity=penBindActivity;
        init(context, name);
    }

    /**
     * Makes the field focusable, gives it focus, and asks the window to keep the soft keyboard
     * visible.
     */
    public void showSoftInputFromWindow(EditText text) {
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    private BleGattCallback bleGattCallback;

    public void init(final Context context, final String name) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_pen_authorize, null);
        final EditText rt_content = (EditText) view.findViewById(R.id.et_);
        ll_wait = (LinearLayout) view.findViewById(R.id.ll_wait);
        ll_fail = (LinearLayout) view.findViewById(R.id.ll_fail);
        ll_authorInfo = (LinearLayout) view.findViewById(R.id.ll_authorInfo);
        tv_wait = (TextView) view.findViewById(R.id.tv_wait);
        tv_try_again = (TextView) view.findViewById(R.id.tv_try_again);
        iv_connecting=(ImageView)view.findViewById(R.id.iv_connecting);

        // Linear interpolation keeps the pen_connecting animation at constant speed.
        final Animation clockwiseAnimation = AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.pen_connecting);
        clockwiseAnimation.setInterpolator(new LinearInterpolator());
        iv_connecting.startAnimation(clockwiseAnimation);

        TextView tv_rqding = (TextView) view.findViewById(R.id.tv_quding);
        blePenStreamCallback = new BlePenStreamCallback() {
            @Override
            public void onNewSession(String sessionId, String penName, String bp) {
                // bp is stored before disconnecting because onDisConnected reads bp when the link
                // closes to decide whether to show the form.
                DialogPenAuthorize.this.bp = bp;
                BlePenStreamManager.getInstance().disconnect(mBleDevice);
            }

            @Override
            public void onCoordDraw(CoordinateInfo coordinateInfo) {
            }

            @Override
            public void onPenTimeOrPenOffTime(int penTime, long penOffTime) {
            }

            @Override
            public void onRemainBatteryAndMemory(int battery, int memory, int storage) {
            }

            @Override
            public void onWarnActiveReport(int warnType) {
            }
        };

        bleGattCallback = new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A failed connection shows only the failure panel, from which try again restarts
                // the scan.
                ll_fail.setVisibility(View.VISIBLE);
                ll_wait.setVisibility(View.GONE);
                ll_authorInfo.setVisibility(View.GONE);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice) {
                // A disconnect after onNewSession shows the form. If the link drops before a
                // session starts, bp is still null and the failure panel is shown instead.
                if (bp == null) {
                    ll_fail.setVisibility(View.VISIBLE);
                    ll_wait.setVisibility(View.GONE);
                    ll_authorInfo.setVisibility(View.GONE);
                    return;
                }
                ll_fail.setVisibility(View.GONE);
                ll_wait.setVisibility(View.GONE);
                ll_authorInfo.setVisibility(View.VISIBLE);
            }
        };
        // startScan must run after the three panels, tv_wait and both callbacks are assigned
        // above. It updates the panels at once, and its scan callback passes bleGattCallback and
        // blePenStreamCallback to connect.
        startScan();
        tv_rqding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the wait panel with the sending text before the request starts;
                // hiding the form means it cannot be submitted again while the request runs.
                tv_wait.setText(getContext().getString(R.string.sending_authorize));
                ll_fail.setVisibility(View.GONE);
                ll_wait.setVisibility(View.VISIBLE);
                ll_authorInfo.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // penAuthApply runs off the UI thread with the current bp, the pen name
                        // and the typed note, and its boolean result chooses what follows. The
                        // dialog is dismissed whatever the result.
                        boolean zb = GroupManager.penAuthApply(bp, name, rt_content.getText().toString());
                        dismiss();
                        if (zb) {
                            // 申请已提交，等待授权
                            penBindActivity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Created on the activity's UI thread through
                                            // runOnUiThread because the surrounding code runs on
                                            // the worker thread. Its confirm button only dismisses
                                            // it.
                                            final DialogPenWaitAuthorize dialogPenWaitAuthorize =
                                                    new DialogPenWaitAuthorize(context, R.style.dialog_style);
                                            dialogPenWaitAuthorize.show();
                                            dialogPenWaitAuthorize.setClicklistener(new DialogPenWaitAuthorize.ClickListenerInterface() {
                                                @Override
                                                public void doConfirm() {
                                                    dialogPenWaitAuthorize.dismiss();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // 申请失败
                            penBindActivity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                        }
                    }
                }).start();
                LogUtils.e(bp + "000");
            }
        });

        tv_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying goes through startScan, which clears bp and mBleDevice so results from
                // the previous attempt cannot reach the form.
                startScan();
            }
        });
        setContentView(view);

        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int padding = ZBDensityUtil.dip2px(mcontext, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);
    }

    /**
     * The device matched by name in the current scan; it is null until a match and is reset by
     * each startScan. Its initializer runs before the constructor body, so it does not overwrite
     * what init sets.
     */
    private BleDevice mBleDevice = null;

    private void startScan() {
        bp = null;
        mBleDevice = null;
        tv_wait.setText(getContext().getString(R.string.getting_pen_info));
        ll_fail.setVisibility(View.GONE);
        ll_wait.setVisibility(View.VISIBLE);
        ll_authorInfo.setVisibility(View.GONE);
        ZBPenManager.cancelScan();
        BleScanCallback bleScanCallback = new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
                // Only an exact, non-null name match is accepted. On a match, the device is
                // remembered, scanning is cancelled, and the pen is connected with both callbacks.
                // Every reported device's MAC is logged, match or not.
                if (result.getName() != null && result.getName().equals(name)) {
                    mBleDevice = result;
                    ZBPenManager.cancelScan();
                    BlePenStreamManager.getInstance().connect(result, bleGattCallback, blePenStreamCallback);
                }
                Log.e("笔", result.getMac());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // If mBleDevice is still null when scanning finishes, no device had the wanted
                // name, so the failure panel is shown. If a match was found, the connection
                // callbacks drive the panels instead.
                if (mBleDevice == null) {
                    ll_fail.setVisibility(View.VISIBLE);
                    ll_wait.setVisibility(View.GONE);
                    ll_authorInfo.setVisibility(View.GONE);
                }
            }
        };
        BlePenStreamManager.getInstance().scan(bleScanCallback);
    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doConfirm(String string);
    }

}
