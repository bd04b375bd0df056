/*
 * Robolectric tests for the app's media features: recording audio along with pen writing, the list
 * of audio notes, and the players, image and web screens opened from a book. Each test starts the
 * test server, signs in its own user, loads book nb1001 into local storage, creates a fresh record
 * and resets the pen's size, colour and painting screen. Pen input is faked by calling
 * ZBPenManager's private onDraw through reflection. A screen that the app starts is reached by
 * reading queued intents from Ui.nextStarted, and the static state of AudioTask, ZBPenManager and
 * ZBMediaPlayerUtil is cleared after every test so one test's recording or playback cannot leak
 * into the next.
 */
package com.welraria.zbcloudwrite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tstudy.blepenlib.data.CoordinateInfo;
import com.welraria.audio2.AudioActionEnum;
import com.welraria.audio2.AudioTask;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.ZBMediaPlayerUtil;
import com.welraria.zbcloudwrite.view.activity.AboutActivity;
import com.welraria.zbcloudwrite.view.activity.AttributeActivity;
import com.welraria.zbcloudwrite.view.activity.AudioListActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.ImageActivity;
import com.welraria.zbcloudwrite.view.activity.MultimediaActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;
import com.welraria.zbcloudwrite.view.activity.WebActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 52-60: audio recorded with the writing, audio notes, and the media printed in a book (players, images, web pages,
 * the multimedia library). Book nb1001 comes from the server's package; its page n has the address "3.1.20.(n-1)".
 */
@RunWith(RobolectricTestRunner.class)
public class Job52to60MediaTest {
    /**
     * Book id shared by the page images, the media URLs, the intent extras and the record made in
     * setUp.
     */
    private static final String BOOK = "nb1001";
    /**
     * Gives setUp the running test's method name, from which it builds a per-test phone number.
     */
    @Rule
    public TestName name = new TestName();
    private RecordModel record;
    private String base;

    @Before
    public void setUp() {
        // Kept so tests can build media URLs on the server, such as base +
        // "/book/nb1001/media/tone.wav".
        base = TestServer.start();
        // Characters 3 to 5 of the method name are the job number: "job52_record..." gives "52",
        // so the account is "13900005252".
        Accounts.signIn("139000052" + name.getMethodName().substring(3, 5));   // a user of its own per job
        // Without this permission granted, tapping the record button could not start the audio
        // task.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the book package as the pen flow fetches it (job 18): DB_Book, DB_Action, DB_Media rows and page images
        assertTrue(BookManager.releaseNetBook(BookManager.getNetBook("3.1.20.0")));
        record = RecordManager.createRecord(BOOK, "Media notes");
        // ZBPenManager holds these values statically, so they are reset here to keep one test's
        // pen state out of the next.
        ZBPenManager.setCurrentPaintingActivity(null);
        // Size 10 is the baseline that job52's wait for size 15 measures the printed "thicker" key
        // against.
        ZBPenManager.penSize(10);
        ZBPenManager.penColor("#000000");
    }

    @After
    public void tearDown() {
        // Stops any recording a failed test left running, so AudioTask.getIsWorking starts out
        // false in the next test.
        ZBPenManager.cancelAudioTask();
        ZBMediaPlayerUtil.resetMediaPlayer();
    }

    @Test
    public void job52_recordAudioWithTheWritingAndCancel() throws Exception {
        PaintingActivity painting = openPainting(1);
        // storage that can't take the recording: it fails to start and no recording is shown
        String saveTo = ReflectionHelpers.getStaticField(AudioTask.class, "audioSavePath");
        // createTempFile makes an ordinary file, so a folder cannot be created beneath its path
        // and the recording fails to start.
        AudioTask.setAudioSavePath(File.createTempFile("taken", null).getPath() + "/Audio");
        painting.findViewById(R.id.iv_record).performClick();
        assertFalse(AudioTask.getIsWorking());
        assertEquals(View.GONE, painting.findViewById(R.id.rl_record).getVisibility());
        AudioTask.setAudioSavePath(saveTo);

        // a picture already on the page goes into the recording with it
        PageStrokeUtil.addIllustration(record.getRecordId(), 1, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888),
                record.getBookModel().getPageWidth(), record.getBookModel().getPageHeight());
        // click waits out the double-click guard, because the earlier tap on the same button came
        // only moments before.
        click(painting.findViewById(R.id.iv_record));
        assertTrue(AudioTask.getIsWorking());
        assertEquals(View.VISIBLE, painting.findViewById(R.id.rl_record).getVisibility());
        assertEquals(View.GONE, painting.findViewById(R.id.rl_action).getVisibility());

        // Three points on page 1; see stroke for how the pairs become pen-down, move and pen-up
        // events.
        stroke(page(1), 1000, 1000, 1100, 1050, 1200, 1100);
        stroke(page(2), 2000, 2000, 2100, 2050);            // the pager follows the pen to page 2
        assertEquals(2, painting.currentPageNum());
        tap(page(2), 700, 5400);                            // printed red colour key
        tap(page(2), 1600, 5400);                           // printed "thicker" key
        // The keys arrive as pen taps, so the test waits for their effect: the size goes from 10
        // to 15.
        Ui.waitUntil("the keys applied", () -> ZBPenManager.penSize() == 15);
        // erase every stroke of page 2 on screen
        painting.findViewById(R.id.iv_eraser).performClick();
        click(painting.findViewById(R.id.eraser_clear_all));
        // Confirms the clear-all dialog; without it the strokes stay and no DeleteStroke action is
        // written.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qveding).performClick();

        click(painting.findViewById(R.id.iv_cancelRecord));
        assertFalse(AudioTask.getIsWorking());
        assertEquals(View.VISIBLE, painting.findViewById(R.id.rl_action).getVisibility());
        assertEquals(View.GONE, painting.findViewById(R.id.rl_record).getVisibility());
        // the task's saved data holds the writing in order; nothing went to the server
        JSONObject data = audioData();
        List<Integer> kinds = new ArrayList<>();
        // Collects the action codes in the order they were written, so membership and relative
        // order can both be checked.
        for (Object a : data.getJSONArray("ActionList")) kinds.add(((JSONObject) a).getIntValue("A"));
        for (AudioActionEnum kind : new AudioActionEnum[]{AudioActionEnum.AddPage, AudioActionEnum.ChangePage, AudioActionEnum.AddStroke,
                AudioActionEnum.AddStrokePoint, AudioActionEnum.ChangePenColor, AudioActionEnum.ChangePenSize, AudioActionEnum.DeleteStroke})
            assertTrue(kind + " recorded", kinds.contains(kind.getValue()));
        // Exactly two AddPage actions: one for page 1 at the start and one when the pen moved to
        // page 2.
        assertEquals(2, Collections.frequency(kinds, AudioActionEnum.AddPage.getValue()));
        // The first action's "AP" field is itself a JSON string, so it is parsed a second time to
        // reach the page's starting state.
        JSONObject firstPage = JSON.parseObject(data.getJSONArray("ActionList").getJSONObject(0).getString("AP"));
        // The one sticker is the 40 by 40 illustration added before recording began.
        assertEquals(1, firstPage.getJSONArray("InitStickerList").size());
        // The colour change has to come after the last AddPage, which shows it was recorded
        // against page 2.
        assertTrue(kinds.indexOf(AudioActionEnum.ChangePenColor.getValue()) > kinds.lastIndexOf(AudioActionEnum.AddPage.getValue()));
        assertTrue(RecordManager.getAudioList(record.getRecordId()).isEmpty());
    }

    @Test
    public void job53_finishUploadAndOpenRecording() throws Exception {
        PaintingActivity painting = openPainting(1);
        // The first click of this screen needs no wait for the guard.
        painting.findViewById(R.id.iv_record).performClick();
        stroke(page(1), 1000, 1000, 1100, 1050);
        click(painting.findViewById(R.id.iv_finishRecord));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qveding).performClick();    // "end the recording?"
        Dialog upload = ShadowDialog.getLatestDialog();
        // The upload dialog shows its success panel only once the upload has finished.
        Ui.waitUntil("the upload", () -> upload.findViewById(R.id.rl_success).getVisibility() == View.VISIBLE);
        assertFalse(AudioTask.getIsWorking());

        List<AudioModel> stored = RecordManager.getAudioList(record.getRecordId());
        assertEquals(1, stored.size());
        AudioModel audio = stored.get(0);
        assertTrue(audio.getDuration() > 0);
        // The audio's page set lists only page 1, the one page written on during the recording.
        assertEquals(Collections.singletonList(1), new ArrayList<>(audio.getPages()));

        // Clears older starts so that follow picks up the player opened by this click.
        drainStarted();
        click(upload.findViewById(R.id.tv_look));
        WebViewActivity player = follow(WebViewActivity.class);
        // The player is a web page that takes the audio id as its id parameter.
        assertEquals("https://audio-share.example/audioplaynew.html?id=" + audio.getAudioId(), loadedUrl(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_share).getVisibility());
    }

    @Test
    public void job54_audioNotesListPlayShareRenameDelete() throws Exception {
        // Made through AudioTask and RecordManager directly, so no painting screen is involved.
        AudioModel audio = recordedAudio("Lecture");
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();   // as MineFragment opens it
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so the test waits for the one stored audio before reading
        // rows.
        Ui.waitUntil("the list", () -> list.audioModelList.size() == 1);
        View row = row(rv, 0);
        assertEquals("Lecture", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The pages text ends in the single page number that the audio covers.
        assertTrue(((TextView) row.findViewById(R.id.tv_pages)).getText().toString().endsWith("1"));

        drainStarted();
        click(row.findViewById(R.id.iv_cover));
        WebViewActivity player = follow(WebViewActivity.class);
        assertEquals("https://share.example/audioplaynew.html?id=" + audio.getAudioId(), loadedUrl(player));
        // Closed so the next dialogs belong to the list screen.
        player.finish();

        row.findViewById(R.id.ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_weixin).performClick();
        // The share dialog closes only after the share is handled, and the share row is checked
        // then.
        Ui.waitUntil("the share", () -> !share.isShowing());
        List<ShareModel> shares = RecordManager.getShareList();
        assertEquals(1, shares.size());
        assertEquals(2, shares.get(0).getShareType());

        row.findViewById(R.id.iv_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Lecture 2");
        rename.findViewById(R.id.tv_queding).performClick();
        // The title is read back from storage, not from the row, so the rename has to have reached
        // RecordManager.
        Ui.waitUntil("the rename", () -> "Lecture 2".equals(RecordManager.getAudioList(record.getRecordId()).get(0).getTitle()));

        row.findViewById(R.id.ll_delete).performClick();
        // Confirms the delete dialog; the audio is removed only after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qveding).performClick();
        Ui.waitUntil("the delete", () -> RecordManager.getAudioList(record.getRecordId()).isEmpty());
    }

    @Test
    public void job55_penOnPrintedMediaOrSpecialPageOpensIt() throws Exception {
        // Opens page 2, the page that holds the printed "Test tone" area.
        openPainting(2);
        String tone = base + "/book/" + BOOK + "/media/tone.wav";
        // Registers a 65000 ms duration for this URL so Robolectric's shadow player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(65000, 0));
        drainStarted();
        tap(page(2), 500, 1100);                            // the "Test tone" area of page 2
        PlayAudioActivity audio = follow(PlayAudioActivity.class);
        assertEquals("Test tone", ((TextView) audio.findViewById(R.id.tv_title)).getText().toString());
        Ui.waitUntil("playback", ZBMediaPlayerUtil::isPlaying);
        assertEquals(tone, ZBMediaPlayerUtil.getMedia_path());

        // A tap at the special page's address opens the image screen, not a drawing page.
        tap("0.0.0.2", 100, 100);                           // the picture card, a special page
        ImageActivity images = follow(ImageActivity.class);
        assertEquals("gallery", images.getIntent().getStringExtra("url"));
        // Opening the images finishes the audio player that the first tap started.
        assertTrue(audio.isFinishing());
    }

    @Test
    public void job56_watchBookVideo() throws Exception {
        String path = base + "/book/" + BOOK + "/media/tone.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Started with the same extras the media list and the pen send (see mediaIntent).
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, mediaIntent(PlayVideoActivity.class, path)).setup().get();
        assertEquals("Test tone", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        Ui.waitUntil("playback", ZBMediaPlayerUtil::isPlaying);
        assertEquals(View.GONE, video.findViewById(R.id.rl_loading).getVisibility());
        // The registered 65000 ms is 65 seconds, shown as one minute and five seconds: "01:05".
        assertEquals("01:05", ((TextView) video.findViewById(R.id.tv_end_time)).getText().toString());
        TextView gallery = video.findViewById(R.id.tv_image);
        // The count in brackets is the number of images related to this media, here one.
        Ui.waitUntil("the related images", () -> gallery.getText().toString().equals("图集(1)"));
        File cached = new File(MyApp.DataPath(), "tone.wav");
        Ui.waitUntil("the cached file", cached::isFile);
        // More than 1000 bytes shows real content was downloaded into the cache, not an empty
        // file.
        assertTrue(cached.length() > 1000);

        // opened again without extras (the floating window's way back), it still shows its images
        PlayVideoActivity again = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        TextView againGallery = again.findViewById(R.id.tv_image);
        Ui.waitUntil("the related images again", () -> againGallery.getText().toString().equals("图集(1)"));
    }

    @Test
    public void job57_listenToBookAudio() throws Exception {
        String path = base + "/book/" + BOOK + "/media/tone.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        PlayAudioActivity audio = Robolectric.buildActivity(PlayAudioActivity.class, mediaIntent(PlayAudioActivity.class, path)).setup().get();
        // The content extra "A short tone" is what this screen shows as its description.
        assertEquals("A short tone", ((TextView) audio.findViewById(R.id.tv_content)).getText().toString());
        Ui.waitUntil("playback", ZBMediaPlayerUtil::isPlaying);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.control_ll).getVisibility());
        assertEquals("01:05", ((TextView) audio.findViewById(R.id.tv_end_time)).getText().toString());
        TextView gallery = audio.findViewById(R.id.tv_image);
        Ui.waitUntil("the related images", () -> gallery.getText().toString().equals("图集(1)"));
        Ui.waitUntil("the cached file", () -> new File(MyApp.DataPath(), "tone.wav").isFile());

        // opened again without extras (the floating window's way back), it re-attaches to the shared player
        PlayAudioActivity again = Robolectric.buildActivity(PlayAudioActivity.class).setup().get();
        // The title comes from the player already running, since this intent carries no title
        // extra.
        assertEquals("Test tone", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        // The play checkbox reflects that the shared player is still playing.
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.ck_play)).isChecked());
        assertTrue(ZBMediaPlayerUtil.isPlaying());
    }

    @Test
    public void job58_viewBookImages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", "gallery").putExtra("bookId", BOOK);
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        RecyclerView rv = images.findViewById(R.id.recycler_view);
        // Loading is asynchronous; the adapter reaches three items once the gallery for this book
        // has been fetched.
        Ui.waitUntil("the images", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("gallery", ((TextView) images.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals(View.GONE, images.findViewById(R.id.load_more).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Copied into a local the lambda can capture, since the loop variable changes.
            int position = i;
            Ui.waitUntil("image " + i, () -> ((ImageView) row(rv, position).findViewById(R.id.iv_image)).getDrawable() != null);
        }
    }

    @Test
    public void job59_webPagesLoadTheirUrl() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the tab bar's tap (Robolectric's TabHost keeps the tab views outside the TabWidget, so the tab is set as the tap sets it)
        home.<android.widget.TabHost>findViewById(R.id.tabhost).setCurrentTab(3);
        // The tab's contents appear after the switch, so the test waits for the mall entry to
        // exist.
        Ui.waitUntil("the mine tab", () -> home.findViewById(R.id.tv_shangcheng) != null);
        drainStarted();
        click(home.findViewById(R.id.tv_shangcheng));
        WebActivity mall = follow(WebActivity.class);
        assertEquals("https://app.example/mall.html", loadedUrl(mall));
        assertEquals("Shop", ((TextView) mall.findViewById(R.id.tv_bar_title)).getText().toString());
        home.findViewById(R.id.tv_bangzhu).performClick();
        // The help entry opens the other web screen class, WebViewActivity, not WebActivity.
        assertEquals("https://app.example/help.html", loadedUrl(follow(WebViewActivity.class)));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        drainStarted();
        about.findViewById(R.id.rl_xieyi).performClick();
        assertEquals("https://docs.example/privacy.html", loadedUrl(follow(WebViewActivity.class)));
    }

    @Test
    public void job60_multimediaLibraryTabsAndSearch() throws Exception {
        // The attribute screen reads the current record from ZBPenManager, so it is set before the
        // screen is built.
        ZBPenManager.setCurrentRecord(record);
        AttributeActivity attribute = Robolectric.buildActivity(AttributeActivity.class).setup().get();
        drainStarted();
        click(attribute.findViewById(R.id.rl_multimedia_library));
        MultimediaActivity library = follow(MultimediaActivity.class);
        RecyclerView rv = library.findViewById(R.id.recycler_view);
        // The "all" tab first lists four items, the two audios and the two images.
        assertEquals(4, rv.getAdapter().getItemCount());
        click(library.findViewById(R.id.tv_audio));
        assertEquals(List.of("Test tone", "Test tone (card)"), names(rv));
        click(library.findViewById(R.id.tv_video));
        // The book has no videos, so the video tab is empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        click(library.findViewById(R.id.tv_image));
        assertEquals(List.of("gallery", "gallery"), names(rv));
        // "allery" matches both images' titles ("Gallery...") and file name ("gallery"): each is listed once
        ((EditText) library.findViewById(R.id.et_search)).setText("allery");
        assertEquals(List.of("gallery", "gallery"), names(rv));
        click(library.findViewById(R.id.tv_all));
        assertEquals(List.of("gallery", "gallery"), names(rv));
        ((EditText) library.findViewById(R.id.et_search)).setText("card");
        // "card" matches the audio titled "Test tone (card)" and one image, and the audio is
        // listed first.
        assertEquals(List.of("Test tone (card)", "gallery"), names(rv));

        drainStarted();
        // Row 1 is the image; its play button opens the image screen with the book id.
        click(row(rv, 1).findViewById(R.id.iv_play));
        ImageActivity images = follow(ImageActivity.class);
        assertEquals("gallery", images.getIntent().getStringExtra("url"));
        assertEquals(BOOK, images.getIntent().getStringExtra("bookId"));
    }

    // ------------------------------------------------------------------ helpers

    private static String page(int n) {
        return "3.1.20." + (n - 1);
    }

    private PaintingActivity openPainting(int page) {
        // The record and page are set before the screen is built, and the screen opens on that
        // page.
        ZBPenManager.setCurrentRecord(record, page);
        PaintingActivity painting = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        // The pager fills in after setup, so the method returns only once the requested page is
        // showing.
        Ui.waitUntil("the pages", () -> painting.currentPageNum() == page);
        return painting;
    }

    /** What the pen SDK's stream callback hands on: ZBPenManager.onDraw with a point the test makes. */
    private static void pen(int state, String address, int x, int y) throws Exception {
        CoordinateInfo c = new CoordinateInfo();
        // stroke sends state 0 once, then 1 for each point, then 2 once, so these three values
        // frame a stroke.
        c.state = state;
        c.pageAddress = address;
        c.coordX = x;
        c.coordY = y;
        c.coordForce = 200;
        // Looked up by reflection because onDraw is not public; the null receiver in invoke means
        // it is static.
        Method onDraw = ZBPenManager.class.getDeclaredMethod("onDraw", CoordinateInfo.class);
        onDraw.setAccessible(true);
        onDraw.invoke(null, c);
    }

    /**
     * stroke(a, 1000, 1000, 1100, 1050) sends (0,1000,1000), (1,1000,1000), (1,1100,1050) and
     * (2,1100,1050). The array must hold x,y pairs, because an odd count runs past its end at xy[i
     * + 1].
     */
    private static void stroke(String address, int... xy) throws Exception {
        pen(0, address, xy[0], xy[1]);
        for (int i = 0; i < xy.length; i += 2) pen(1, address, xy[i], xy[i + 1]);
        pen(2, address, xy[xy.length - 2], xy[xy.length - 1]);
        Ui.waitUntil("the stroke drawn", () -> true);
    }

    /**
     * A one-point stroke: down, one move and up, all at the same spot, which is how printed keys
     * and media areas are hit.
     */
    private static void tap(String address, int x, int y) throws Exception {
        stroke(address, x, y);
    }

    /** A click after the app's double-click guard (500 ms) has passed. */
    private static void click(View view) {
        // 600 ms goes past the 500 ms guard, so the app does not drop the click as a double click.
        long until = android.os.SystemClock.elapsedRealtime() + 600;
        Ui.waitUntil("the click guard", () -> android.os.SystemClock.elapsedRealtime() >= until);
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(view.performClick());
    }

    /**
     * Empties the queue of started intents, so a later follow sees only starts made after this
     * point.
     */
    private static void drainStarted() {
        while (Ui.nextStarted() != null) {
        }
    }

    /** The next started activity of that class (other starts, e.g. the pen bind screen after a sync, are passed over). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Class<T> expected) {
        // A one-element array, because the lambda cannot assign a captured local variable.
        Intent[] next = new Intent[1];
        BooleanSupplier found = () -> {
            Intent i;
            // Each intent whose component is missing or of another class is consumed and dropped,
            // so later matches are not confused by it.
            while ((i = Ui.nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        };
        Ui.waitUntil("start of " + expected.getSimpleName(), found);
        // The activity is built from the intent the app sent, so the app's extras reach it.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        // The URL the WebView last loaded, as recorded by Robolectric's shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webview_id)).getLastLoadedUrl();
    }

    private static View row(RecyclerView rv, int position) {
        // A RecyclerView makes view holders only during layout, so a 720 by 4000 size is forced
        // first; a row outside that height yields no holder and fails the assert.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(((TextView) row(rv, i).findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    /** The extras MediaAdapter and the pen send for the book's "Test tone" media. */
    private static Intent mediaIntent(Class<?> player, String path) {
        // imageUrl "tone.wav" is also the name the players cache the download under, as jobs 56
        // and 57 check.
        return new Intent(RuntimeEnvironment.getApplication(), player)
                .putExtra("path", path).putExtra("imageUrl", "tone.wav").putExtra("title", "Test tone")
                .putExtra("content", "A short tone").putExtra("bookId", BOOK);
    }

    /** data.txt of the last audio package the task wrote (audio.zip in the audio folder). */
    private static JSONObject audioData() throws Exception {
        // The task writes its package as audio.zip under ZBCloudWrite/Audio on external storage,
        // and each recording overwrites it.
        File zip = new File(new File(android.os.Environment.getExternalStorageDirectory(), "ZBCloudWrite/Audio"), "audio.zip");
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry entry = z.getEntry("data.txt");
            assertNotNull(entry);
            // data.txt holds the actions as UTF-8 JSON with an "ActionList" array.
            return JSON.parseObject(new String(z.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An audio note of page 1 made with the app's audio task and uploaded through RecordManager. */
    private AudioModel recordedAudio(String title) {
        // Starts a recording with black ink, size 10 and a 3946 by 5600 page, the same size given
        // to AddPage below.
        AudioTask.StartAudio("#000000", 10, 3946, 5600);
        AudioTask.AddPage("1", 3946, 5600, MyApp.BookImagePath() + "/" + BOOK + "_1.png", new ArrayList<>(), new ArrayList<>());
        AudioTask.AddStroke(100, 100);
        // StopAudio's result is handed straight to createAudio, which stores the audio under the
        // record and returns null on failure.
        AudioModel audio = RecordManager.createAudio(record.getRecordId(), title, AudioTask.StopAudio());
        assertNotNull(audio);
        return audio;
    }
}
