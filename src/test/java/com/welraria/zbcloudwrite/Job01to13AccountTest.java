package com.welraria.zbcloudwrite;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.view.activity.BindWXActivity;
import com.welraria.zbcloudwrite.view.activity.FirstPageActivity;
import com.welraria.zbcloudwrite.view.activity.ForgetPwdActivity;
import com.welraria.zbcloudwrite.view.activity.GuideActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.LoginandRegisterActivity;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.SettingActivity;
import com.welraria.zbcloudwrite.view.activity.WebActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogLanguage;
import com.welraria.zbcloudwrite.view.dialog.DialogLogout;
import com.welraria.zbcloudwrite.view.dialog.DialogVersionsUpdate;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import stubserver.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-13 (start-up, sign-in and account), each through the screens the app shows. */
@RunWith(RobolectricTestRunner.class)
public class Job01to13AccountTest {

    @Before
    public void setUp() {
        TestServer.start();
        UserManager.currentUserInfo = null;
        UserManager.token = null;
    }

    @Test
    public void job01_launchAndRouting() {
        // first run: the launcher shows the privacy agreement
        launch();
        Ui.waitUntil("the privacy agreement", () -> agreement() != null);
        assertNull(Ui.nextStarted());
        // a cached login goes straight to Home
        UserInfoModel user = Accounts.signIn("13800000101");
        UserManager.currentUserInfo = null;
        launch();
        HomeActivity home = Ui.follow(HomeActivity.class);
        assertFalse(home.isFinishing());
        assertEquals(user.getUserId(), UserManager.currentUserInfo.getUserId());
        // Home's first sync ends (no pen bound: the pen binding screen comes next); closing Home stops its syncing
        assertEquals(PenBindActivity.class.getName(), waitStarted().getComponent().getClassName());
        home.finish();
    }

    @Test
    public void job02_versionCheck() throws Exception {
        // the offers stay on a server of this test alone
        String shared = System.getProperty("zbcloudwrite.server");
        CloudServer own = CloudServer.start(0, Files.createTempDirectory("zbserver").toFile());
        try {
            System.setProperty("zbcloudwrite.server", "http://127.0.0.1:" + own.getPort());
            int installed = AppUtils.getAppVersionCode();
            // the server's newest version is the installed one: start-up goes on to the agreement
            TestServer.call("GET", "/test/version?versionId=" + installed + "&version=1.0.0", null);
            launch();
            Ui.waitUntil("the privacy agreement", () -> agreement() != null);
            // a newer one, published with its package file (this app's package as the build makes it, unsigned):
            // the update dialog shows and start-up waits behind it
            MyApp app = MyApp.getInstance();
            byte[] apk = Files.readAllBytes(new File(app.getPackageCodePath()).toPath());
            TestServer.call("POST", "/test/version?versionId=" + (installed + 1) + "&version=2.0.0&updateContent=New+pens",
                    apk, "application/vnd.android.package-archive");
            Activity first = launch();
            Ui.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogVersionsUpdate);
            DialogVersionsUpdate update = (DialogVersionsUpdate) ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(Screens.texts(update.getWindow().getDecorView()).contains("New pens"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(ShadowDialog.getLatestDialog() == update && update.isShowing());

            // Update asks for all-files access first (not given at install; on shared storage, which Robolectric leaves
            // out until asked); the user allows it in the system's settings, comes back and taps Update again.
            // The download path is fixed when the class loads; shared storage is put where it was then.
            File download = new File((String) ReflectionHelpers.getStaticField(FirstPageActivity.class, "saveFileName"));
            ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().toPath());
            ShadowEnvironment.addExternalDir("emulated");
            ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
            tap(update.queding);
            Intent settings = Ui.nextStarted();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(first).receiveResult(settings, Activity.RESULT_OK, null);
            assertTrue(update.isShowing());
            // the package file comes from the server into the download path and the install step checks it: Robolectric's
            // package manager reads no package file, so it is not verified as this app and is deleted; no installer starts
            tap(update.queding);
            assertEquals(View.VISIBLE, update.progressBar.getVisibility());
            Ui.waitUntil("the download and its check", () -> update.progressBar.getProgress() >= 99 && !download.exists());
            assertNull(Ui.nextStarted());
            assertTrue(update.isShowing());

            // the package manager told that the file is this app, signed as the installed one: the check passes and the
            // package installer is asked to open the downloaded file (the host's installer takes over from there)
            Signature key = new Signature("0123456789abcdef");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = new Signature[]{key};
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getAbsolutePath(), archive);
            launch();
            Ui.waitUntil("the update dialog again", () -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof DialogVersionsUpdate);
            tap(((DialogVersionsUpdate) ShadowDialog.getLatestDialog()).queding);
            Intent install = waitStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.welraria.zbcloudwrite.fileprovider", install.getData().getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
            assertTrue(download.delete());

            // cancelled instead: the dialog closes and start-up goes on to the agreement
            Dialog offered = ShadowDialog.getLatestDialog();
            launch();
            Ui.waitUntil("the update dialog once more", () -> ShadowDialog.getLatestDialog() != offered && ShadowDialog.getLatestDialog() instanceof DialogVersionsUpdate);
            DialogVersionsUpdate cancelled = (DialogVersionsUpdate) ShadowDialog.getLatestDialog();
            tap(cancelled.findViewById(R.id.tv_quxiao));
            assertFalse(cancelled.isShowing());
            Ui.waitUntil("the privacy agreement after the cancel", () -> agreement() != null);
        } finally {
            System.setProperty("zbcloudwrite.server", shared);
            own.stop();
        }
    }

    @Test
    public void job03_privacyAgreement() {
        // cancel ends without saving; the next launch asks again
        Activity first = launch();
        Ui.waitUntil("the privacy agreement", () -> agreement() != null);
        tap(agreement().findViewById(R.id.tv_cancel));
        assertTrue(first.isFinishing());
        assertFalse("true".equals(ZBPrivateFileUtil.read(first, "isAgree")));
        assertNull(Ui.nextStarted());
        // confirm saves the agreement and goes on to the guide
        launch();
        Ui.waitUntil("the privacy agreement again", () -> agreement() != null);
        tap(agreement().findViewById(R.id.tv_confirm));
        assertEquals("true", ZBPrivateFileUtil.read(first, "isAgree"));
        Ui.follow(GuideActivity.class);
    }

    @Test
    public void job04_introGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager_guide);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(guide.findViewById(R.id.btn_start));
        assertEquals("true", ZBPrivateFileUtil.read(guide, "isGuide"));
        assertTrue(guide.isFinishing());
        Ui.follow(LoginandRegisterActivity.class);
    }

    @Test
    public void job05_loginBySmsCode() {
        String phone = "13800000105";
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        tap(login.findViewById(R.id.register_ll));
        // no phone number: the code says so and sends nothing
        tap(login.findViewById(R.id.tv_code));
        Ui.waitUntil("the empty-phone message", () -> login.getString(R.string.phone_not_empty).equals(toast()));
        this.<EditText>view(login, R.id.et_phone).setText(phone);
        // the server out of reach: the request fails, and a later tap asks again
        String server = System.getProperty("zbcloudwrite.server");
        System.setProperty("zbcloudwrite.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        tap(login.findViewById(R.id.tv_code));
        Ui.waitUntil("the failed request", () -> toast() != null);
        System.setProperty("zbcloudwrite.server", server);
        tap(login.findViewById(R.id.tv_code));
        Ui.waitUntil("the code sent", () -> login.getString(R.string.send_code_success).equals(toast()));
        this.<CheckBox>view(login, R.id.ck_agree).setChecked(true);
        // a wrong code: the server's message, no login
        String code = Accounts.smsCode(phone, "login_register");
        this.<EditText>view(login, R.id.et_pwd).setText(code.equals("000000") ? "111111" : "000000");
        tap(login.findViewById(R.id.btn_register));
        Ui.waitUntil("the wrong-code message", () -> "wrong or expired verification code".equals(toast()));
        assertNull(Ui.nextStarted());
        // the right code registers, signs in and opens Home
        this.<EditText>view(login, R.id.et_pwd).setText(code);
        tap(login.findViewById(R.id.btn_register));
        Intent home = waitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(phone, UserManager.currentUserInfo.getPhone());
        assertEquals(UserManager.currentUserInfo.getUsername(), ZBPrivateFileUtil.read(login, "lastAccount"));
        assertEquals(UserManager.token, ZBPrivateFileUtil.read(login, "token"));
    }

    @Test
    public void job06_loginByPassword() {
        String phone = "13800000106";
        UserInfoModel user = Accounts.signIn(phone);
        assertTrue(UserManager.getMobileCode(phone, "resetPassword"));
        assertTrue(UserManager.resetPassWord(phone, Accounts.smsCode(phone, "resetPassword"), "secret66"));
        UserManager.currentUserInfo = null;
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        tap(login.findViewById(R.id.login_ll));
        this.<EditText>view(login, R.id.et_phone).setText(phone);
        this.<EditText>view(login, R.id.et_pwd).setText("secret66");
        this.<CheckBox>view(login, R.id.ck_agree).setChecked(true);
        tap(login.findViewById(R.id.btn_login));
        Intent home = waitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(user.getUserId(), UserManager.currentUserInfo.getUserId());
    }

    @Test
    public void job07_forgotAndResetPassword() {
        String phone = "13800000107";
        Accounts.signIn(phone);
        UserManager.currentUserInfo = null;
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        tap(login.findViewById(R.id.login_ll));
        this.<EditText>view(login, R.id.et_phone).setText(phone);
        tap(login.findViewById(R.id.pwd_forget));
        ForgetPwdActivity forget = Ui.follow(ForgetPwdActivity.class);
        assertEquals(phone, this.<EditText>view(forget, R.id.et_phone).getText().toString());
        tap(forget.findViewById(R.id.tv_code));
        Ui.waitUntil("the code sent", () -> forget.getString(R.string.send_code_success).equals(toast()));
        this.<EditText>view(forget, R.id.et_code).setText(Accounts.smsCode(phone, "resetPassword"));
        // the two fields must match
        this.<EditText>view(forget, R.id.et_pwd).setText("newpass7");
        this.<EditText>view(forget, R.id.et_pwd_two).setText("newpass8");
        tap(forget.findViewById(R.id.bt_reset));
        Ui.waitUntil("the mismatch message", () -> forget.getString(R.string.entered_passwords_differ).equals(toast()));
        this.<EditText>view(forget, R.id.et_pwd_two).setText("newpass7");
        tap(forget.findViewById(R.id.bt_reset));
        Ui.waitUntil("the reset message", () -> forget.getString(R.string.reset_pwd_success).equals(toast()));
        assertTrue(forget.isFinishing());
        assertFalse(login.isFinishing());
        assertNotNull(UserManager.loginByPwd(phone, "newpass7"));
    }

    @Test
    public void job08_weChatLogin() {
        String phone = "13800000108";
        UserInfoModel user = Accounts.signIn(phone);
        assertTrue(UserManager.bindWX("wx-code-108"));
        UserManager.currentUserInfo = null;
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        this.<CheckBox>view(login, R.id.ck_agree).setChecked(true);
        // no WeChat app here: the code's own message
        tap(login.findViewById(R.id.wx_login));
        assertEquals(login.getString(R.string.wechat_uninstalled), toast());
        // WeChat answers the login request with the code
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("wx-code-108")).setup();
        Intent home = waitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(user.getUserId(), UserManager.currentUserInfo.getUserId());
        assertEquals("wx-code-108", login.getWxCode());
    }

    @Test
    public void job09_weChatFirstLoginBindsPhone() {
        String phone = "13800000109";
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("wx-code-109")).setup();
        BindWXActivity bind = Ui.follow(BindWXActivity.class);
        this.<EditText>view(bind, R.id.et_mobile).setText(phone);
        tap(bind.findViewById(R.id.tv_code));
        Ui.waitUntil("the code sent", () -> bind.getString(R.string.send_code_success).equals(toast()));
        this.<EditText>view(bind, R.id.et_code).setText(Accounts.smsCode(phone, "bindAccount"));
        tap(bind.findViewById(R.id.btn_bind));
        Intent home = waitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(phone, UserManager.currentUserInfo.getPhone());
        // the WeChat code now signs this account in
        UserManager.currentUserInfo = null;
        assertEquals(phone, UserManager.loginByWX("wx-code-109").getPhone());
        assertFalse(login.isFinishing());
    }

    @Test
    public void job10_termsAndPrivacyPages() {
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_provicy));
        WebActivity privacy = Ui.follow(WebActivity.class);
        assertEquals(login.getString(R.string.privacy_policy), this.<TextView>view(privacy, R.id.tv_bar_title).getText().toString());
        assertEquals("https://docs.example/privacy.html", shadowOf(this.<WebView>view(privacy, R.id.webview_id)).getLastLoadedUrl());
        tap(login.findViewById(R.id.tv_service));
        WebActivity terms = Ui.follow(WebActivity.class);
        assertEquals(login.getString(R.string.software_license_two), this.<TextView>view(terms, R.id.tv_bar_title).getText().toString());
        assertEquals("https://docs.example/privacy.html", shadowOf(this.<WebView>view(terms, R.id.webview_id)).getLastLoadedUrl());
    }

    @Test
    public void job11_chooseAppLanguage() {
        Accounts.signIn("13800000111");
        // 简体中文: the app restarts in zh-CN; Home's tabs (set by code) and Settings' rows (from its
        // layout) read in simplified Chinese
        FirstPageActivity restarted = chooseLanguage(R.id.tv_jianti);
        assertEquals("zh_rCN", InTheLanguageUtil.getLanguage(restarted));
        assertEquals("zh-CN", restarted.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        assertEquals(java.util.Arrays.asList("首页", "收藏", "时间轴", "我的"), homeTabLabels());
        assertTrue(Screens.texts(Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView()).contains("切换语言"));
        // 繁體中文: the same in traditional Chinese
        restarted = chooseLanguage(R.id.tv_fanti);
        assertEquals("zh_rTW", InTheLanguageUtil.getLanguage(restarted));
        assertEquals("zh-TW", restarted.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        assertEquals(java.util.Arrays.asList("首頁", "收藏", "時間軸", "我的"), homeTabLabels());
        assertTrue(Screens.texts(Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView()).contains("切換語言"));
    }

    /** Settings, Language, then the option: the app saves the choice, ends its process and starts the first page anew. */
    private static FirstPageActivity chooseLanguage(int option) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.change_language));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogLanguage && dialog.isShowing());
        // the code restarts the app and ends its process: keep this JVM
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("process end " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertThrows(SecurityException.class, () -> dialog.findViewById(option).performClick());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = Ui.nextStarted();
        assertEquals(FirstPageActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // a new process starts with the system's language (English here); the app applies the saved one itself
        android.content.res.Resources app = MyApp.getInstance().getResources();
        android.content.res.Configuration system = new android.content.res.Configuration(app.getConfiguration());
        system.setLocale(java.util.Locale.ENGLISH);
        app.updateConfiguration(system, app.getDisplayMetrics());
        return Robolectric.buildActivity(FirstPageActivity.class, restart).setup().get();
    }

    /** The first page goes on to Home (signed in); the labels of Home's tab bar as shown. */
    private static java.util.List<String> homeTabLabels() {
        HomeActivity home = Ui.follow(HomeActivity.class);
        java.util.List<String> labels = Screens.texts(home.findViewById(R.id.tabhost));
        // Home's first sync ends (no pen bound) by opening the pen binding screen
        assertEquals(PenBindActivity.class.getName(), waitStarted().getComponent().getClassName());
        home.finish();
        return labels;
    }

    @Test
    public void job12_logOut() {
        Accounts.signIn("13800000112");
        String token = ZBPrivateFileUtil.read(MyApp.getInstance(), "token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the first sync ends and (no pen bound) opens the pen binding screen
        Intent bindPen = waitStarted();
        assertEquals(PenBindActivity.class.getName(), bindPen.getComponent().getClassName());
        // to the "my" page (a swipe; Robolectric's TabHost keeps the tab bar out of reach)
        this.<ViewPager>view(home, R.id.home_viewpager).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView logout = home.findViewById(R.id.tv_logout);
        tap(logout);
        TipDialog confirm = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains(home.getString(R.string.qveding_logout)));
        tap(confirm.findViewById(R.id.ll_qveding));
        Intent login = waitStarted();
        assertEquals(LoginandRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(UserManager.currentUserInfo);
        assertEquals("", ZBPrivateFileUtil.read(home, "lastAccount"));
        assertEquals(token, ZBPrivateFileUtil.read(home, "token"));
    }

    @Test
    public void job13_accountCancellationNotice() {
        UserInfoModel user = Accounts.signIn("13800000113");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.logout_rl));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof DialogLogout && notice.isShowing());
        assertTrue(Screens.texts(notice.getWindow().getDecorView()).contains(settings.getString(R.string.lay_logout_notice)));
        tap(notice.findViewById(R.id.tv_queding));
        assertFalse(notice.isShowing());
        // nothing is deleted: still signed in, the server still knows the account
        assertEquals(user.getUsername(), ZBPrivateFileUtil.read(settings, "lastAccount"));
        assertEquals(user.getUserId(), UserManager.getUserInfo().getUserId());
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher activity as Android starts it: resolved from the manifest's MAIN/LAUNCHER intent. */
    private static Activity launch() {
        MyApp app = MyApp.getInstance();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, info.activityInfo.name);
        try {
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The privacy agreement dialog when it shows, else null. */
    private static Dialog agreement() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_confirm) != null && d.findViewById(R.id.tv_yhxy) != null ? d : null;
    }

    /** A tap as a person makes it: some time after the last one (the app ignores taps closer than 500 ms). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, also when the toast shows its own view (as ToastUtils' toasts do). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return t.getView() == null ? null : String.join(" ", Screens.texts(t.getView()));
    }

    private static Intent waitStarted() {
        Intent[] next = new Intent[1];
        Ui.waitUntil("an activity start", () -> (next[0] = Ui.nextStarted()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The intent WeChat sends back to WXEntryActivity after the user allows the login. */
    private static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(MyApp.getInstance(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
