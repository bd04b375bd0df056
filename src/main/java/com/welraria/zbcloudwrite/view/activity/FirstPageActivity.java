/*
 * Launch screen that checks for a newer app version when the network is up, then, after a 2-second
 * delay, routes to the agreement dialog, the guide, login or home, based on stored flags. The
 * version is fetched on a worker thread and handled back on the UI thread. A strictly higher
 * version id opens the update dialog. Its confirm button asks for storage access and then
 * downloads the APK on another thread, while its cancel button stops any download and continues
 * routing. When the download ends, mHandler runs installApk, which checks the package name and
 * signatures before starting the system installer.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBNetUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.model.VersionUpdateModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.dialog.DialogVersionsUpdate;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * 启动页
 */

public class FirstPageActivity extends AppCompatActivity {
    private ImageView logo_iv;
    private CountDownTimer countDownTimer;
    /**
     * Set by the worker thread in onCreate, then read by dialogShow, the permission callbacks and
     * downloadApk, which builds the download file name from it.
     */
    private VersionUpdateModel version;
    /**
     * Created lazily in dialogShow and reused after that, so it keeps the version name and content
     * it was first built with.
     */
    DialogVersionsUpdate dialogVersionsUpdate;
    /**
     * saveFileName appends ".apk" to this path itself. The APK is therefore the sibling file
     * "zbcloudwrite.apk", not a file inside the "zbcloudwrite" directory that downloadApk creates.
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + File.separator + "zbcloudwrite";
    private static final String saveFileName = savePath + ".apk";
    /**
     * Percentage from 0 to 100, written by the download thread and read by the DOWN_UPDATE branch
     * of mHandler.
     */
    private int progress;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private TipDialog tipdialog;
    /**
     * Set to true when the update dialog is cancelled. The download loop checks it after writing
     * each chunk and stops without sending DOWN_OVER.
     */
    private boolean interceptFlag = false;
    /**
     * Used both for the runtime permission request and for the all-files settings screen, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * The value "en" selects the English agreement text; any other value selects the Chinese text
     * with the clickable policy link.
     */
    private String language;
    /**
     * Kept in a field because the cancel and confirm listeners are set before the dialog is
     * created, and they dismiss it through this reference.
     */
    private AlertDialog alertDialog;

    /**
     * Built without a Looper argument, so the handler binds to the thread that creates the
     * activity, the main thread. handleMessage can therefore touch dialogs.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    dialogVersionsUpdate.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // DOWN_OVER is sent by the download loop once a read returns no more bytes.
                    installApk();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored locale is applied before super.onCreate and setContentView, so the splash
        // layout inflates with that language's resources.
        LanguageUtil.changeAppLanguage(this, InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        super.onCreate(savedInstanceState);
        ZBBarHelper.addStatusBarAlpha(this, null, 0);
        setContentView(R.layout.activity_firstpage_tiger);
        initView();

        this.setTheme(R.style.AppTheme);

        language = InTheLanguageUtil.getLanguage(MyApp.getInstance());

        //利用网络请求检查更新
        String isAgree = ZBPrivateFileUtil.read(getBaseContext(), "isAgree");//是否同意用户协议和隐私政策
        // isAgree is read once here and captured by the callbacks below. The version check only
        // runs when a network is available.
        boolean isNetWork = ZBNetUtil.isNetWork(this);
        if(isNetWork){
            // UserManager.getVersion runs on a new thread. Its result is handled through
            // runOnUiThread, because the update dialog and logic() both create UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    version = UserManager.getVersion();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (version != null) {
                                Log.e("获取当前版本号", AppUtils.getAppVersionCode() + "");
                                // An update is offered only when the server version id is strictly
                                // greater than the installed version code. In that case logic() runs
                                // when the update dialog is cancelled.
                                if (version.getVersionId() > AppUtils.getAppVersionCode()) {
                                    dialogShow(version);
                                } else {
                                    logic(isAgree);
                                }
                            } else {
                                // A null version result skips the update check and routes straight
                                // away.
                                logic(isAgree);
                            }
                        }
                    });
                }
            }).start();
        }else{
            // With no network, the version check is skipped entirely.
            logic(isAgree);
        }
    }

    //判断页面跳转与否(登录或引导页)
    private void logic(String isAgree) {
        // Routing uses three stored values. isAgree "true" leads to a check of isGuide. isGuide
        // "true" picks login or home from the token and local user; any other isGuide opens the
        // guide. Any other isAgree shows the agreement dialog. Every branch waits 2000 ms through
        // postDelayed on the main thread, so the splash stays visible.
        if (isAgree.equals("true")) {//不是第一次打开APP
            String isGuide = ZBPrivateFileUtil.read(getBaseContext(), "isGuide");
            if (isGuide.equals("true")) {//不是第一次打开APP
                String lastAccout = ZBPrivateFileUtil.read(getBaseContext(), "lastAccount");
                Log.e("isGuide", isGuide);
                String token= ZBPrivateFileUtil.read(MyApp.getInstance(), "token");
                UserInfoModel user= UserManager.localLogin(lastAccout);
                // Home is chosen only when a token is stored and localLogin finds a user for the
                // last account. If either one is missing, the login screen opens.
                if (TextUtils.isEmpty(token) || user== null){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AActivityBase.startActivity(LoginandRegisterActivity.class);
                            LogUtils.e("LoginandRegisterActivity");
                            finish();
                        }
                    }, 2000);
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AActivityBase.startActivity(HomeActivity.class);
                            LogUtils.e("HomeActivity");
                            finish();
                        }
                    }, 2000);
                }
            }else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstPageActivity.this, GuideActivity.class);
                        // This branch starts the guide with FLAG_ACTIVITY_NEW_TASK and then
                        // finishes the splash.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LogUtils.e("FirstPageActivity");
                        finish();
                    }
                }, 2000);
            }
        }else {//第一次打开APP
            // These first-run defaults are saved as the string "20". They are written again on
            // every launch until the agreement is accepted, because isAgree stays unset until
            // then.
            ZBPrivateFileUtil.save(getBaseContext(), "electricity","20");
            ZBPrivateFileUtil.save(getBaseContext(), "blueDeviceTime","20");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String yhxyZh ="";
                    String yhxyEn = "";
                    SpannableStringBuilder spannableString = null;
                    // The English text is a plain string with no link. The Chinese text is built
                    // below as a spannable with a clickable policy link.
                    if(language.equals("en")){
                        yhxyEn = "      Your trust is very important to us. In order to ensure better service for you, CloudWrite requires your authorization to CloudWrite. Please read the Privacy Policy.  We will take the same technical and security measures as the Internet industry to protect your personal information.\n" +
                                "     1.In order to facilitate your experience, you need to authorize CloudWrite to open bluetooth permission and location permission information to facilitate data transmission between your device and CloudWrite smart pen. We may apply for your location and Bluetooth permission.\n" +
                                "      2. As a writing tool, you need to authorize CloudWrite To store your local data so that your handwriting can be uploaded to the cloud database.\n" +
                                "       3. As a writing tool, you need to authorize you to open the permission of \"Display on top of other applications\" on the device so that you can connect the smart pen and watch it through the suspension window of the audio and video screen.\n" +
                                "      4. Sensitive permissions such as GPS, camera, microphone and photo album will not be enabled by default. Functions or services can only be used after explicit authorization.";
                    }else{
                        yhxyZh = "      您的信任对我们至关重要，云尚记事为确保更好为您服务，需要您对云尚记事进行授权，请您阅读《隐私政策》。我们会采取互联网行业的通行技术措施和安全保障措施，全力保护你的个人信息安全.\n" +
                                "       1.为了方便您的体验您需要授权云尚记事打开蓝牙权限和位置权限信息方便您的设备与云尚记事智能笔链接做数据的传输，我们可能会申请您的位置和蓝牙权限；\n" +
                                "       2.云尚记事作为书写工具，需要您授权云尚记事对您本地的数据存储权限，以方便您的书写笔迹上传云端数据库。\n" +
                                "      3.云尚记事作为书写工具，需要您授权在设备上开启“在其他应用上层显示”权限以方便于您进行智能笔的连接和音视屏的悬浮窗观看。\n" +
                                "      4.GPS、摄像头、麦克风、相册等敏感权限均不会默认开启，只有经过明确授权才会实现功能或服务使用，如果您不同意我们采集上述信息，或者不同意调用相关手机权限，将无法使用云尚记事此产品，并会退出应用。";


                        spannableString = new SpannableStringBuilder();
                        spannableString.append("      您的信任对我们至关重要，云尚记事为确保更好为您服务，需要您对云尚记事进行授权，请您阅读《隐私政策》。我们会采取互联网行业的通行技术措施和安全保障措施，全力保护你的个人信息安全.\n" +
                                "       1.为了方便您的体验您需要授权云尚记事打开蓝牙权限和位置权限信息方便您的设备与云尚记事智能笔链接做数据的传输，我们可能会申请您的位置和蓝牙权限；\n" +
                                "       2.云尚记事作为书写工具，需要您授权云尚记事对您本地的数据存储权限，以方便您的书写笔迹上传云端数据库。\n" +
                                "      3.云尚记事作为书写工具，需要您授权在设备上开启“在其他应用上层显示”权限以方便于您进行智能笔的连接和音视屏的悬浮窗观看。\n" +
                                "      4.GPS、摄像头、麦克风、相册等敏感权限均不会默认开启，只有经过明确授权才会实现功能或服务使用，如果您不同意我们采集上述信息，或者不同意调用相关手机权限，将无法使用云尚记事此产品，并会退出应用。");
                        // Indices 49 to 55 (end exclusive) cover the six characters 《隐私政策》: six
                        // leading spaces fill 0 to 5, the sentence runs from 6, and 《 lands on 49.
                        // Changing the leading spaces or wording shifts the link.
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The TipDialog is created on the first tap and reused. Its
                                // listener is set again on each tap, after show.
                                if (tipdialog == null)
                                    tipdialog = new TipDialog(FirstPageActivity.this, R.style.dialog_style, MyApp.getInstance().getString(R.string.warm_prompt), "是否允许云尚记事联网以正常浏览隐私政策？");
                                tipdialog.show();
                                tipdialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        tipdialog.dismiss();
                                        // Confirming opens WebActivity with the policy title and
                                        // address as extras. The agreement dialog stays open
                                        // behind it.
                                        Intent intent = new Intent(FirstPageActivity.this,WebActivity.class);
                                        intent.putExtra("title","云尚记事隐私权政策");
                                        intent.putExtra("url", "https://cloudnote.example/privacy.html");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void doCancel() {
                                        tipdialog.dismiss();
                                    }
                                });
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // The link is drawn in the primary colour without an underline, on
                                // top of the default span styling.
                                ds.setColor(getColor(R.color.colorPrimary));//设置字体颜色
                                ds.setUnderlineText(false); //去掉下划线
                            }
                        }, 49, 55, 0);//设置点击关键字，
                    }

                    // When the splash is not the root of its task, it finishes here without
                    // showing the agreement dialog.
                    if (!isTaskRoot()) {
                        finish();
                        return;
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FirstPageActivity.this, R.style.TransparentDialog);
                    View loginAgreementView = View.inflate(getApplicationContext(), R.layout.dialog_login_agreement, null);
                    alertDialogBuilder.setView(loginAgreementView);
                    TextView tvYhxy = loginAgreementView.findViewById(R.id.tv_yhxy);
                    TextView tvCancel = loginAgreementView.findViewById(R.id.tv_cancel);
                    TextView tvConfirm = loginAgreementView.findViewById(R.id.tv_confirm);
                    if(language.equals("en")){
                        tvYhxy.setText(yhxyEn);
                    }else{
                        // Only the Chinese branch sets spannableString, so English text shows
                        // without a link.
                        tvYhxy.setText(spannableString);
                    }

                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    tvYhxy.setMovementMethod(LinkMovementMethod.getInstance());

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel closes the dialog and the splash without saving isAgree, so
                            // the dialog appears again on the next launch.
                            alertDialog.dismiss();
                            finish();
                        }
                    });

                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Accepting saves isAgree "true" and always opens the guide, so the
                            // next launch takes the isGuide branch.
                            ZBPrivateFileUtil.save(getBaseContext(), "isAgree", "true");
                            Intent intent = new Intent(FirstPageActivity.this, GuideActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // With both calls below, the back key and outside taps cannot close the
                    // dialog; only its two buttons can.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    LogUtils.e("TransparentDialog");
                }
            }, 2000);
        }
    }

    /**
     * The dialog is built only on the first call, so later calls keep the first version text. The
     * click listener is replaced on each call, after show.
     */
    private void dialogShow(VersionUpdateModel version) {
        if (dialogVersionsUpdate == null) {
            dialogVersionsUpdate = new DialogVersionsUpdate(this, R.style.dialog_style,
                    version.getVersion(), version.getUpdateContent() + "");//创建更新弹窗，自定义样式，显示版本名称和版本内容
        }
        dialogVersionsUpdate.show();
        dialogVersionsUpdate.setCanceledOnTouchOutside(false);//窗体外部不可点击，最外层不可点击
        dialogVersionsUpdate.setClicklistener(new DialogVersionsUpdate.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The download starts only if storage access is already held. Otherwise
                // requestPermission starts a request, and the callbacks reopen this dialog so the
                // user can confirm again.
                boolean flag = requestPermission();
                if (flag) {
                    dialogVersionsUpdate.progressBar.setVisibility(View.VISIBLE);
                    // The confirm button stays unclickable while the download runs, which blocks a
                    // second download thread. onDownloadFailed makes it clickable again.
                    dialogVersionsUpdate.queding.setClickable(false);

                    //开始下载安装包
                    showDownloadDialog();
                }
            }

            @Override
            public void doCancel() {
                // Setting the flag stops a running download after its current chunk. Routing then
                // goes on with isAgree read fresh from storage.
                interceptFlag = true;
                dialogVersionsUpdate.dismiss();
                logic(ZBPrivateFileUtil.read(getBaseContext(), "isAgree"));
            }
        });
    }

    //动态申请存储权限
    private boolean requestPermission() {
        // On Android 11 and later, all-files access is checked. If it is missing, the app's
        // settings screen opens, false is returned, and the outcome arrives in onActivityResult.
        // On Android 6 to 10, the read and write runtime permissions are checked and requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//安卓11及以上
            //判断是否有所有文件管理权限
            if (Environment.isExternalStorageManager()) {
                //有权限
                return true;
            } else {
                //这里是申请Android 11文件的管理权限，11权限比较特殊
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//安卓<=10
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有权限
                return true;
            } else {
                //申请权限  可申请多个，拼接到数组
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        }
        // False means access was not held at call time, whether or not a request was started.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked again directly rather than read from grantResults. When
        // both are granted, the update dialog is shown again so the user can start the download.
        if (requestCode == REQUEST_CODE) {//安卓11单独管理文件权限的回调在onActivityResult()中处理
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //授权成功，执行你的操作
                dialogShow(version);
            } else {
                // If access was denied, a toast is shown and the update dialog stays as it is.
                ToastUtils.showShort(getString(R.string.get_storage_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 and later, returning from the settings screen dismisses the showing update
        // dialog and reopens it through dialogShow, so the user can confirm again.
        if(requestCode==REQUEST_CODE){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(FirstPageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if(dialogVersionsUpdate!=null&& dialogVersionsUpdate.isShowing()) {
                        dialogVersionsUpdate.dismiss();
                        if (dialogVersionsUpdate != null)
                            dialogShow(version);//弹出自定义Dialog对话框，选择是否下载
                    }
                }
            }
        }
    }

    //初始化页面
    private void initView() {
        logo_iv = (ImageView) findViewById(R.id.logo_iv);
    }

    /**
     * 判断当前日期是否在生效日期区间内
     */
    private boolean isEffectiveData(Date currentData, Date startdata, Date enddata) {
        // Matching either endpoint to the millisecond counts as inside; otherwise the date must
        // lie strictly between them. With start 10:00 and end 12:00, a current time of 12:00
        // returns true and 12:00:01 returns false.
        if (currentData.getTime() == startdata.getTime() || currentData.getTime() == enddata.getTime()) {
            return true;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(currentData);

        Calendar start = Calendar.getInstance();
        start.setTime(startdata);

        Calendar end = Calendar.getInstance();
        end.setTime(enddata);

        return date.after(start) && date.before(end);
    }

    /**
     * Runs on the worker thread started by showDownloadDialog. It streams the APK to saveFileName
     * and ends by posting DOWN_OVER or calling onDownloadFailed.
     */
    private class downloadApk implements Runnable {
        @Override
        public void run() {
            try {
                // The file name on the server is built from the version name inside square
                // brackets, percent-encoded in the URL (a path may not hold raw brackets); the
                // base is the server-address setting.
                String url = BusinessUtil.getServerUrl() + "/Version/" + Uri.encode("zbcloudwrite[" + version.getVersion() + "].apk");
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length. In that case
                // progress keeps its previous value for the whole download.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                try {
                // The directory is created first; the APK itself is written to saveFileName beside
                // it.
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Log.e("下载路径",Environment.getExternalStorageDirectory() + File.separator + "zbcloudwrite");
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                // Opening the stream replaces any earlier download at the same path.
                FileOutputStream fos = new FileOutputStream(ApkFile);
                try {
                byte[] bytes = new byte[1024];
                int count = 0;
                do{
                    int numread = ins.read(bytes);
                    count += numread;
                    // The float cast avoids integer division. For example, with length 2000000 and
                    // count 500000, 500000 / 2000000 = 0.25, times 100 gives 25.
                    if (length > 0) progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    dialogVersionsUpdate.setProgress(progress);
                    int perent = progress;
                    // At end of stream, read returns -1. The loop then posts DOWN_OVER and breaks
                    // before writing, so installApk runs on the main thread.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(bytes, 0, numread);
                } while (!interceptFlag);
                } finally {
                    // The file stream is closed before the input stream and connection, whichever
                    // way the loop ends.
                    fos.close();
                }
                } finally {
                    ins.close();
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL and any I/O error both end in onDownloadFailed, which restores the
                // dialog on the UI thread.
                onDownloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadFailed();
            }
        }
    }

    private void showDownloadDialog() {
        new Thread(new downloadApk()).start();
    }

    private void onDownloadFailed() {
        // Called from the download thread, so the toast and dialog changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getString(R.string.request_failed));
                // Hiding the progress bar and re-enabling the confirm button lets the user retry
                // the download.
                dialogVersionsUpdate.progressBar.setVisibility(View.GONE);
                dialogVersionsUpdate.queding.setClickable(true);
            }
        });
    }

    /**
     * Runs on the main thread after DOWN_OVER. It returns silently if the file is missing, and
     * deletes the file and returns if the signature check fails.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedAsThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // This authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                Uri contentUri = FileProvider.getUriForFile(this, "com.welraria.zbcloudwrite.fileprovider",
                        apkfile);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 24, a plain file URI is passed to the installer.
            intent.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // If no activity handles the install intent, the exception is caught and logged.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //校验安装包的包名和签名与当前应用一致
    private boolean isSignedAsThisApp(File apk) {
        // Returns true only when the archive parses, its package name equals this app's, both
        // sides have at least one signature, and the signature sets are equal. Any exception gives
        // false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. Archive {A} against installed {A}
            // gives true, while {A, B} against {A} gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
