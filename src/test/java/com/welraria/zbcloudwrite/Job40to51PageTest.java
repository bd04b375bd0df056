/*
 * Robolectric tests that drive the notebook page screen end to end and check the result both in
 * the app's stored data and in what the screen shows. Before each test the same account signs in,
 * the book is released and a fresh record is created in the shared field. Each test then opens the
 * page screen through the pen manager, feeds pen strokes by calling the pen manager's onDraw
 * through reflection, and works buttons, dialogs and touch gestures by hand. After each step the
 * main looper is idled, so posted UI work has run before the manager queries, rendered pixel
 * counts and activity states are checked. The helpers only read from or post into the running app;
 * the record field is the one piece of state they share.
 */
package com.welraria.zbcloudwrite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tstudy.blepenlib.data.CoordinateInfo;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.IllustrationManager;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBCanvasFrame;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.sticker.Sticker;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.AttributeActivity;
import com.welraria.zbcloudwrite.view.activity.CollectionListActivity;
import com.welraria.zbcloudwrite.view.activity.DiscernActivity;
import com.welraria.zbcloudwrite.view.activity.LabelActivity;
import com.welraria.zbcloudwrite.view.activity.LabelListActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.activity.StrokeListActivity;
import com.welraria.zbcloudwrite.view.activity.StrokePlayActivity;
import com.welraria.zbcloudwrite.view.fragment.DrawPaintFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 40-51: the page screen. Each test opens PaintingActivity as Home does on a notebook (a record made through
 * RecordManager for book nb1001, fetched from the server by page address) and writes with the pen behind the licence
 * check, calling what the pen stream callback calls (ZBPenManager.onDraw) with CoordinateInfo points.
 * Native graphics (real pixels and bitmaps, as DialogShareStyle's copy of the page needs): on JDK 17 the test JVM
 * needs --add-opens=java.base/java.io=ALL-UNNAMED, or BitmapFactory.decodeFile fails inside Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Job40to51PageTest {
    /** Book nb1001 (148 x 210, 64 pages) starts at page address 3.1.20.0: page n is 3.1.20.(n-1). */
    private static final String BOOK = "nb1001";
    /** Template "2" of the server's recogniser (stubs/server/data/distinguish.json), in its 100 x 150 box. */
    private static final int[][] TWO = {{10, 35}, {25, 8}, {50, 0}, {75, 8}, {90, 35}, {80, 65}, {10, 150}, {90, 150}};

    /**
     * Record created fresh in openNotebook before every test; the helpers that query strokes and
     * illustrations use its id.
     */
    private RecordModel record;

    @Before
    public void openNotebook() {
        // Every job signs in as the same account, so server-side data such as the share list
        // belongs to that account.
        Accounts.signIn("13900000040");
        assertTrue(BookManager.releaseNetBook(BookManager.getNetBook("3.1.20.5")));
        record = RecordManager.createRecord(BOOK, "Page notes");
    }

    // ------------------------------------------------------------------ helpers

    private static String page(int n) {
        return "3.1.20." + (n - 1);
    }

    /** Home's way in: the record and page go to the pen manager, then AActivityBase.startPaintingActivity. */
    private ActivityController<PaintingActivity> open(int pageNum) {
        // The record and page must reach the pen manager before the screen starts, because
        // startPaintingActivity takes no arguments.
        ZBPenManager.setCurrentRecord(record, pageNum);
        AActivityBase.startPaintingActivity();
        ActivityController<PaintingActivity> controller = follow(PaintingActivity.class);
        // Waits until the fragment for this page exists and its canvas is laid out with a non-zero
        // width. Pixel counts and the pen-unit-to-pixel scale in the jobs both depend on that
        // size.
        Ui.waitUntil("the page canvas", () -> fragment(controller.get(), pageNum) != null && fragment(controller.get(), pageNum).canvasframe.getWidth() > 0);
        return controller;
    }

    /** The next activity the app starts, created, started and resumed as Android does. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // One-slot array so the lambda can hand back the intent it found; it polls until the app
        // has started something.
        Intent[] next = new Intent[1];
        Ui.waitUntil("start of " + type.getSimpleName(), () -> (next[0] = Ui.nextStarted()) != null);
        // Fails at once if the app started a different screen from the one the test expects.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    private static DrawPaintFragment fragment(PaintingActivity activity, int pageNum) {
        // Casts every attached fragment to DrawPaintFragment, so all fragments on this screen must
        // be of that type. A page's view carries its page number as an Integer tag; comparing with
        // Integer.valueOf(pageNum).equals also copes with a null tag.
        return activity.getSupportFragmentManager().getFragments().stream().map(f -> (DrawPaintFragment) f)
                .filter(f -> f.getView() != null && Integer.valueOf(pageNum).equals(f.getView().getTag())).findFirst().orElse(null);
    }

    /** One stroke as the pen's stream callback delivers it: pen down, the points, pen up; the screen runs meanwhile. */
    private static void write(String pageAddress, int[][] points) throws Exception {
        // Looked up by name and made accessible, so the test can call it whatever its declared
        // access; it is invoked with a null target, so onDraw is static.
        Method onDraw = ZBPenManager.class.getDeclaredMethod("onDraw", CoordinateInfo.class);
        onDraw.setAccessible(true);
        // State 0 opens the stroke at the first point, and every point, the first one included,
        // then follows as state 1.
        onDraw.invoke(null, point(0, pageAddress, points[0]));
        for (int[] p : points) onDraw.invoke(null, point(1, pageAddress, p));
        // State 2 closes the stroke at the last point again. A two-corner line sends 1 + 11 + 1 =
        // 13 calls.
        onDraw.invoke(null, point(2, pageAddress, points[points.length - 1]));
        // Gives the screen 10 ms of main-looper time per point, for example 110 ms for an 11-point
        // line, so drawing and saving posted by onDraw have run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L * points.length));
    }

    private static CoordinateInfo point(int state, String pageAddress, int[] xy) {
        CoordinateInfo c = new CoordinateInfo();
        // Only state, page address, coordinates and force are set; any other field keeps
        // CoordinateInfo's default.
        c.state = state;
        c.pageAddress = pageAddress;
        c.coordX = xy[0];
        c.coordY = xy[1];
        // Every point gets the same force of 300, so nothing a test checks depends on pen
        // pressure.
        c.coordForce = 300;
        return c;
    }

    /** Dense pen points along a polyline (pen units: 80/3 a page unit), scaled and moved. */
    private static int[][] pen(int[][] corners, int scale, int dx, int dy) {
        List<int[]> out = new ArrayList<>();
        // Each segment gives 10 points at k/10 of its length, using integer division. For
        // line(800, 2000, 3000, 2000) the step is 2200 * k / 10 = 220k, so x runs 800, 1020 … 2780
        // at y 2000.
        for (int i = 0; i + 1 < corners.length; i++)
            for (int k = 0; k < 10; k++)
                out.add(new int[]{dx + scale * (corners[i][0] + (corners[i + 1][0] - corners[i][0]) * k / 10),
                        dy + scale * (corners[i][1] + (corners[i + 1][1] - corners[i][1]) * k / 10)});
        // The last corner is added once at the end, so n corners give 10 * (n - 1) + 1 points: 11
        // for a line and 71 for the eight-corner TWO.
        int[] last = corners[corners.length - 1];
        out.add(new int[]{dx + scale * last[0], dy + scale * last[1]});
        return out.toArray(new int[0][]);
    }

    private static int[][] line(int x0, int y0, int x1, int y1) {
        // Takes coordinates already in pen units: scale 1 and no offset.
        return pen(new int[][]{{x0, y0}, {x1, y1}}, 1, 0, 0);
    }

    private List<StrokeModel> liveStrokes(int pageNum) {
        // Keeps only stored strokes whose getE() is 0 and whose getC() is non-null. Erased strokes
        // stay in storage, which job42 counts separately.
        return StrokeManager.getPageStroke(record.getRecordId(), pageNum).stream()
                .filter(s -> s.getE() == 0 && s.getC() != null).collect(Collectors.toList());
    }

    /** Pixels of ink a page canvas shows when the screen draws it (the canvas itself is transparent). */
    private static int ink(ZBCanvasFrame canvasframe) {
        // The bitmap matches the canvas's current size, so the canvas must already be laid out;
        // open waits for that.
        Bitmap bitmap = Bitmap.createBitmap(canvasframe.getWidth(), canvasframe.getHeight(), Bitmap.Config.ARGB_8888);
        canvasframe.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int ink = 0;
        // p >>> 24 is the alpha byte of an ARGB pixel, taken without sign. Any pixel that is not
        // fully transparent counts as ink.
        for (int p : pixels) if ((p >>> 24) > 0) ink++;
        return ink;
    }

    /** A tap as a person makes it: some time after the last one (the app ignores taps within 500 ms). */
    private static void tap(View view) {
        // Waiting 600 ms first keeps two taps in a row more than 500 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Runs what the click posted, such as dialogs, started activities and database writes,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // Takes the most recently shown dialog, so a tap that should open a dialog must come right
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The visible TextView showing this text under root, or null. */
    private static TextView text(View root, String text) {
        // An invisible view hides its whole subtree, so text under a GONE or INVISIBLE parent is
        // never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // Depth-first, in child order; the first match wins, so of two visible views with the same
        // text the earlier one is returned.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The item view of a list that holds this text. */
    private static View item(View root, String text) {
        View v = text(root, text);
        // The text must be shown inside a RecyclerView. The walk up below stops at the row that is
        // the list's direct child.
        assertNotNull("shown: " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int icon(ImageView view) {
        // Identifies the drawable by the resource it was created from, so icons can be compared
        // with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the pointer count is one.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 keep each finger identifiable across the down, move and up events of
        // a pinch.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, no meta state or buttons, a precision of 1 on both axes, and zero for
        // device, edge flags, source and flags.
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A photo as a camera or the gallery writes it (JPEG). */
    private static void jpeg(OutputStream out, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Red rises with x and green with y, so the image is not one flat colour; for example,
        // pixel (600, 0) of a 1200-wide image has red 600 * 255 / 1200 = 127.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8);
        ImageIO.write(image, "jpg", out);
        // Closes the stream, so callers pass a stream opened just for this photo.
        out.close();
    }

    private List<IllustrationModel> illustrations(int pageNum) {
        // Illustrations stored for this record and page, read straight from IllustrationManager
        // instead of from the screen.
        return IllustrationManager.getList(record.getRecordId(), pageNum);
    }

    private static List<Sticker> stickers(DrawPaintFragment page) {
        List<Sticker> list = new ArrayList<>();
        // Only Sticker children count, so other views in sticker_layout are ignored.
        for (int i = 0; i < page.sticker_layout.getChildCount(); i++)
            if (page.sticker_layout.getChildAt(i) instanceof Sticker) list.add((Sticker) page.sticker_layout.getChildAt(i));
        return list;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job40_openAndViewNotebookPage() throws Exception {
        // Strokes and a picture are stored before the screen exists, so this job checks that
        // opening the page loads saved content.
        ZBPenManager.setCurrentRecord(record, 1);
        write(page(1), line(800, 2000, 3000, 2000));
        write(page(1), line(800, 3000, 3000, 3000));
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A blank 400 x 300 bitmap added for page 1 with the page size of 148 x 210; job40 then
        // expects it to show as one sticker.
        PageStrokeUtil.addIllustration(record.getRecordId(), 1, photo, 148, 210);

        PaintingActivity activity = open(1).get();
        DrawPaintFragment page = fragment(activity, 1);
        assertEquals("Page notes", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_pageNum)).getText().toString());
        assertNotNull(((ImageView) page.getView().findViewById(R.id.iv_bitmap)).getDrawable());
        // Saved strokes must have been drawn: some canvas pixel must be non-transparent.
        assertTrue(ink(page.canvasframe) > 0);
        // The stored illustration comes back as one sticker view.
        assertEquals(1, stickers(page).size());
        assertEquals(R.mipmap.label, icon(activity.findViewById(R.id.iv_tag)));
        assertEquals(R.mipmap.collect, icon(activity.findViewById(R.id.iv_shoucang)));

        // Back leaves the page and clears the pen manager's current record.
        tap(activity.findViewById(R.id.iv_back));
        // The back button finishes the screen itself, and after it the pen manager's current
        // record reads as null.
        assertTrue(activity.isFinishing());
        assertNull(ZBPenManager.getCurrentRecord());
    }

    @Test
    public void job41_replayPageStrokes() throws Exception {
        // Here the screen is open first, so these strokes arrive live through the pen callback.
        PaintingActivity activity = open(1).get();
        write(page(1), line(800, 2000, 3000, 2000));
        write(page(1), line(800, 3000, 3000, 3000));
        tap(activity.findViewById(R.id.iv_play));

        StrokePlayActivity play = follow(StrokePlayActivity.class).get();
        SeekBar seek = play.findViewById(R.id.seek_bar);
        // Two strokes of 11 pen points each, matching the expected seek bar maximum of 22.
        assertEquals(22, seek.getMax());
        CheckBox playButton = play.findViewById(R.id.ck_play);
        ViewGroup card = play.findViewById(R.id.rl_cardView);
        // The replay starts by itself once the page is laid out and runs to its end; play it again.
        Ui.waitUntil("the replay end", () -> card.getChildAt(card.getChildCount() - 1) instanceof ZBCanvasFrame
                && !playButton.isChecked() && seek.getProgress() == 0);
        // The replay canvas is the last child of the card and is only found after the first
        // automatic run has ended.
        ZBCanvasFrame canvas = (ZBCanvasFrame) card.getChildAt(card.getChildCount() - 1);
        tap(playButton);
        // Right after the tap, progress stands at 10 of 22 and some ink is already drawn.
        assertEquals(10, seek.getProgress());
        int first = ink(canvas);
        assertTrue(first > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // 150 ms later progress is 20 and more pixels are inked than at 10, so the drawing grows
        // with progress.
        assertEquals(20, seek.getProgress());
        assertTrue(ink(canvas) > first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // At the end the play box unchecks and progress resets to 0, as after the automatic run.
        assertFalse(playButton.isChecked());
        assertEquals(0, seek.getProgress());
    }

    @Test
    public void job42_eraseStrokesAndClearPage() throws Exception {
        PaintingActivity activity = open(1).get();
        write(page(1), line(800, 2000, 3000, 2000));
        write(page(1), line(800, 3000, 3000, 3000));
        write(page(1), line(800, 4000, 3000, 4000));
        DrawPaintFragment page = fragment(activity, 1);
        // Ink of three equal lines, kept as the reference for the erase check.
        int three = ink(page.canvasframe);

        tap(activity.findViewById(R.id.iv_eraser_));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_eraser).getVisibility());
        assertEquals(View.VISIBLE, page.eraser_layout.getVisibility());
        // Rub over the first line (pen units -> view pixels).
        float px = (float) (page.canvasframe.getWidth() / 148.0 / (80.0 / 3));
        touch(page.eraser_layout, MotionEvent.ACTION_DOWN, 1500 * px, 2000 * px);
        touch(page.eraser_layout, MotionEvent.ACTION_UP, 1500 * px, 2000 * px);
        // A down and up on the first line is enough to remove it, leaving 2 live strokes.
        assertEquals(2, liveStrokes(1).size());
        // The ink drops to about two thirds, within a tenth of the original count, because one of
        // three equal lines is gone.
        assertEquals(three * 2 / 3, ink(page.canvasframe), three / 10);
        // The erased stroke stays stored with getE() equal to 1 instead of being deleted.
        assertEquals(1, StrokeManager.getPageStroke(record.getRecordId(), 1).stream().filter(s -> s.getE() == 1).count());

        // Clear all asks for confirmation in a dialog; nothing is cleared until ll_qveding is
        // tapped.
        tap(activity.findViewById(R.id.eraser_clear_all));
        tap(dialog().findViewById(R.id.ll_qveding));
        assertEquals(0, liveStrokes(1).size());
        assertEquals(0, ink(page.canvasframe));
        tap(activity.findViewById(R.id.ll_close));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_eraser).getVisibility());
    }

    @Test
    public void job43_insertImageMoveScaleRotateDelete() throws Exception {
        // Granted on the app object so the camera path runs without a permission prompt.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PaintingActivity activity = open(1).get();
        DrawPaintFragment page = fragment(activity, 1);
        ContentResolver resolver = activity.getContentResolver();

        // Camera: the photo goes to the EXTRA_OUTPUT uri the app made in the media store.
        tap(activity.findViewById(R.id.add_image_two));
        tap(dialog().findViewById(R.id.tv_paizhao));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for result with request code 3; the gallery below uses 2.
        assertEquals(3, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo to the app's EXTRA_OUTPUT uri, which is what a camera app
        // would do, before the result comes back.
        jpeg(resolver.openOutputStream(output), 1200, 900);
        // The result carries no data intent, so the app has to read the photo from the uri it made
        // itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<IllustrationModel> stored = illustrations(1);
        assertEquals(1, stored.size());
        IllustrationModel image = stored.get(0);
        // A 1200 x 900 photo is expected at width 74, half the 148-wide page, and height 74 * 900
        // / 1200 = 55.5, truncated to 55.
        assertEquals(74, image.getW());
        assertEquals(55, image.getH());
        assertTrue(new File(MyApp.IllustrationPath(), image.getImageName()).isFile());
        assertEquals(1, stickers(page).size());
        Sticker sticker = stickers(page).get(0);

        // Move it (it has focus once inserted), then pinch it larger, then turn it clockwise.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 80, 60);
        touch(sticker, MotionEvent.ACTION_UP, 80, 60);
        IllustrationModel moved = illustrations(1).get(0);
        // A drag of (-20, -40) screen pixels is expected to move the stored position by (-10,
        // -20).
        assertEquals(image.getX() - 10, moved.getX());
        assertEquals(image.getY() - 20, moved.getY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Fresh down after a 500 ms pause, so this gesture does not join the drag just before.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 goes down 40 pixels to the right of the first finger.
        touch2(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch2(sticker, MotionEvent.ACTION_MOVE, 100, 100, 160, 100);
        // The fingers end 60 pixels apart instead of 40, a 1.5x pinch; 74 * 1.5 = 111 is the
        // expected stored width.
        touch2(sticker, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 160, 100);
        touch(sticker, MotionEvent.ACTION_UP, 100, 100);
        IllustrationModel scaled = illustrations(1).get(0);
        // The height must keep the photo's 4:3 shape within 1: 111 * 900 / 1200 = 83.25.
        assertEquals(111, scaled.getW());
        assertEquals(scaled.getW() * 900 / 1200, scaled.getH(), 1);
        // The sticker's child at index 2 is the rotate handle; one tap is expected to store a
        // rotation of 10 degrees.
        tap(sticker.getChildAt(2));
        assertEquals(10f, illustrations(1).get(0).getRotate(), 0.01);

        // Gallery: the picked image comes back as a media-store uri. It needs no camera.
        shadowOf(MyApp.getInstance()).denyPermissions(Manifest.permission.CAMERA);
        tap(activity.findViewById(R.id.add_image_two));
        tap(dialog().findViewById(R.id.tv_xiangce));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // The picked image is a new media-store row whose content the test writes itself.
        Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        jpeg(resolver.openOutputStream(picked), 600, 600);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, illustrations(1).size());
        assertEquals(2, stickers(page).size());

        // Delete the first image with its delete handle (it needs focus again: a double tap).
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        // The existing comment asks for a double tap; the first down alone does not give focus
        // back.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        tap(sticker.getChildAt(1));
        assertEquals(1, illustrations(1).size());
        // The image that is left is the gallery one, so the delete handle removed the sticker it
        // belongs to.
        assertFalse(illustrations(1).get(0).getIllustrationId().equals(image.getIllustrationId()));
        assertEquals(1, stickers(page).size());
    }

    @Test
    public void job44_recogniseSelectedHandwritingAndCopy() throws Exception {
        PaintingActivity activity = open(1).get();
        // A vertical bar 150 units tall, scaled by 10, at the left of the page, which should be
        // read as a "1".
        write(page(1), pen(new int[][]{{50, 0}, {50, 150}}, 10, 800, 2000));
        // The TWO template scaled by 10 and placed to the right of the bar; the first point lands
        // at (1700 + 100, 2000 + 350) = (1800, 2350).
        write(page(1), pen(TWO, 10, 1700, 2000));
        tap(activity.findViewById(R.id.iv_more));
        tap(activity.findViewById(R.id.iv_discern));

        DiscernActivity discern = follow(DiscernActivity.class).get();
        // Selects all strokes of the page, then the selection box must be laid out before
        // recognition is asked for.
        tap(discern.findViewById(R.id.check_all));
        Ui.waitUntil("the selection over the page", () -> discern.findViewById(R.id.card_view).getWidth() > 0);
        tap(discern.findViewById(R.id.discern_));
        EditText text = discern.findViewById(R.id.tv_text);
        Ui.waitUntil("the recognised text", () -> discern.findViewById(R.id.string_text).getVisibility() == View.VISIBLE);
        // Both strokes are read left to right as one text, "12".
        assertEquals("12", text.getText().toString());

        // The text stays editable, and the copy takes the edited text instead of the recognised
        // one.
        text.setText("12 apples");
        tap(discern.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) discern.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12 apples", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void job45_labelPage() {
        ActivityController<PaintingActivity> painting = open(1);
        PaintingActivity activity = painting.get();
        tap(activity.findViewById(R.id.iv_tag));

        ActivityController<LabelActivity> labels = follow(LabelActivity.class);
        // The label screen covers the page screen, so the page is paused and stopped here as
        // Android would do.
        painting.pause().stop();
        View root = labels.get().findViewById(R.id.recycleview);
        tap(findAdd(root));
        Dialog name = dialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("Maths");
        tap(name.findViewById(R.id.tv_add));
        Ui.waitUntil("the new label", () -> text(root, "Maths") != null);
        // Adding the label in the cloud attaches it to this record's page 1.
        assertEquals(1, LabelManager.getLabelList(record.getRecordId(), 1).size());

        // A second label of the same name is refused.
        tap(findAdd(root));
        Dialog again = dialog();
        ((EditText) again.findViewById(R.id.et_name)).setText("Maths");
        tap(again.findViewById(R.id.tv_add));
        // A duplicate name only shows the toast and adds nothing.
        assertEquals(labels.get().getString(R.string.tag_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, LabelManager.getLabelList(record.getRecordId(), 1).size());

        labels.get().finish();
        labels.pause().stop().destroy();
        // Bringing the page screen back through restart, start and resume is expected to refresh
        // its label icon to the labelled state.
        painting.restart().start().resume();
        assertEquals(R.mipmap.label_yes, icon(activity.findViewById(R.id.iv_tag)));

        // Tapping a page's label in the cloud takes it off again.
        tap(activity.findViewById(R.id.iv_tag));
        ActivityController<LabelActivity> labels2 = follow(LabelActivity.class);
        // In the label cloud, tapping a label this page already has detaches it.
        tap(text(labels2.get().findViewById(R.id.recycleview), "Maths"));
        assertEquals(0, LabelManager.getLabelList(record.getRecordId(), 1).size());
    }

    /** The "+" cell of the label cloud. */
    private static View findAdd(View cloud) {
        // The add cell is the first child whose iv_label is visible, so label cells must keep that
        // view hidden.
        for (int i = 0; i < ((ViewGroup) cloud).getChildCount(); i++) {
            View v = ((ViewGroup) cloud).getChildAt(i).findViewById(R.id.iv_label);
            if (v.getVisibility() == View.VISIBLE) return v;
        }
        // Fails the test when the cloud has no visible add cell.
        throw new AssertionError("no add cell");
    }

    @Test
    public void job46_collectPageIntoBookmarkFolder() {
        PaintingActivity activity = open(1).get();
        ImageView collect = activity.findViewById(R.id.iv_shoucang);
        tap(collect);
        // With no bookmark folder yet, the first dialog offers only adding one, and a second
        // dialog asks for its name.
        tap(dialog().findViewById(R.id.tv_add));
        Dialog name = dialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("Reading");
        tap(name.findViewById(R.id.tv_queding));
        assertTrue(CollectionManager.isCollection(record.getRecordId(), 1));
        assertEquals("Reading", BookMarkManager.getBookMark(CollectionManager.queryByRecordIdCollectionList(record.getRecordId()).get(0).getBookMarkId()).getMarkName());
        assertEquals(R.mipmap.collect_yes, icon(collect));

        // The folder is offered next time; a collected page is un-collected by a tap.
        tap(collect);
        // Tapping the icon of a collected page un-collects it at once, with no dialog.
        assertFalse(CollectionManager.isCollection(record.getRecordId(), 1));
        assertEquals(R.mipmap.collect, icon(collect));
        tap(collect);
        View folders = dialog().findViewById(R.id.recycleview);
        // Picking the existing folder collects the page again without creating a new one.
        tap(item(folders, "Reading"));
        assertTrue(CollectionManager.isCollection(record.getRecordId(), 1));
        assertEquals(R.mipmap.collect_yes, icon(collect));
    }

    @Test
    public void job47_sharePageAsDynamicNoteOrImage() throws Exception {
        PaintingActivity activity = open(1).get();
        write(page(1), line(800, 2000, 3000, 2000));
        tap(activity.findViewById(R.id.iv_share));
        Dialog share = dialog();
        ((EditText) share.findViewById(R.id.et_name)).setText("My first page");
        tap(share.findViewById(R.id.ll_weixin));
        // Holder so the polling lambda can hand the list back.
        List<ShareModel>[] shares = new List[1];
        Ui.waitUntil("the share on the server", () -> (shares[0] = RecordManager.getShareList()) != null && !shares[0].isEmpty());
        assertEquals(1, shares[0].size());
        assertEquals("My first page", shares[0].get(0).getTitle());
        // The dynamic-note tab shares with type 0.
        assertEquals(0, shares[0].get(0).getShareType());
        Ui.waitUntil("the link handed to the WeChat SDK", () -> wechatSends() == 1);

        // The picture tab hands the stamped page image to WeChat and closes the dialog.
        tap(share.findViewById(R.id.ll_pic));
        // The picture tab hands the image to the SDK and closes the dialog but creates no server
        // share, so the list stays at one.
        tap(share.findViewById(R.id.ll_pengyouquan));
        assertFalse(share.isShowing());
        assertEquals(2, wechatSends());
        assertEquals(1, RecordManager.getShareList().size());
    }

    /** Messages the WeChat SDK was asked to send (it logs each; with no WeChat app installed they go nowhere). */
    private static long wechatSends() {
        // Counts log lines under the SDK's own tag that start with "sendReq".
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count();
    }

    /** Pages 1 and 3 written, page 1 collected, page 3 labelled; then the details screen. */
    private ActivityController<AttributeActivity> details(PaintingActivity activity) throws Exception {
        write(page(1), line(800, 2000, 3000, 2000));
        write(page(3), line(800, 3000, 3000, 3000));
        // The collection needs a bookmark folder, which is made here on the spot.
        assertTrue(CollectionManager.createCollection(record.getRecordId(), BookMarkManager.addMark("Reading").getBookMarkId(), 1));
        LabelManager.createLabel(record.getRecordId(), 3, "Maths");
        // One label name on two pages, so the details count 2 labels and the label list shows it
        // on 2 pages.
        LabelManager.createLabel(record.getRecordId(), 1, "Maths");
        tap(activity.findViewById(R.id.iv_attribute));
        return follow(AttributeActivity.class);
    }

    @Test
    public void job48_notebookDetails() throws Exception {
        // The creation time is set after the screen opens and before details are read, because the
        // details screen reads it from this record object.
        PaintingActivity activity = open(1).get();
        // made in the afternoon
        record.setCreateTime(new GregorianCalendar(2026, Calendar.MARCH, 5, 15, 30).getTimeInMillis());
        AttributeActivity details = details(activity).get();
        assertEquals("2026/03/05 15:30", ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Page notes", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("A5 Notebook", ((TextView) details.findViewById(R.id.tv_type)).getText().toString());
        // Page 3 was written last in details(), so it is the recent page.
        assertEquals("3", ((TextView) details.findViewById(R.id.tv_recent_page)).getText().toString());
        // Two pages carry writing, pages 1 and 3, whatever the number of strokes.
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_strokelist_count)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.tv_collect)).getText().toString());
        // Two label entries, both "Maths", one on page 1 and one on page 3.
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_label)).getText().toString());
        // The book's four media items (stubs/server/data/books/nb1001).
        assertEquals("4", ((TextView) details.findViewById(R.id.tv_multimedia_library)).getText().toString());
        assertNotNull(((ImageView) details.findViewById(R.id.iv_pic)).getDrawable());
        // The audio count is filled in later than the other fields, so it is polled.
        Ui.waitUntil("the audio count", () -> "0".equals(((TextView) details.findViewById(R.id.tv_audio_list)).getText().toString()));

        tap(details.findViewById(R.id.iv_rename));
        Dialog rename = dialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Lab book");
        tap(rename.findViewById(R.id.tv_queding));
        assertEquals("Lab book", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Lab book", RecordManager.getDetail(record.getRecordId()).getTitle());

        // The last-written row jumps to that page.
        tap(details.findViewById(R.id.rl_recently_written));
        // Jumping to a page finishes the details screen and moves the page screen underneath to
        // that page.
        assertTrue(details.isFinishing());
        assertEquals(3, activity.currentPageNum());
    }

    @Test
    public void job49_pagesWithWriting() throws Exception {
        PaintingActivity activity = open(1).get();
        AttributeActivity details = details(activity).get();
        // The written-pages list opens from the details screen, which stays open beneath it.
        tap(details.findViewById(R.id.rl_strokelist));
        StrokeListActivity list = follow(StrokeListActivity.class).get();
        View grid = list.findViewById(R.id.recyclerview);
        assertNotNull(text(grid, "1"));
        // Choosing a page closes both the list and the details screen and moves the page screen to
        // page 3.
        tap(item(grid, "3"));
        assertTrue(list.isFinishing());
        assertTrue(details.isFinishing());
        assertEquals(3, activity.currentPageNum());
    }

    @Test
    public void job50_collectionsOfNotebook() throws Exception {
        // Opened on page 3 so the extra collection below is for the page on screen.
        PaintingActivity activity = open(3).get();
        CollectionManager.createCollection(record.getRecordId(), BookMarkManager.addMark("Ideas").getBookMarkId(), 3);
        AttributeActivity details = details(activity).get();
        // Page 1 from details() plus page 3 from here gives 2 collected pages.
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_collect)).getText().toString());
        tap(details.findViewById(R.id.rl_collect));
        ActivityController<CollectionListActivity> list = follow(CollectionListActivity.class);
        View grid = list.get().findViewById(R.id.coll_recyclerview);

        // Un-collect page 3 from the list, then jump to page 1.
        tap(item(grid, "3").findViewById(R.id.iv_coll));
        // The collect icon in a row un-collects that page straight away in storage.
        assertFalse(CollectionManager.isCollection(record.getRecordId(), 3));
        // The row disappears only after the list refreshes, so it is polled.
        Ui.waitUntil("page 3 off the list", () -> text(grid, "3") == null);
        tap(item(grid, "1"));
        assertTrue(list.get().isFinishing());
        assertTrue(details.isFinishing());
        assertEquals(1, activity.currentPageNum());
    }

    @Test
    public void job51_labelsOfNotebook() throws Exception {
        PaintingActivity activity = open(1).get();
        AttributeActivity details = details(activity).get();
        tap(details.findViewById(R.id.rl_label));
        LabelListActivity list = follow(LabelListActivity.class).get();
        View rows = list.findViewById(R.id.tag_recy);
        View row = item(rows, "Maths");
        // The row's count begins with the number of pages carrying the label, here 2.
        assertTrue(((TextView) row.findViewById(R.id.tv_count)).getText().toString().startsWith("2"));

        // Expand the label, take it off page 1, expand again and jump to page 3.
        tap(row.findViewById(R.id.rl_label));
        // Expanding the row lists the labelled pages asynchronously, so both page numbers are
        // polled for.
        Ui.waitUntil("the labelled pages", () -> text(rows, "1") != null && text(rows, "3") != null);
        View page1 = text(rows, "1");
        while (page1.findViewById(R.id.iv_label) == null) page1 = (View) page1.getParent();
        // Walks up from the page number to the view that holds iv_label and taps it to take the
        // label off page 1.
        tap(page1.findViewById(R.id.iv_label));
        assertEquals(0, LabelManager.getLabelList(record.getRecordId(), 1).size());
        // The row's count falls to 1 once the list redraws.
        Ui.waitUntil("one labelled page", () -> ((TextView) item(rows, "Maths").findViewById(R.id.tv_count)).getText().toString().startsWith("1"));
        tap(item(rows, "Maths").findViewById(R.id.rl_label));
        Ui.waitUntil("the labelled page", () -> text(rows, "3") != null);
        View page3 = text(rows, "3");
        while (page3.findViewById(R.id.iv_url) == null) page3 = (View) page3.getParent();
        // The iv_url control of page 3's row jumps to that page, closing the list and the details
        // screen.
        tap(page3.findViewById(R.id.iv_url));
        assertTrue(list.isFinishing());
        assertTrue(details.isFinishing());
        assertEquals(3, activity.currentPageNum());
    }
}
