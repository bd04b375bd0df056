/*
 * Drives what a signed-in user reaches from Home's Mine tab: `openMine` signs in with the test's
 * own phone number, opens Home, waits for its first sync and selects the tab. Each test then taps
 * views by id through `click`, follows the started screens with `Ui.follow` or `Ui.nextStarted`,
 * and checks the rows, texts and toasts shown against what `RecordManager` and `UserManager`
 * return. Dialogs are reached through `ShadowDialog`'s latest dialog, and toasts through
 * `toastText`. Tests that leave the clock alone must wait out the app's click limit before a
 * second tap.
 */
package com.welraria.zbcloudwrite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.view.activity.AboutActivity;
import com.welraria.zbcloudwrite.view.activity.HistoryVersionActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.ModificationElectricActivity;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.PersonActivity;
import com.welraria.zbcloudwrite.view.activity.PersonChangeActivity;
import com.welraria.zbcloudwrite.view.activity.SettingActivity;
import com.welraria.zbcloudwrite.view.activity.ShareActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.view.activity.WelcomeActivity;
import com.welraria.zbcloudwrite.view.fragment.MineFragment;
import com.welraria.zbcloudwrite.view.fragment.ShareDynamicStateFragment;
import com.welraria.zbcloudwrite.view.fragment.ShareVoicedFragment;
import com.welraria.zbcloudwrite.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61-66: what a signed-in user reaches from Home's "Mine" tab, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Job61to66MineTest {

    @Test
    public void job61_myShares() throws Exception {
        MineFragment mine = openMine("13900000061");
        // shares made as the app makes them: a page's strokes (PaintingActivity) and a recording (AudioListAdapter)
        DB_Stroke stroke = new DB_Stroke();
        // Two points in the path text `ZBStrokeUtil` writes, each point being x,y,f and the points
        // separated by a space.
        stroke.setP("10,10,100 40,40,100");
        // The stroke is on page 1.
        stroke.setN(1);
        // A stroke share of notebook nb1001 titled "page one", holding this single stroke, with a
        // 60x80 picture.
        ShareModel strokeShare = RecordManager.strokeShareNew("nb1001", "page one", "", Collections.<StrokeModel>singletonList(stroke), bitmap(60, 80));
        // The recording is read from the zip that `audioZip` writes: data.txt and 1.png.
        AudioModel audio = RecordManager.createAudio("rec61", "talk", audioZip());
        ShareModel audioShare = RecordManager.audioShareNew(audio.getAudioId(), "talk");
        assertNotNull(strokeShare);
        assertNotNull(audioShare);

        // The share row of the Mine tab opens `ShareActivity`, whose two fragments list the stroke
        // shares and the recorded shares.
        click(mine.requireView(), R.id.tv_fenxiang);
        ShareActivity share = Ui.follow(ShareActivity.class);
        RecyclerView strokes = fragment(share, ShareDynamicStateFragment.class).requireView().findViewById(R.id.recyclerview);
        RecyclerView voiced = fragment(share, ShareVoicedFragment.class).requireView().findViewById(R.id.recyclerview);
        // Both lists must hold exactly their one share; `titles` lays a list out before reading
        // it, so an unlaid list gives an empty result and the wait keeps polling.
        Ui.waitUntil("the shares listed", () -> titles(strokes).equals(List.of("page one")) && titles(voiced).equals(List.of("talk")));
        // the screen recreated, as after a rotation: the lists it restores are filled again
        ActivityController<ShareActivity> recreated = Robolectric.buildActivity(ShareActivity.class).setup().recreate();
        RecyclerView restored = fragment(recreated.get(), ShareVoicedFragment.class).requireView().findViewById(R.id.recyclerview);
        Ui.waitUntil("the restored list filled", () -> titles(restored).equals(List.of("talk")));
        // The recreated copy is ended, leaving only the first `ShareActivity` for the steps below.
        recreated.pause().stop().destroy();

        // open: the share page in the web view
        View row = row(strokes, 0);
        SystemClock.sleep(500); // past the app's click limit since the last tap
        click(row, R.id.iv_cover);
        Intent open = Ui.nextStarted();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The web view gets the stroke share page with this share's id as its id parameter.
        assertEquals("https://share.example/strokeshare.html?id=" + strokeShare.getShareId(), open.getStringExtra("url"));

        // re-share: the WeChat target dialog (no WeChat here, so sendReq goes nowhere) closes after the choice
        click(row, R.id.ll_share);
        // The dialog opened by the share tap is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dialog views live in the dialog's own window, so they are searched from its decor view
        // and not from the activity.
        click(dialog.getWindow().getDecorView(), R.id.ll_weixin);
        assertFalse(dialog.isShowing());

        // rename
        click(row, R.id.iv_rename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("first page");
        click(dialog.getWindow().getDecorView(), R.id.tv_queding);
        Ui.waitUntil("the renamed share listed", () -> titles(strokes).equals(List.of("first page")));
        // The new title must also be in the share list `RecordManager` returns, not only on the
        // row.
        assertEquals("first page", find(RecordManager.getShareList(), strokeShare.getShareId()).getTitle());

        // delete, after confirming
        click(row(voiced, 0), R.id.ll_delete);
        dialog = ShadowDialog.getLatestDialog();
        // Confirms the deletion in the dialog that the delete tap opened.
        click(dialog.getWindow().getDecorView(), R.id.ll_qveding);
        Ui.waitUntil("the deleted share gone", () -> titles(voiced).isEmpty());
        // `find` gives null once no share carries that id.
        assertNull(find(RecordManager.getShareList(), audioShare.getShareId()));
    }

    @Test
    public void job62_editPersonalInfo() throws Exception {
        MineFragment mine = openMine("13900000062");
        click(mine.requireView(), R.id.rl_user);
        Intent open = Ui.nextStarted();
        assertEquals(PersonActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent with its controller kept, so the screen can later be
        // paused and resumed.
        ActivityController<PersonActivity> controller = Robolectric.buildActivity(PersonActivity.class, open).setup();
        PersonActivity person = controller.get();

        // nickname, then signature, each in PersonChangeActivity, shown again when the profile comes back
        click(person, R.id.rl_nicheng);
        PersonChangeActivity change = Ui.follow(PersonChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_content)).setText("  Ada  ");
        click(change, R.id.tv_finish);
        // `PersonChangeActivity` finishes once the value is saved.
        Ui.waitUntil("the nickname saved", change::isFinishing);
        click(person, R.id.rl_qianming);
        change = Ui.follow(PersonChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_content)).setText("writes with a pen");
        click(change, R.id.tv_finish);
        Ui.waitUntil("the signature saved", change::isFinishing);
        // Pausing and resuming makes `PersonActivity` show the profile again, so the two texts
        // below are the refreshed ones.
        controller.pause().resume();
        assertEquals("Ada", text(person, R.id.tv_nicheng));
        assertEquals("writes with a pen", text(person, R.id.tv_qianming));
        // `getUserInfo` takes the profile from the server, so the nickname is checked where it was
        // stored, not only on screen.
        assertEquals("Ada", UserManager.getUserInfo().getNickName());
        assertEquals("writes with a pen", UserManager.currentUserInfo.getSign());

        // head image from the camera: ACTION_IMAGE_CAPTURE returns a small thumbnail in the "data" extra
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The address where the uploaded head image is expected: the server url, then /user/head/,
        // the user id and .png_original.
        String head = BusinessUtil.getServerUrl() + "/user/head/" + UserManager.currentUserInfo.getUserId() + ".png_original";
        click(person, R.id.iv_head);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_paizhao);
        // The camera intent is only recorded here; no camera runs, and its result is handed back
        // by hand below.
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(160, 120)));
        // Upload success is seen only through this toast text.
        Ui.waitUntil("the camera picture uploaded", () -> getString(R.string.picture_upload_success).equals(toastText()));
        // The 160x120 thumbnail is stored at its own width of 160.
        assertEquals(160, ZBBitmapUtil.getUrlImageUnCache(head).getWidth());

        // head image from the gallery, which needs no camera: ACTION_PICK returns a content Uri; a large picture is
        // scaled down before upload
        shadowOf(MyApp.getInstance()).denyPermissions(Manifest.permission.CAMERA);
        // Clears the camera upload's toast; otherwise the same success text would end the next
        // wait at once.
        ShadowToast.reset();
        SystemClock.sleep(500); // past the app's click limit since the last tap
        click(person, R.id.iv_head);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_xiangce);
        Intent gallery = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/62");
        // Makes the content Uri readable, giving a 960x640 PNG.
        shadowOf(MyApp.getInstance().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(bitmap(960, 640))));
        shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Ui.waitUntil("the gallery picture uploaded", () -> getString(R.string.picture_upload_success).equals(toastText()));
        Bitmap stored = ZBBitmapUtil.getUrlImageUnCache(head);
        // 960x640 comes back as 480x320: each side is halved and the 3:2 ratio is kept.
        assertEquals(480, stored.getWidth());
        assertEquals(320, stored.getHeight());
    }

    @Test
    public void emptyNicknameIsNotSent() {
        // A separate phone number, so this account's profile starts untouched.
        MineFragment mine = openMine("13900000162");
        click(mine.requireView(), R.id.rl_user);
        PersonActivity person = Ui.follow(PersonActivity.class);
        click(person, R.id.rl_nicheng);
        PersonChangeActivity change = Ui.follow(PersonChangeActivity.class);
        String before = UserManager.currentUserInfo.getNickName();
        ((EditText) change.findViewById(R.id.et_content)).setText("   ");
        click(change, R.id.tv_finish);
        // The screen stays open, because nothing was saved.
        assertFalse(change.isFinishing());
        // The server's nickname is the one held before the tap.
        assertEquals(before, UserManager.getUserInfo().getNickName());
    }

    @Test
    public void job63_bindAndUnbindWeChat() {
        MineFragment mine = openMine("13900000063");
        click(mine.requireView(), R.id.rl_user);
        PersonActivity person = Ui.follow(PersonActivity.class);
        // A new account starts with WeChat not bound.
        assertEquals(getString(R.string.not_bound), text(person, R.id.tv_weixin));

        // not bound: the click asks WeChat to authorise; no WeChat app is installed here
        click(person, R.id.rl_weixin);
        // Without the WeChat app, the bind tap ends in this toast and nothing is sent.
        assertEquals(getString(R.string.wechat_uninstalled), toastText());

        // WeChat answers with the authorisation code through its message channel to WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code, so `WXEntryActivity` takes the code as granted.
        resp.errCode = 0;
        resp.code = "wx-code-63";
        Bundle bundle = new Bundle();
        // The response fields are written into the bundle that the message channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = MyApp.getInstance().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content names this app's WeChat app id, so the answer is addressed to this app.
        args.content = "weixin://sendresp?appid=" + WelcomeActivity.APP_ID_WX;
        args.bundle = bundle;
        // `send` reports whether the message was dispatched to the target activity.
        assertTrue(MMessageActV2.send(MyApp.getInstance(), args));
        WXEntryActivity entry = Ui.follow(WXEntryActivity.class);
        // `WXEntryActivity` finishes itself as soon as the answer has been handled.
        assertTrue(entry.isFinishing());
        Ui.waitUntil("shown as bound", () -> getString(R.string.is_binding).equals(text(person, R.id.tv_weixin)));
        // The authorisation code becomes the profile's WeChat id on the server.
        assertEquals("wx-code-63", UserManager.getUserInfo().getWechatId());

        // bound: the click asks to confirm unbinding
        click(person, R.id.rl_weixin);
        // Confirms unbinding in the dialog opened by the tap on a bound row.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_qveding);
        Ui.waitUntil("shown as unbound", () -> getString(R.string.not_bound).equals(text(person, R.id.tv_weixin)));
        assertEquals(getString(R.string.unbind_success), toastText());
        // After unbinding, the server profile's WeChat id is empty.
        assertEquals("", UserManager.getUserInfo().getWechatId());
    }

    @Test
    public void job64_settingsScreen() {
        MineFragment mine = openMine("13900000064");
        // Pen values that the settings screen reads from private storage: 76 is shown as "76%",
        // and 15 is shown before the minutes text and the shutdown text.
        ZBPrivateFileUtil.save(MyApp.getInstance(), "electricity", "76");
        ZBPrivateFileUtil.save(MyApp.getInstance(), "blueDeviceTime", "15");
        click(mine.requireView(), R.id.tv_shezhi);
        SettingActivity setting = Ui.follow(SettingActivity.class);
        assertEquals("76%", text(setting, R.id.tv_dianliang));
        assertEquals("15" + getString(R.string.fenzhong), text(setting, R.id.tv_time));
        assertEquals("15" + getString(R.string.shutdown_tip), text(setting, R.id.tv_content));
        // a hub: the pen rows lead on to their own screens
        click(setting, R.id.tv_dianliang);
        // The battery row is the entry to `ModificationElectricActivity`.
        assertEquals(ModificationElectricActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }

    @Test
    public void job65_aboutAndVersionHistory() {
        MineFragment mine = openMine("13900000065");
        click(mine.requireView(), R.id.tv_guanyu);
        AboutActivity about = Ui.follow(AboutActivity.class);
        assertEquals("v1.0.0", text(about, R.id.tv_code));

        click(about, R.id.rl_xieyi);
        Intent privacy = Ui.nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The agreement row opens the privacy page in the web view.
        assertEquals("https://docs.example/privacy.html", privacy.getStringExtra("url"));

        click(about, R.id.rl_update);
        HistoryVersionActivity history = Ui.follow(HistoryVersionActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // the past versions the server is seeded with (stubs/server/data/versions.json), newest first
        Ui.waitUntil("the versions listed", () -> list.getAdapter() != null && list.getChildCount() == 3);
        // Newest first: row 0 holds 0.9.5, row 2 the oldest, 0.8.0.
        assertEquals("0.9.5", text(row(list, 0), R.id.name_tv));
        assertEquals("2025-11-18", text(row(list, 0), R.id.time_tv));
        assertEquals("Cloud sync, labels and collections", text(row(list, 1), R.id.content_tv));
        assertEquals("0.8.0", text(row(list, 2), R.id.name_tv));
    }

    @Test
    public void job66_exitWithDoubleBack() throws Exception {
        // `requireActivity` returns a `FragmentActivity`, so the result is cast to reach
        // `HomeActivity`'s back handling.
        HomeActivity home = (HomeActivity) openMine("13900000066").requireActivity();
        // The first press only shows the toast and starts the two-second window.
        home.onBackPressed();
        Ui.waitUntil("the toast", () -> getString(R.string.press_it_again_quit).equals(toastText()));
        assertFalse(home.isFinishing());
        // The sync task is still set after one press.
        assertNotNull(syncTask());

        // the second press within 2 s: finish, sync stopped, and System.exit posted for 500 ms later.
        // The looper is not run past here; the exit message is taken out of the queue unrun.
        home.onBackPressed();
        // The second press inside the window finishes Home and clears the sync task.
        assertTrue(home.isFinishing());
        assertNull(syncTask());
        Message exit = pendingExitOrNull();
        assertNotNull("System.exit is posted", exit);
        // The clock has not moved since the press, so the time left until the message runs equals
        // the delay it was posted with.
        long delay = exit.getWhen() - SystemClock.uptimeMillis();
        // Removing the message keeps `System.exit` from ever running, which would end the test
        // JVM.
        exit.getTarget().removeCallbacks(exit.getCallback());
        // No other matching exit message remains after the removal.
        assertNull(pendingExitOrNull());
        assertEquals(500, delay);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and opens Home as the app does after login; its first sync ends (with no pen bound yet, in a request for the pen-bind screen). */
    private static HomeActivity openHome(String phone) {
        Accounts.signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each check takes the next started intent; the wait ends once one of them starts
        // `PenBindActivity`.
        Ui.waitUntil("the first sync", () -> {
            Intent next = Ui.nextStarted();
            return next != null && PenBindActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return home;
    }

    /** Home, switched to its "Mine" tab as a user taps it. */
    private static MineFragment openMine(String phone) {
        HomeActivity home = openHome(phone);
        // a tap on the tab selects it (Robolectric's TabHost keeps no tab views in the TabWidget to tap)
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(3);
        // The fragment must exist and be resumed, so its views and listeners are ready before any
        // tap.
        Ui.waitUntil("the Mine tab", () -> fragmentOrNull(home, MineFragment.class) != null
                && fragmentOrNull(home, MineFragment.class).isResumed());
        return fragmentOrNull(home, MineFragment.class);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Waits until the fragment's view is created, so callers can call `requireView` without it
        // throwing.
        Ui.waitUntil(type.getSimpleName(), () -> fragmentOrNull(activity, type) != null && fragmentOrNull(activity, type).getView() != null);
        return fragmentOrNull(activity, type);
    }

    private static <T extends Fragment> T fragmentOrNull(FragmentActivity activity, Class<T> type) {
        // Only fragments of the activity's own manager are searched, not child fragments; the
        // first instance of the type is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        // On failure, the message names the missing view by its resource entry name.
        assertNotNull("view " + MyApp.getInstance().getResources().getResourceEntryName(id), view);
        // `performClick` returns true only when a click listener ran, so a view with no handler
        // fails the test here.
        assertTrue(view.performClick());
        Ui.waitUntil("the click handled", () -> true);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The view must exist and be a `TextView`; otherwise the cast or the call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, also when it is shown through a view of its own (utilcode's ToastUtils). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null until any toast has been shown.
        if (toast == null) return null;
        // Uses the shadow's text when there is one, or when the toast has no view to read;
        // otherwise the visible texts of the toast's own view are joined with spaces.
        if (ShadowToast.getTextOfLatestToast() != null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return String.join(" ", Screens.texts(toast.getView()));
    }

    private static String getString(int id) {
        return MyApp.getInstance().getString(id);
    }

    /** The row view at a position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        // Rows are created and bound only during a layout pass, so the list is measured and laid
        // out at a fixed 720x1280 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Works only for a position laid out within the 1280 px height; for any other position the
        // view holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Titles of the share rows shown in a list. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A list that has no adapter yet has no rows, so the result is empty.
        if (list.getAdapter() == null) return titles;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Reads only the rows laid out on screen, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static ShareModel find(List<ShareModel> shares, String shareId) {
        for (ShareModel s : shares) if (s.getShareId().equals(shareId)) return s;
        return null;
    }

    private static Bitmap bitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Filled with one colour.
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A recording package as the audio recorder leaves it: data.txt and the first page's picture. */
    private static String audioZip() throws Exception {
        File zip = File.createTempFile("audio", ".zip");
        // The temporary file is deleted when the JVM exits.
        zip.deleteOnExit();
        // Closing the stream writes the zip's central directory, so the file is complete only
        // after this block and before the path is returned.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.txt"));
            // The recording's data.txt gives a duration of 3000.
            out.write("{\"duration\":3000}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(png(bitmap(30, 40)));
        }
        return zip.getAbsolutePath();
    }

    private static Object syncTask() throws Exception {
        // Reads the private static `currentTask` by reflection; the tests expect it to be non-null
        // while Home's sync runs and null once it is stopped.
        Field f = DataSyncUtil.class.getDeclaredField("currentTask");
        f.setAccessible(true);
        return f.get(null);
    }

    /** The message of HomeActivity's own exit runnable (a direct inner class of it) waiting in the main queue, without running it. */
    private static Message pendingExitOrNull() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // `mMessages` is the head of the queue's linked list of pending messages, and each
        // message's `next` field points to the following one.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
            Runnable r = m.getCallback();
            // Only anonymous and local classes have an enclosing method, so this matches a
            // runnable declared inside a `HomeActivity` method named `finish`.
            if (r != null && r.getClass().getEnclosingClass() == HomeActivity.class && r.getClass().getEnclosingMethod() != null
                    && r.getClass().getEnclosingMethod().getName().equals("finish")) return m;
        }
        return null;
    }
}
