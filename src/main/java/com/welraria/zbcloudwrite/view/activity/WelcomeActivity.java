/*
 * Shows the splash screen, picks the Chinese or English welcome image, and decides where the app
 * goes next. When a network is present, a worker thread fetches the latest version and, back on
 * the UI thread, either offers an update dialog or calls logic(); without a network, logic() runs
 * at once. logic() waits 2 seconds and then opens the home screen, the login screen, or a
 * first-run consent dialog, depending on the stored "isAgree", "isGuide" and token values. An
 * accepted update clears the app's directories, downloads an APK on its own thread into a fixed
 * external-storage path, and passes completion through mHandler to installApk. The stored
 * "isAgree" flag controls whether initData() runs at startup or only after the user confirms
 * consent.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBAppUtil;
import com.welraria.common.ZBCrashHandler;
import com.welraria.common.ZBEquipmentUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.AppStatusmanager;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Passed both to createWXAPI and to registerApp in initData, so the two calls always use the
     * same id.
     */
    public static final String APP_ID_WX = "WX_APP_ID_PLACEHOLDER";
    /**
     * Message codes understood by mHandler; DOWN_OVER is sent by the download thread once read
     * returns no more data.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Computed once at class load from the external storage root; the download thread creates this
     * folder if it is missing.
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + File.separator + "zbcloudwrite";
    /**
     * Appending ".apk" to savePath makes the APK a sibling of the folder rather than a file inside
     * it, e.g. root/zbcloudwrite and root/zbcloudwrite.apk; installApk opens this same path.
     */
    private static final String saveFileName = savePath + ".apk"; //下载存储的APK名字
    /**
     * One code serves both the runtime permission request and the all-files-access settings
     * screen, so both result callbacks test for it.
     */
    private static final int REQUEST_CODE = 1024;

    /**
     * Static so getApi() can return it without an activity instance; it stays null until initData
     * has run.
     */
    private static IWXAPI mApi;
    /**
     * Created lazily by dialogShow and then reused; the download thread and onDownloadFailed also
     * reach into its progress bar and confirm button.
     */
    DialogVersionsUpdate dialogVersionsUpdate;
    private ImageView logo_iv;
    private AlertDialog alertDialog;
    private CountDownTimer countDownTimer;
    /**
     * Set to true by the update dialog's cancel button; the download loop tests it after each
     * write and stops when it is true.
     */
    private boolean interceptFlag = false;
    /**
     * Stored language code read in onCreate; an empty value means first launch, which makes both
     * onCreate and the consent dialog fall back to the system locale.
     */
    private String language;
    private TipDialog tipdialog;
    private ImageView iv_language;
    /**
     * Result of the background version fetch, kept so that permission callbacks can reopen
     * dialogShow and the download thread can build the file URL.
     */
    private VersionUpdateModel version;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages sent from the download thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Reads the shared progress field that the download thread computes.
                    dialogVersionsUpdate.setProgress(progress);//进度条
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Download percentage from 0 to 100, written by the download thread and read by the handler.
     */
    private int progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout inflated below already
        // uses the stored language.
        LanguageUtil.changeAppLanguage(this, InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        super.onCreate(savedInstanceState);
        ZBBarHelper.addStatusBarAlpha(this, null, 0);
        setContentView(R.layout.activity_welcome);

        initView();

        setTheme(R.style.AppTheme);

        language = InTheLanguageUtil.getLanguage(MyApp.getInstance());

        Locale locale = this.getResources().getConfiguration().locale;

        LogUtils.e(locale.getLanguage(), language);

        //如果是空为第一次启动
        if (TextUtils.isEmpty(language)) {
            //语言为中文
            if (locale.getLanguage().equals("zh") || locale.getLanguage().equals("cn")) {
                // With no saved language, a system language of "zh" or "cn" selects the Chinese
                // image and any other language selects the English one.
                iv_language.setImageResource(R.mipmap.wel_cn);
            } else { //为英文
                iv_language.setImageResource(R.mipmap.wel_en);
            }
        } else {//不为空用保存的
            // A saved code of "cn" or "zh" selects the Chinese image; any other saved code, e.g.
            // "en", selects the English image.
            if (language.equals("cn") || language.equals("zh")) {
                iv_language.setImageResource(R.mipmap.wel_cn);
            } else {//为英文
                iv_language.setImageResource(R.mipmap.wel_en);
            }
        }

        // "isAgree" becomes "true" only through the consent confirm button or the agree-path
        // branch in logic; until then initData is deferred to the confirm handler.
        String isAgree = ZBPrivateFileUtil.read(getBaseContext(), "isAgree");
        if (isAgree.equals("true")) {
            initData();
        }


        // Without a network the version check is skipped and routing begins immediately with the
        // same isAgree value.
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取新版本
                    version = UserManager.getVersion();
                    // getVersion runs on the worker thread, and its result is handed back through
                    // runOnUiThread because the dialog and the delayed Handlers in logic must be
                    // created on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (version != null) {
                                Log.e("获取当前版本号", AppUtils.getAppVersionCode() + "");
                                // An update is offered only when the server id is strictly greater
                                // than the installed version code, e.g. 12 against 11 shows the
                                // dialog while 11 against 11 goes to logic; while the dialog is
                                // open, routing waits until cancel.
                                if (version.getVersionId() > AppUtils.getAppVersionCode()) {
                                    dialogShow(version);
                                } else {
                                    logic(isAgree);
                                }
                            } else {
                                logic(isAgree);
                            }

                        }
                    });

                }
            }).start();
        } else {
            logic(isAgree);
        }

    }

    /**
     * * @Description: 设置应用程序的行为
     */
    private void initData() {
        // Runs only after consent: either at startup when "isAgree" is already "true", or from the
        // consent confirm button.
        ZBAppUtil.init(MyApp.getInstance());
        ZBBitmapUtil.enableNetImageCache(this);

        //设置错误处理类
        ZBCrashHandler crashHandler = new ZBCrashHandler();
        //设置线程默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Reapplies the stored language to the application context as well as to this activity.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));

        //微信适配用到mApi
        mApi = WXAPIFactory.createWXAPI(this, APP_ID_WX, true);
        // 将该app注册到微信
        mApi.registerApp(APP_ID_WX);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //解决Android“android.os.FileUriExposedException的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    //微信sdk适配
    public static IWXAPI getApi() {
        // Returns null until initData has created and registered the API object.
        return mApi;
    }

    /**
     * Routes the user after a 2000 ms delay posted on the main looper. Consent plus a guide flag
     * plus a stored token and a local user leads to HomeActivity; consent with anything missing
     * leads to LoginandRegisterActivity; no consent stores defaults and shows the agreement
     * dialog.
     */
    private void logic(String isAgree) {
        //如果同意过不再展示dialog
        if (isAgree.equals("true")) {
            //检测是否登录过
            String isGuide = ZBPrivateFileUtil.read(getBaseContext(), "isGuide");
            // "isGuide" is saved together with "isAgree"; when it is present, the stored token and
            // the last account decide between the home and login screens.
            if (isGuide.equals("true")) {
                String lastAccount = ZBPrivateFileUtil.read(getBaseContext(), "lastAccount");
                Log.e("isGuide", isGuide);
                String token = ZBPrivateFileUtil.read(MyApp.getInstance(), "token");
                UserInfoModel userInfoModel = UserManager.localLogin(lastAccount);
                // Both conditions must hold, e.g. a stored token whose account localLogin cannot
                // find still goes to login.
                if (!TextUtils.isEmpty(token) && userInfoModel != null) {
                    //2秒后跳到主界面
                    Handler handler_fab = new Handler();
                    handler_fab.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every route sets the app status to 1 before leaving the splash
                            // screen.
                            AppStatusmanager.geTinstance().setAppStatus(1);
                            //跳转到主界面
                            AActivityBase.startActivity(HomeActivity.class);
                            LogUtils.e("HomeActivity");
                            WelcomeActivity.this.finish();
                        }
                    }, 2000);
                } else {
                    //2秒后跳到登录注册界面
                    Handler handler_fab = new Handler();
                    handler_fab.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppStatusmanager.geTinstance().setAppStatus(1);
                            //跳转到登录注册界面
                            AActivityBase.startActivity(LoginandRegisterActivity.class);
                            LogUtils.e("LoginAndRegisterActivity");
                            WelcomeActivity.this.finish();
                        }
                    }, 2000);
                }
            } else {
                //2秒后跳到登录注册界面
                Handler handler_fab = new Handler();
                // Reached when "isAgree" is "true" but "isGuide" is not; this branch writes both
                // flags so the next launch can take the token check path.
                handler_fab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppStatusmanager.geTinstance().setAppStatus(1);
                        ZBPrivateFileUtil.save(getBaseContext(), "isAgree", "true");
                        ZBPrivateFileUtil.save(getBaseContext(), "isGuide", "true");
                        //跳转到登录注册界面
                        startActivity(new Intent(WelcomeActivity.this, LoginandRegisterActivity.class));
                        WelcomeActivity.this.finish();
                    }
                }, 2000);
            }

        } else {
            //初始化是否在线提醒阀值与电量使用时间
            ZBPrivateFileUtil.save(getBaseContext(), "electricity", "20");
            // These defaults are written on every launch until consent is given, because this
            // branch runs whenever "isAgree" is not "true".
            ZBPrivateFileUtil.save(getBaseContext(), "blueDeviceTime", "20");

            // Captured for the log call inside the runnable; the runnable declares its own locale
            // variable further down, which shadows this one.
            Locale locale = this.getResources().getConfiguration().locale;
            //2秒后展示协议对话框
            Handler handler_fab = new Handler();
            handler_fab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(locale.getLanguage(), language);
                    // 指定字符串
                    String string = getString(R.string.welcome_tv);

                    // 创建SpannableStringBuilder以添加可点击的样式
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // The builder starts as a copy of the plain string, so indexes found in string
                    // line up with span positions in the builder.
                    spannableStringBuilder.append(string);

                    // 定义包含隐私权政策内容的位置为可点击的
                    int privacyStartIndex = string.indexOf("《");
                    Locale locale = getResources().getConfiguration().locale;
                    LogUtils.e(locale.getLanguage(), language);

                    //如果是空为第一次启动
                    if (TextUtils.isEmpty(language)) {
                        //语言为中文
                        if (locale.getLanguage().equals("zh")) {
                            // The clickable span covers 6 characters starting at "《", e.g. an
                            // index of 40 gives the range 40 to 46 with the end excluded; with no
                            // "《" no link is added.
                            if (privacyStartIndex != -1) {
                                // 创建一个可点击的 SpannableString 来描述隐私权政策的内容
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tipdialog == null) {
                                            // Created on the first tap and reused afterwards; the
                                            // click listener is set again on every tap, replacing
                                            // the previous one.
                                            tipdialog = new TipDialog(WelcomeActivity.this, R.style.dialog_style, MyApp.getInstance().getString(R.string.warm_prompt), "是否允许云尚记事联网以正常浏览隐私政策？");
                                        }
                                        tipdialog.show();
                                        tipdialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                                            @Override
                                            public void doConfirm() {
                                                tipdialog.dismiss();
                                                //打开隐私政策页面
                                                AppStatusmanager.geTinstance().setAppStatus(1);
                                                // Opens the policy page in WebActivity, passing a
                                                // title and a url as extras.
                                                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                                                intent.putExtra("title", "云尚记事隐私权政策");
                                                intent.putExtra("url", "https://download.example/privacy.html");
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
                                        // Colors the link with the primary color and removes the
                                        // default underline.
                                        ds.setColor(getColor(R.color.colorPrimary)); // 设置文本颜色
                                        ds.setUnderlineText(false); // 不显示下划线
                                    }
                                };

                                // 使用指定位置范围和可点击的 SpannableString
                                spannableStringBuilder.setSpan(clickableSpan, privacyStartIndex, privacyStartIndex + 6, 0);
                            }
                        }
                    } else {
                        // Once a language has been saved, only the code "cn" adds the clickable
                        // span; any other saved code leaves the link text unstyled.
                        if (language.equals("cn")) {
                            if (privacyStartIndex != -1) {
                                // 创建一个可点击的 SpannableString 来描述隐私权政策的内容
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tipdialog == null) {
                                            tipdialog = new TipDialog(WelcomeActivity.this, R.style.dialog_style, MyApp.getInstance().getString(R.string.warm_prompt), "是否允许云尚记事联网以正常浏览隐私政策？");
                                        }
                                        tipdialog.show();
                                        tipdialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                                            @Override
                                            public void doConfirm() {
                                                tipdialog.dismiss();
                                                //打开隐私政策页面
                                                AppStatusmanager.geTinstance().setAppStatus(1);
                                                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                                                intent.putExtra("title", "云尚记事隐私权政策");
                                                intent.putExtra("url", "https://download.example/privacy.html");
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
                                        ds.setColor(getColor(R.color.colorPrimary)); // 设置文本颜色
                                        ds.setUnderlineText(false); // 不显示下划线
                                    }
                                };

                                // 使用指定位置范围和可点击的 SpannableString
                                spannableStringBuilder.setSpan(clickableSpan, privacyStartIndex, privacyStartIndex + 6, 0);
                            }
                        }
                    }

                    // When the splash is not the root of its task, e.g. launched again on top of
                    // an existing task, it closes without showing the agreement.
                    if (!isTaskRoot()) {
                        //不是任务栈根部时直接关闭
                        finish();
                        return;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this, R.style.TransparentDialog);
                    // The agreement layout holds the text and the cancel and confirm buttons.
                    View view_dialog = View.inflate(getApplicationContext(), R.layout.dialog_login_agreement, null);

                    builder.setView(view_dialog);
                    TextView tv_yhxy = (TextView) view_dialog.findViewById(R.id.tv_yhxy);
                    TextView tv_cancel = view_dialog.findViewById(R.id.tv_cancel);
                    TextView tv_confirm = (TextView) view_dialog.findViewById(R.id.tv_confirm);

                    // These bounds default to 0 and are filled only when "《" was found.
                    int blueToothStart = 0;
                    int blueToothEnd = 0;
                    int locationStart = 0;
                    int locationEnd = 0;
                    int locationAndroidStart = 0;
                    int locationAndroidEnd = 0;

                    // Each phrase is located with indexOf and made bold from its first occurrence
                    // to start plus length, e.g. a 9-character phrase at 100 is bold from 100 to
                    // 109.
                    if (privacyStartIndex != -1) {
                        //蓝牙权限
                        String blueTooth = "蓝牙权限和位置权限";
                        blueToothStart = string.indexOf(blueTooth);
                        blueToothEnd = blueToothStart + blueTooth.length();
                        // 设置加粗
                        StyleSpan blueToothspan = new StyleSpan(Typeface.BOLD);
                        spannableStringBuilder.setSpan(blueToothspan, blueToothStart, blueToothEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //位置权限
                        String location = "位置权限和蓝牙权限";
                        locationStart = string.indexOf(location);
                        locationEnd = locationStart + location.length();
                        // 设置加粗
                        StyleSpan locationspan = new StyleSpan(Typeface.BOLD);
                        spannableStringBuilder.setSpan(locationspan, locationStart, locationEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //存储权限
                        String data = "数据存储权限";
                        int dataStart = string.indexOf(data);
                        int dataEnd = dataStart + data.length();
                        // 设置加粗
                        StyleSpan datas = new StyleSpan(Typeface.BOLD);
                        spannableStringBuilder.setSpan(datas, dataStart, dataEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //GPS、摄像头、麦克风、相册等敏感权限
                        String simply = "GPS、摄像头、麦克风、相册等敏感权限";
                        locationAndroidStart = string.indexOf(simply);
                        locationAndroidEnd = locationAndroidStart + simply.length();
                        // 设置加粗
                        StyleSpan locationAndroidspan = new StyleSpan(Typeface.BOLD);
                        spannableStringBuilder.setSpan(locationAndroidspan, locationAndroidStart, locationAndroidEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The code "en" shows the plain string with no spans; any other code shows the
                    // styled builder.
                    if (language.equals("en")) {
                        tv_yhxy.setText(string);
                    } else {
                        tv_yhxy.setText(spannableStringBuilder);
                    }
                    // LinkMovementMethod is what delivers taps to the ClickableSpan; without it
                    // the link would not respond.
                    tv_yhxy.setMovementMethod(LinkMovementMethod.getInstance());

                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel closes both the dialog and the activity without saving
                            // "isAgree", so the agreement appears again on the next launch.
                            alertDialog.dismiss();
                            WelcomeActivity.this.finish();
                        }
                    });

                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirm runs initData first, then saves both flags, starts crash
                            // reporting with the device id and model, and goes to login.
                            alertDialog.dismiss();

                            initData();

                            AppStatusmanager.geTinstance().setAppStatus(1);
                            ZBPrivateFileUtil.save(getBaseContext(), "isAgree", "true");
                            ZBPrivateFileUtil.save(getBaseContext(), "isGuide", "true");
                            // 配置bugly
                            CrashReport.initCrashReport(MyApp.getInstance(), "BUGLY_APP_ID_PLACEHOLDER", false);
                            //设置设备ID
                            CrashReport.setDeviceId(getApplicationContext(), MyApp.getAndroidId(getApplicationContext()));
                            //设置设备型号
                            CrashReport.setDeviceModel(getApplicationContext(), ZBEquipmentUtil.getSystemModel());
                            //跳转到登录注册界面
                            startActivity(new Intent(WelcomeActivity.this, LoginandRegisterActivity.class));
                            WelcomeActivity.this.finish();
                        }
                    });

                    // The dialog is created only after every view and listener is set; the
                    // handlers above read alertDialog later, when a click happens.
                    alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // Together with the previous line, this means only the two buttons can close
                    // the agreement.
                    alertDialog.setCancelable(false);
                    LogUtils.e("TransparentDialog");
                }
            }, 2000);
        }
    }

    private void dialogShow(VersionUpdateModel version) {
        // Logs the download URL, which embeds the server version string.
        LogUtils.e("https://download.example/Version/app[" + version.getVersion() + "].apk");
        if (dialogVersionsUpdate == null) {
            // Constructor arguments count only on the first call; later calls, including those
            // from the permission callbacks, reuse the same dialog and text.
            dialogVersionsUpdate = new DialogVersionsUpdate(WelcomeActivity.this, R.style.dialog_style, version.getVersion(), version.getUpdateContent() + "");
        }
        dialogVersionsUpdate.show();
        dialogVersionsUpdate.setCanceledOnTouchOutside(false);
        dialogVersionsUpdate.setClicklistener(new DialogVersionsUpdate.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The folders are cleared only once the download can start.
                if (requestPermission()) {
                    use();
                    // Shows the progress bar and disables confirm so a second tap cannot start
                    // another download thread; onDownloadFailed reverses both.
                    dialogVersionsUpdate.progressBar.setVisibility(View.VISIBLE);
                    dialogVersionsUpdate.queding.setClickable(false);
                    showDownloadDialog();
                }

            }

            @Override
            public void doCancel() {
                // Stops a running download loop, closes the dialog, and resumes normal routing
                // with the current consent flag.
                interceptFlag = true;
                dialogVersionsUpdate.dismiss();
                logic(ZBPrivateFileUtil.read(getBaseContext(), "isAgree"));
            }
        });
    }

    /**
     * Returns true only when storage access is already held. Otherwise it opens the request
     * (all-files settings on API 30 and above, the runtime read and write permissions on 23 to 29)
     * and returns false, and the flow continues in the result callbacks.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // android 11
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When both permissions are granted the update dialog is shown again so the user can press
        // confirm; a denial shows a toast instead.
        if (requestCode == REQUEST_CODE) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dialogShow(version);
            } else {
                ToastUtils.showShort(getString(R.string.get_storage_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the all-files settings screen on API 30 and above dismisses the update
        // dialog and reopens it through dialogShow, so confirm can be pressed again.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // android 11
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (dialogVersionsUpdate != null && dialogVersionsUpdate.isShowing()) {
                        dialogVersionsUpdate.dismiss();
                        if (dialogVersionsUpdate != null) {
                            dialogShow(version);
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        // Only the logo and language images are looked up; all other views come from dialogs.
        logo_iv = findViewById(R.id.logo_iv);
        iv_language = findViewById(R.id.iv_language);
    }

    /**
     * Inclusive range test: equality with either bound by millisecond time returns true, otherwise
     * the date must lie strictly between the two. For example, with bounds 10 and 20, the values
     * 10 and 15 return true and 25 returns false.
     */
    private boolean isEffectiveData(Date dataItem, Date dateStart, Date dateEnd) {
        if (dataItem.getTime() == dateStart.getTime()
                || dataItem.getTime() == dateEnd.getTime()) {
            return true;
        } else {
            Calendar date = Calendar.getInstance();
            date.setTime(dataItem);
            Calendar begin = Calendar.getInstance();
            begin.setTime(dateStart);
            Calendar end = Calendar.getInstance();
            end.setTime(dateEnd);

            if (date.after(begin) && date.before(end)) {
                return true;
            } else {
                return false;
            }
        }
    }

    //下载方法
    private void showDownloadDialog() {
        //启动新的线程下载软件
        new Thread(new downloadApk()).start();
    }

    //安装软件
    private void installApk() {
        // Opens the same path that downloadApk writes to.
        File apkfile = new File(saveFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);//Intent.ACTION_VIEW是用于查看一些内容
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns silently when the file is absent, so no installer is launched.
        if (!apkfile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上要在intent上加这一行,然后在AndroidManifest.xml中的Application里添加provide
            // setFlags replaces every flag set so far, including NEW_TASK, which is why the next
            // line adds it back.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = null;
            try {
                // The authority must match a FileProvider declared for the app; if the lookup
                // throws, the intent has no data and the startActivity call below fails inside its
                // own try.
                apkUri = FileProvider.getUriForFile(WelcomeActivity.this, "com.welraria.zbcloudwrite.fileprovider", apkfile);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 24 a plain file Uri is passed to the installer.
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //用于下载APK包的.
    private class downloadApk implements Runnable {
        @Override
        public void run() {
            // Runs on the thread started by showDownloadDialog, so UI changes are made through
            // mHandler or runOnUiThread.
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                //创建一个url对象
                URL url = new URL("https://download.example/Version/app[" + version.getVersion() + "].apk");
                LogUtils.e("https://download.example/Version/app[" + version.getVersion() + "].apk");
                //通过Url打开HttpURLConnection连接
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();//连接

                // Can be -1 when the server sends no length; the length > 0 guard below then keeps
                // progress unchanged.
                int length = urlConnection.getContentLength();//获取文件大小
                inputStream = urlConnection.getInputStream();//获取输入流
                File file = new File(savePath);//创建文件夹并制定到自己的目录
                LogUtils.e(savePath);
                if (!file.exists()) {// 判断文件目录是否存在
                    // mkdirs creates the folder, but the APK itself is written next to it at
                    // saveFileName.
                    file.mkdirs();//否，创建一个用于存储的文件夹
                }
                Log.e("下载路径", Environment.getExternalStorageDirectory() + File.separator + "zbcloudwrite");

                String apkFile = saveFileName;//文件路径
                File ApkFile = new File(apkFile);//将下载的文件放在上述文件中
                fileOutputStream = new FileOutputStream(ApkFile);//创建数据流用于写入文件内容

                int count = 0;//已读取的总字节数
                byte[] buffer = new byte[1024];//每次读取的缓冲区

                do {

                    // read returns -1 at the end of the stream, which is the signal to stop.
                    int bufferLength = inputStream.read(buffer);
                    count += bufferLength;
                    // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25.
                    if (length > 0) progress = (int) (((float) count / length) * 100);

                    // Called directly from the worker thread; the handler's DOWN_UPDATE case does
                    // the same from the UI thread.
                    dialogVersionsUpdate.setProgress(progress);//进度条
                    //更新进度
                    int lastProgress = progress;
                    //下载完成时
                    if (bufferLength <= 0) {
                        //下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        // After DOWN_OVER is sent, the handler runs installApk while this thread
                        // closes the streams.
                        break;
                    }
                    //写入到文件中
                    fileOutputStream.write(buffer, 0, bufferLength);

                } while (!interceptFlag);//interceptFlag 为 true 时停止下载
                // Streams are closed here and again in finally through CloseUtils, so the finally
                // block alone also covers the exception paths.
                fileOutputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Both the bad-URL and the I/O failure paths restore the dialog so the user can
                // try again.
                onDownloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadFailed();
            } finally {
                // Always closes the streams and disconnects, whether the loop finished, was
                // cancelled, or failed.
                CloseUtils.closeIO(fileOutputStream, inputStream);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Posts to the UI thread because it is called from the download thread; it hides the progress
     * bar and makes confirm clickable again.
     */
    private void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogVersionsUpdate.progressBar.setVisibility(View.GONE);
                dialogVersionsUpdate.queding.setClickable(true);
            }
        });
    }


    //清除应用数据
    public void use() {

        //清除公有和私有目录
        clearPublic();
        // Clears the package-named folder on external storage first, then the app's private data
        // directory.
        clearPrivate();

    }

    /**
     * 重新启动app
     */
    public static void restartApp() {
        // Builds the launch intent through the current top activity; if no launch intent exists,
        // the process is still killed.
        Intent intent = AActivityBase.getTopActivity().getPackageManager().getLaunchIntentForPackage(AActivityBase.getTopActivity().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AActivityBase.getTopActivity().startActivity(intent);
        }
        // Killing the current process ends the running app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * @desc 清除应用公有目录
     */
    public static void clearPublic() {
        if (MyApp.getInstance() == null) {
            // Both clear methods require the application instance and throw when it is missing.
            throw new RuntimeException("App no init");
        }

        // Targets a folder named after the package directly under the external storage root; its
        // children are deleted but the folder itself is kept.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageInfo().packageName;

        File file = new File(path);
        File[] files = file.listFiles();
        if (null != files) {
            for (File childFile : files) {
                deleteFolder(childFile.getAbsolutePath());
            }
        }
    }

    /**
     * @desc 清除应用私有目录
     */
    public static void clearPrivate() {
        if (MyApp.getInstance() == null) {
            throw new RuntimeException("App no init");
        }

        // The parent of the files directory is the app's data directory; every child is deleted
        // except entries whose names contain "lib", e.g. both "lib" and "libs" are kept.
        File parent = new File(MyApp.getInstance().getFilesDir().getParent());
        File[] files = parent.listFiles();
        if (null != files) {
            for (File childFile : files) {
                if (childFile.getName().contains("lib")) {
                    continue;
                }

                deleteFolder(childFile.getAbsolutePath());
            }
        }
    }

    /**
     * 删除目录(文件夹)以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // Appending the separator leaves the File path unchanged, because File normalizes a
            // trailing separator.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Deletes depth-first and stops at the first failure, leaving the remaining entries in
        // place and returning false.
        for (File file : files) {
            //删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } //删除子目录
            else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件路径
     * @return 单个文件删除成功返回true，否则返回false
     */
    private static boolean deleteSingleFile(String sPath) {
        File file = new File(sPath);
        //如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 文件夹或者单个文件的删除
     *
     * @param sPath 文件夹或者文件的路径
     * @return 根据判断结果调用对应的删除单个文件方法或者删除目录方法
     */
    private static boolean deleteFolder(String sPath) {
        // Chooses between single-file and recursive deletion; a path that does not exist returns
        // false without doing anything.
        File file = new File(sPath);
        //判断文件路径是否存在
        if (!file.exists()) {
            return false;
        } else {
            //判断是否为文件，如果是文件则调用删除单个文件方法并返回结果
            if (file.isFile()) {
                return deleteSingleFile(sPath);
            } //如果是目录则调用删除目录方法并返回结果
            else {
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * 获取apk的信息
     *
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo() {
        // Looks up the app's own package with flags 0; a NameNotFoundException is logged and the
        // method then returns null.
        PackageManager pm = MyApp.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
}
