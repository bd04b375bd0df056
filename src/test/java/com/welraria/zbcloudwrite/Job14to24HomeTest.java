/*
 * Robolectric tests that sign in, open HomeActivity and drive its tabs, lists and the screens they
 * start, checking views, toasts and what the manager classes report. Each test calls openHome with
 * its own phone number, and that call sets the shared user and homeController fields. The test
 * then creates notebooks, strokes, labels or collections directly through the managers and calls
 * resumeHome so Home's lists show them. It then taps through the screens with tap, row and
 * showTab. Every wait goes through idle, which moves the paused main looper on by 600 ms, so taps
 * and posted work happen in a fixed, repeatable order.
 */
package com.welraria.zbcloudwrite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tstudy.blepenlib.data.CoordinateInfo;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.business.AppDatabaseNew;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.AddRecordActivity;
import com.welraria.zbcloudwrite.view.activity.BookMarkActivity;
import com.welraria.zbcloudwrite.view.activity.FilingActivity;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.activity.SearchActivity;
import com.welraria.zbcloudwrite.view.activity.SearchResultActivity;
import com.welraria.zbcloudwrite.view.fragment.CollectFragment;
import com.welraria.zbcloudwrite.view.fragment.HomePageFragment;
import com.welraria.zbcloudwrite.view.fragment.MineFragment;
import com.welraria.zbcloudwrite.view.fragment.MyCollectFragment;
import com.welraria.zbcloudwrite.view.fragment.RecentCollectFragment;
import com.welraria.zbcloudwrite.view.fragment.RecentFragment;
import com.welraria.zbcloudwrite.view.fragment.RecordListFragment;
import com.welraria.zbcloudwrite.view.fragment.TimeLineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-24: Home with its tabs, sync, notebooks, search, timeline, collections; each reached from Home after a login. */
@RunWith(RobolectricTestRunner.class)
public class Job14to24HomeTest {
    /**
     * The signed-in account; openHome sets it, and job15 replaces it when it signs the same number
     * in again on the second phone, reading its username to build the sync time key.
     */
    private UserInfoModel user;
    /**
     * Controller of the Home currently under test; home() replaces it, and resumeHome and job14's
     * recreate act on whichever one it holds.
     */
    private ActivityController<HomeActivity> homeController;

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens Home as the login screen does, and lets the first sync and the pen step after it (job 26) run. */
    private HomeActivity openHome(String phone) {
        // Signing in comes first so that Home, built next, starts with an account and runs its
        // first sync for it.
        user = Accounts.signIn(phone);
        return home();
    }

    private HomeActivity home() {
        // setup() takes the activity through create, start and resume, so Home's start-up work,
        // including its first sync, is already under way here.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting for the pen bind screen's intent, rather than for a fixed time, means this
        // returns only once the start-up chain has got that far.
        Ui.waitUntil("the first sync and the pen bind screen after it", () -> {
            Intent next = Ui.nextStarted();
            // The started intent names its target only by component, so the class names are
            // compared.
            return next != null && next.getComponent().getClassName().equals(PenBindActivity.class.getName());
        });
        while (Ui.nextStarted() != null) ;
        return homeController.get();
    }

    /** Home comes back to the front (its lists refresh in onResume). */
    private void resumeHome() {
        // Pausing then resuming, without stopping, is enough to run Home's onResume again.
        homeController.pause().resume();
        idle();
    }

    private static void idle() {
        // Runs everything due on the main looper within 600 ms of its clock; 600 is above the 500
        // ms the app needs between taps, so two taps each wrapped in idle are never too close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A tap as a person makes it: some time after the last one (the app drops taps closer than 500 ms). */
    private static void tap(View view) {
        idle();
        // performClick returns true only when the view has a click listener, so this also fails on
        // a view that takes no taps.
        assertTrue(view.performClick());
        // The second idle lets the tap's posted work, such as activity starts and adapter reloads,
        // finish before the caller asserts.
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Looks at top-level fragments and one level of their children, in the manager's order,
        // and returns the first of the wanted type; deeper nesting is not searched.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        }
        // Failing here, instead of returning null, gives a clear message when a tab's fragment has
        // not been made yet.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void showTab(HomeActivity home, int index) {
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(index);
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // A row that has never been laid out has no view holder, so the list is scrolled to it and
        // idled before the lookup.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null means the position was not bound, for example beyond the adapter's count, which
        // fails with the row's number.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // The most recently shown dialog; requiring it to still be showing makes a dialog that was
        // already dismissed fail the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Types a name into the showing dialog's et_name and presses its confirm view. */
    private static void nameInDialog(String name, int confirmId) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        // Confirmed through tap, so the press keeps the required gap from the tap that opened the
        // dialog.
        tap(dialog.findViewById(confirmId));
    }

    /** PaintingActivity as the app opens it next; the notebook and page it shows. */
    private static void assertPaintingOpens(RecordModel record, int page) {
        // Takes the PaintingActivity the app started next and checks the notebook and page it
        // opened at.
        PaintingActivity painting = Ui.follow(PaintingActivity.class);
        assertEquals(record.getRecordId(), painting.getCurrentRecordModel().getRecordId());
        assertEquals(page, painting.currentPageNum());
        // Finished here so the painting screen does not stay on top for the test's later steps.
        painting.finish();
    }

    /** A notebook of book nb1001 (pages 3.1.20.0 ..), the book package fetched from the server as the add-notebook screen does. */
    private static RecordModel notebook(String title) {
        // The book package is fetched only when book nb1001 is not yet stored, so a second
        // notebook in the same test reuses it; a false from the release step fails the test.
        if (BookManager.getDetail("nb1001") == null) assertTrue(BookManager.releaseNetBook(BookManager.getNetBook("3.1.20.0")));
        RecordModel record = RecordManager.createRecord("nb1001", title);
        // Gives the next created row a later time, so list orders in the tests follow creation
        // order.
        nextMillisecond();
        return record;
    }

    /** A stroke as the pen code saves it on pen-up. */
    private static void stroke(RecordModel record, int page) {
        StrokeModel stroke = StrokeManager.createEmptyStroke();
        stroke.setR(record.getRecordId());
        stroke.setN(page);
        stroke.setC("#000000");
        stroke.setT(10);
        stroke.setP("100,100,50 300,200,60 500,260,70");
        stroke.setX1(100);
        stroke.setY1(100);
        stroke.setD(120L);
        // A false from saveStroke fails the test at once, rather than showing up later as a
        // missing page.
        assertTrue(StrokeManager.saveStroke(stroke));
        // Spaces the next stroke's time from this one, so "the page written last" is well defined
        // in the jobs.
        nextMillisecond();
    }

    /** Rows are ordered by their wall-clock times: the next one gets a later one. */
    private static void nextMillisecond() {
        try {
            // Two milliseconds, not one, so the wall-clock millisecond has surely moved on by the
            // next read.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the data helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static CoordinateInfo point(int state, String pageAddress) {
        CoordinateInfo info = new CoordinateInfo();
        info.state = state;
        info.pageAddress = pageAddress;
        // Every point uses the same coordinates and force; only state and page address vary
        // between calls.
        info.coordX = 2000;
        info.coordY = 2000;
        info.coordForce = 80;
        return info;
    }

    /** The pen stream callback's call, behind the licence check. */
    private static void penTouches(String pageAddress) throws Exception {
        // onDraw is private, so it is reached by reflection; its null receiver in the calls below
        // works because the method is static.
        Method onDraw = ZBPenManager.class.getDeclaredMethod("onDraw", CoordinateInfo.class);
        onDraw.setAccessible(true);
        // Three calls on one page address, with states 0, 1 and 2 in that order, as penTouches
        // always sends them.
        onDraw.invoke(null, point(0, pageAddress));
        onDraw.invoke(null, point(1, pageAddress));
        onDraw.invoke(null, point(2, pageAddress));
    }

    private static List<String> titles(List<RecordModel> records) {
        // Keeps the list's order, so comparing with Arrays.asList checks the order as well as the
        // titles.
        return records.stream().map(RecordModel::getTitle).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job14_homeWithFourTabsAndTheirLists() {
        // Each test signs in with a phone number no other test in this class uses.
        HomeActivity home = openHome("13800000014");
        TabHost tabs = home.findViewById(R.id.tabhost);
        // The four tab labels, in tab order, as read from the tab host's text views.
        assertEquals(Arrays.asList(home.getString(R.string.home_page), home.getString(R.string.collect), home.getString(R.string.moment), home.getString(R.string.my)),
                Screens.texts(tabs));
        View homePage = fragment(home, HomePageFragment.class).getView();
        // With no notebook yet, the home page shows tv_add and hides its tab layout.
        assertEquals(View.VISIBLE, homePage.findViewById(R.id.tv_add).getVisibility());
        assertEquals(View.GONE, homePage.findViewById(R.id.tablayout).getVisibility());

        notebook("Diary");
        resumeHome();
        // One notebook plus a resume is enough to swap them: tv_add hidden, tab layout shown.
        assertEquals(View.GONE, homePage.findViewById(R.id.tv_add).getVisibility());
        assertEquals(View.VISIBLE, homePage.findViewById(R.id.tablayout).getVisibility());
        assertEquals("Diary", text(fragment(home, RecentFragment.class).getView(), R.id.book_name));

        showTab(home, 2);
        // Choosing tab 2 in the tab host also moves the ViewPager to page 2, so the two stay in
        // step.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        assertEquals(home.getString(R.string.moment), text(fragment(home, TimeLineFragment.class).getView(), R.id.title));

        // paged to the last tab and back, the first tab's view is let go and made again: it is told of a sync
        // once, not once per visit
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        // false turns off the smooth scroll, so each page change happens at once, without an
        // animation to wait for.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        idle();
        // currentTask and its listener list are private, so they are read through reflection.
        Object syncTask = ReflectionHelpers.getStaticField(DataSyncUtil.class, "currentTask");
        List<?> told = ReflectionHelpers.getField(syncTask, "dataSyncInterfaceList");
        // Exactly one registration of the current HomePageFragment; a count of 2 would mean the
        // remade view registered again without the old entry being removed.
        assertEquals(1, Collections.frequency(told, fragment(home, HomePageFragment.class)));
        showTab(home, 2);

        // recreated, as after a rotation: the fragments are restored and the notebook card takes a tap
        homeController.recreate();
        idle();
        // After recreate, get() returns the new activity, so the fragment is looked up on that one
        // rather than on the old home.
        tap(fragment(homeController.get(), RecentFragment.class).getView().findViewById(R.id.note_add));
    }

    @Test
    public void job15_syncBringsNotebooksWrittenOnOneDeviceToAnother() throws Exception {
        MyApp app = MyApp.getInstance();
        // This phone's ANDROID_ID; the second half switches it to another value to act as a
        // different device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        HomeActivity home = openHome("13800000015");
        // The last-sync time is stored per user name under this key.
        String key = user.getUsername() + "_updateTimeNew";
        String firstSync = ZBPrivateFileUtil.read(app, key);
        // A non-empty value shows that Home's start-up sync ran and stored its time.
        assertFalse("Home start synced", firstSync.isEmpty());

        // One item of each kind the sync must carry: notebooks, strokes on given pages, a label, a
        // folder and a collection in that folder.
        RecordModel travel = notebook("Travel");
        stroke(travel, 3);
        RecordModel diary = notebook("Diary");
        stroke(diary, 5);
        LabelManager.createLabel(travel.getRecordId(), 3, "beach");
        String folder = BookMarkManager.addMark("Trips").getBookMarkId();
        assertTrue(CollectionManager.createCollection(travel.getRecordId(), folder, 3));
        tap(fragment(home, HomePageFragment.class).getView().findViewById(R.id.refresh_home));
        // Waits until the stored sync time differs from the first one, which shows the manual sync
        // has finished.
        Ui.waitUntil("the manual sync", () -> !ZBPrivateFileUtil.read(app, key).equals(firstSync));
        idle();
        home.finish();
        // Home is destroyed so it runs no more work while the device's data is wiped.
        homeController.pause().stop().destroy();

        // Another phone: its own empty database, prefs and storage, another ANDROID_ID, the same account.
        FlowManager.init(new FlowConfig.Builder(app).build());
        // The database file, the private prefs and everything under the book images' parent
        // directory are deleted, leaving the app with no local data.
        app.deleteDatabase(AppDatabaseNew.NAME + ".db");
        app.getSharedPreferences("zb_private_file", 0).edit().clear().commit();
        try (Stream<Path> files = Files.walk(new File(MyApp.BookImagePath()).getParentFile().toPath())) {
            // Reverse order lists children before their directory, so each directory is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-b");
        // Confirms the app now reads the second device's id.
        assertEquals("phone-b", MyApp.getAndroidId(app));
        // Clears the cached current user so the next sign-in starts with no account held in
        // memory.
        UserManager.currentUserInfo = null;
        user = Accounts.signIn("13800000015");
        // Nothing is stored locally before the second phone's sync.
        assertTrue(RecordManager.getList(null, null).isEmpty());
        // home() waits for Home's start-up sync again, this time on the empty device.
        home = home();

        assertFalse("the new phone's sync finished", ZBPrivateFileUtil.read(app, key).isEmpty());
        // Diary, the notebook created and written later, comes first.
        assertEquals(Arrays.asList("Diary", "Travel"), titles(RecordManager.getList(null, 0)));
        // Strokes come back under the same record ids and pages they were written with on the
        // first phone.
        assertEquals(Arrays.asList(3), StrokeManager.getStrokePages(travel.getRecordId()));
        assertEquals(Arrays.asList(5), StrokeManager.getStrokePages(diary.getRecordId()));
        assertEquals(Arrays.asList("beach"), LabelManager.getLabelNameList(travel.getRecordId()));
        assertTrue(CollectionManager.isCollection(travel.getRecordId(), 3));
        assertEquals("Trips", BookMarkManager.getBookMark(folder).getMarkName());
        assertEquals("Diary", text(fragment(home, RecentFragment.class).getView(), R.id.book_name));
        showTab(home, 1);
        RecyclerView grid = fragment(home, RecentCollectFragment.class).getView().findViewById(R.id.recycleview);
        // The collected notebook also appears on the collect tab's recent grid.
        assertEquals("Travel", text(row(grid, 0), R.id.tv_name));
    }

    @Test
    public void job16_resumeTheMostRecentNotebook() {
        HomeActivity home = openHome("13800000016");
        RecordModel older = notebook("Older");
        RecordModel diary = notebook("Diary");
        // Diary's strokes go to pages 2, 5 and then 4, with one on Older between them.
        stroke(diary, 2);
        stroke(diary, 5);
        stroke(older, 1);
        stroke(diary, 4);
        resumeHome();
        View recent = fragment(home, RecentFragment.class).getView();
        // Diary's stroke on page 4 is the newest of all, so the recent card shows Diary.
        assertEquals("Diary", text(recent, R.id.book_name));
        tap(recent.findViewById(R.id.note_add));
        // The notebook opens at page 4, the page written last, not at page 5, the highest.
        assertPaintingOpens(diary, 4);
    }

    @Test
    public void job17_browseNotebooksOpensOneAtItsLatestPage() {
        HomeActivity home = openHome("13800000017");
        RecordModel maths = notebook("Maths");
        notebook("Chemistry");
        stroke(maths, 9);
        stroke(maths, 6);
        resumeHome();
        HomePageFragment homePage = fragment(home, HomePageFragment.class);
        ((TabLayout) homePage.getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        View list = fragment(home, RecordListFragment.class).getView();
        RecyclerView grid = list.findViewById(R.id.rcv);
        // Chemistry, created after Maths, is listed first, even though only Maths has been written
        // in.
        assertEquals("Chemistry", text(row(grid, 0), R.id.tv_name));
        assertEquals("Maths", text(row(grid, 1), R.id.tv_name));
        // Row times stay hidden until ll_createdate is tapped, which then shows them.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.tv_time).getVisibility());
        tap(list.findViewById(R.id.ll_createdate));
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.tv_time).getVisibility());

        tap(row(grid, 1));
        // Maths opens at page 6, written after 9, so it is the last page written rather than the
        // highest.
        assertPaintingOpens(maths, 6);
    }

    @Test
    public void job18_createNotebookFromAPageOfAKnownBook() throws Exception {
        HomeActivity home = openHome("13800000018");
        // With no pen yet, the add button starts the pen detail screen instead of the add-notebook
        // screen.
        tap(fragment(home, HomePageFragment.class).getView().findViewById(R.id.note_add));
        assertEquals(PenDetailActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // The add-notebook screen is built directly and fed pen input below, as if a pen had
        // touched a page.
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class, new Intent(home, AddRecordActivity.class)).setup().get();
        penTouches("3.1.20.4");
        // The fetch is asynchronous, so the test waits for the dialog's name field to show.
        Ui.waitUntil("the book package and the name field", () -> dialog().findViewById(R.id.text_ll).getVisibility() == View.VISIBLE);
        // Touching a page of a book that was not stored fetched and stored that book.
        assertNotNull(BookManager.getDetail("nb1001"));
        nameInDialog("Physics", R.id.tv_sure);

        // A second argument of 0 gives the notebooks that are not archived; job20 uses 1 for the
        // archived ones.
        List<RecordModel> records = RecordManager.getList(null, 0);
        assertEquals(Arrays.asList("Physics"), titles(records));
        assertEquals("nb1001", records.get(0).getBookId());
        // Confirming a name finishes the add screen.
        assertTrue(add.isFinishing());
        resumeHome();
        assertEquals("Physics", text(fragment(home, RecentFragment.class).getView(), R.id.book_name));
    }

    @Test
    public void job18_19_24_emptyNameOrEmptySelectionIsRefused() throws Exception {
        HomeActivity home = openHome("13800000019");
        notebook("Kept");
        resumeHome();

        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class, new Intent(home, AddRecordActivity.class)).setup().get();
        penTouches("3.1.20.7");
        // A name of spaces only is refused with the name_null toast, and no notebook is created.
        nameInDialog("   ", R.id.tv_sure);
        assertEquals(home.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
        tap(dialog().findViewById(R.id.tv_cancel));
        // This page address gets the notebook_type toast once the server answers, and no notebook
        // is made from it.
        penTouches("9.9.9.9");
        Ui.waitUntil("the server's answer", () -> home.getString(R.string.notebook_type).equals(ShadowToast.getTextOfLatestToast()));
        // Only Kept exists after both refused attempts.
        assertEquals(1, RecordManager.getList(null, null).size());
        add.finish();

        ((TabLayout) fragment(home, HomePageFragment.class).getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        View list = fragment(home, RecordListFragment.class).getView();
        // ll_manage turns on select mode; archiving and deleting with nothing selected each give a
        // toast and change nothing.
        tap(list.findViewById(R.id.ll_manage));
        tap(list.findViewById(R.id.ll_guidang));
        assertEquals(home.getString(R.string.select_archived), ShadowToast.getTextOfLatestToast());
        tap(list.findViewById(R.id.ll_shanchu));
        assertEquals(home.getString(R.string.select_book_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Kept"), titles(RecordManager.getList(null, 0)));

        showTab(home, 1);
        MyCollectFragment marks = fragment(home, MyCollectFragment.class);
        tap(marks.getView().findViewById(R.id.tv_bianji));
        tap(marks.getView().findViewById(R.id.rl_delete));
        assertEquals(home.getString(R.string.select_mark_delete), ShadowToast.getTextOfLatestToast());
        // The one folder that exists without any being added is still there.
        assertEquals(1, BookMarkManager.getBookMarkAll().size());
    }

    @Test
    public void job19_archiveOrDeleteNotebooks() {
        HomeActivity home = openHome("13800000020");
        RecordModel a = notebook("Alpha");
        RecordModel b = notebook("Beta");
        notebook("Gamma");
        resumeHome();
        ((TabLayout) fragment(home, HomePageFragment.class).getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        View list = fragment(home, RecordListFragment.class).getView();
        RecyclerView grid = list.findViewById(R.id.rcv);
        tap(list.findViewById(R.id.ll_manage));
        // The grid lists newest first (Gamma, Beta, Alpha), so row 1 is Beta.
        assertEquals("Beta", text(row(grid, 1), R.id.tv_name));
        tap(row(grid, 1));
        tap(list.findViewById(R.id.ll_guidang));
        // An archived notebook has getIsStorage of 1, and it leaves this grid.
        assertEquals(1, RecordManager.getDetail(b.getRecordId()).getIsStorage());

        // With Beta gone, Alpha moves up into row 1.
        assertEquals("Alpha", text(row(grid, 1), R.id.tv_name));
        tap(row(grid, 1));
        tap(list.findViewById(R.id.ll_shanchu));
        // Deleting asks for confirmation in a dialog, confirmed by ll_qveding.
        tap(dialog().findViewById(R.id.ll_qveding));
        assertNull(RecordManager.getDetail(a.getRecordId()));
        // Deleting Alpha leaves the archived Beta unchanged.
        assertEquals(1, RecordManager.getDetail(b.getRecordId()).getIsStorage());
        idle();
        assertEquals(Arrays.asList("Gamma"), titles(RecordManager.getList(null, 0)));
        // Only Gamma, neither archived nor deleted, is left in the grid.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void job20_archivedNotebooksRenameUnarchiveDeleteOpen() {
        HomeActivity home = openHome("13800000021");
        RecordModel[] archived = {notebook("One"), notebook("Two"), notebook("Three")};
        // Archives all three directly through the manager, with no UI steps.
        for (RecordModel r : archived) RecordManager.setStroage(r.getRecordId(), 1);
        resumeHome();
        showTab(home, 3);
        tap(fragment(home, MineFragment.class).getView().findViewById(R.id.tv_guidang));
        FilingActivity filing = Ui.follow(FilingActivity.class);
        RecyclerView books = filing.findViewById(R.id.recycleview);
        // The archive screen nests a grid of notebooks inside each outer row; the first outer row
        // holds all three.
        RecyclerView cells = row(books, 0).findViewById(R.id.recyclerview);
        // Newest first, so Three is in cell 0.
        assertEquals("Three", text(row(cells, 0), R.id.tv_name));

        // tv_right turns on select mode, in which a cell tap selects instead of opening.
        tap(filing.findViewById(R.id.tv_right));
        tap(row(cells, 0));
        tap(filing.findViewById(R.id.ll_rename));
        nameInDialog("Third", R.id.tv_queding);
        assertEquals("Third", RecordManager.getDetail(archived[2].getRecordId()).getTitle());

        // Cells are looked up again after each action, since the list reloads and rebinds its
        // rows.
        cells = row(books, 0).findViewById(R.id.recyclerview);
        // Third, the renamed Three, keeps cell 0, so Two is in cell 1.
        assertEquals("Two", text(row(cells, 1), R.id.tv_name));
        tap(row(cells, 1));
        tap(filing.findViewById(R.id.ll_cancle));
        // ll_cancle sets the storage flag back to 0, and Two leaves the archive list.
        assertEquals(0, RecordManager.getDetail(archived[1].getRecordId()).getIsStorage());

        cells = row(books, 0).findViewById(R.id.recyclerview);
        assertEquals("One", text(row(cells, 1), R.id.tv_name));
        tap(row(cells, 1));
        tap(filing.findViewById(R.id.ll_delete));
        tap(dialog().findViewById(R.id.ll_qveding));
        assertNull(RecordManager.getDetail(archived[0].getRecordId()));
        // Passing 1 lists archived notebooks; only Third is left.
        assertEquals(Arrays.asList("Third"), titles(RecordManager.getList("", 1)));

        // Tapping tv_right again leaves select mode, so the next cell tap opens the notebook.
        tap(filing.findViewById(R.id.tv_right));
        cells = row(books, 0).findViewById(R.id.recyclerview);
        tap(row(cells, 0));
        FilingContactActivity contact = Ui.follow(FilingContactActivity.class);
        assertEquals("Third", text(contact.getWindow().getDecorView(), R.id.tv_bar_title));
    }

    @Test
    public void job21_searchPagesByLabelWithHistory() {
        HomeActivity home = openHome("13800000022");
        RecordModel biology = notebook("Biology");
        LabelManager.createLabel(biology.getRecordId(), 7, "cells");
        LabelManager.createLabel(biology.getRecordId(), 8, "plants");
        resumeHome();
        tap(fragment(home, HomePageFragment.class).getView().findViewById(R.id.search_home));
        SearchActivity search = Ui.follow(SearchActivity.class);
        RecyclerView tags = search.findViewById(R.id.rv_label);
        // One tag for each label that was created.
        assertEquals(2, tags.getAdapter().getItemCount());
        // the keyboard's search key on spaces only searches nothing
        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search on spaces only starts no screen.
        assertNull(Ui.nextStarted());
        ((EditText) search.findViewById(R.id.et_search)).setText("cell");
        tap(search.findViewById(R.id.tv_search));
        // The typed text is saved under "searchResult" before the result screen opens.
        assertEquals("cell", ZBPrivateFileUtil.read(search, "searchResult"));

        SearchResultActivity result = Ui.follow(SearchResultActivity.class);
        RecyclerView found = result.findViewById(R.id.recycleview);
        // "cell" matches the label "cells" but not "plants", giving one result.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("cells", text(row(found, 0), R.id.tv_label));
        assertEquals("Biology", text(row(found, 0), R.id.tv_name));
        tap(row(found, 0).findViewById(R.id.iv_url));
        // The result opens its notebook at the labelled page, 7.
        assertPaintingOpens(biology, 7);

        search.finish();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent(home, SearchActivity.class)).setup().get();
        RecyclerView history = again.findViewById(R.id.rv_search);
        // A new search screen lists the earlier search once in its history.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("cell", Screens.texts(row(history, 0)).get(0));
    }

    @Test
    public void job22_writingTimeline() {
        HomeActivity home = openHome("13800000023");
        RecordModel history = notebook("History");
        RecordModel old = notebook("Old");
        stroke(history, 1);
        // Old gets page 2 and is then archived; History gets pages 1 and 4.
        stroke(old, 2);
        RecordManager.setStroage(old.getRecordId(), 1);
        stroke(history, 4);
        resumeHome();
        showTab(home, 2);
        View timeline = fragment(home, TimeLineFragment.class).getView();
        RecyclerView rows = timeline.findViewById(R.id.recycler_view);
        // One row for each page written: History 4, Old 2 and History 1, newest first.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("History", text(row(rows, 0), R.id.tv_name));
        assertEquals("4", text(row(rows, 0), R.id.tv_page));

        stroke(history, 9);
        // New strokes appear only after the list is pulled to refresh.
        pull(timeline.findViewById(R.id.smartfreshlayout));
        assertEquals(4, rows.getAdapter().getItemCount());
        // The new page 9 goes to the top, and the count grows to 4.
        assertEquals("9", text(row(rows, 0), R.id.tv_page));

        // The order is now 9, 4, Old 2, 1, so Old sits in row 2.
        assertEquals("Old", text(row(rows, 2), R.id.tv_name));
        // tv_guidang is shown on the archived notebook's row.
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tv_guidang).getVisibility());
        tap(row(rows, 2).findViewById(R.id.iv_url));
        Intent filing = Ui.nextStarted();
        assertEquals(FilingContactActivity.class.getName(), filing.getComponent().getClassName());
        // An archived notebook's row opens FilingContactActivity rather than the painting screen,
        // with the notebook id and page as extras.
        assertEquals(old.getRecordId(), filing.getStringExtra("bookRecordId"));
        assertEquals(2, filing.getIntExtra("page", 0));

        tap(row(rows, 0).findViewById(R.id.iv_url));
        assertPaintingOpens(history, 9);

        // page 9 written a day earlier too: that day has a row of its own
        stroke(history, 9);
        // The stroke just written is fetched again so its time can be moved back.
        DB_Stroke earlier = (DB_Stroke) StrokeManager.getRecentStroke(history.getRecordId());
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day earlier.
        earlier.setUt(earlier.getUt() - 24 * 60 * 60 * 1000L);
        // update() writes the changed time back to the database.
        earlier.update();
        pull(timeline.findViewById(R.id.smartfreshlayout));
        assertEquals(5, rows.getAdapter().getItemCount());
        // The same page on an earlier day gets a row of its own, last in the list as the oldest
        // entry.
        assertEquals("9", text(row(rows, 4), R.id.tv_page));
    }

    @Test
    public void job23_recentlyCollectedPages() {
        HomeActivity home = openHome("13800000024");
        RecordModel art = notebook("Art");
        // Collected under folder "0", on page 6.
        assertTrue(CollectionManager.createCollection(art.getRecordId(), "0", 6));
        resumeHome();
        showTab(home, 1);
        RecyclerView grid = fragment(home, RecentCollectFragment.class).getView().findViewById(R.id.recycleview);
        assertEquals("Art", text(row(grid, 0), R.id.tv_name));
        assertEquals("6", text(row(grid, 0), R.id.tv_page));
        tap(row(grid, 0));
        // Tapping the recent collection opens the notebook at the collected page.
        assertPaintingOpens(art, 6);

        // iv_coll removes the collection, so none is left.
        tap(row(grid, 0).findViewById(R.id.iv_coll));
        assertFalse(CollectionManager.isCollection(art.getRecordId(), 6));
        assertTrue(CollectionManager.getAllList().isEmpty());
        idle();
        // After the posted reload, the grid no longer shows Art.
        assertFalse(Screens.texts(grid).contains("Art"));
    }

    @Test
    public void job24_bookmarkFoldersAddRenameDeleteOpen() {
        HomeActivity home = openHome("13800000025");
        RecordModel poems = notebook("Poems");
        showTab(home, 1);
        ((TabLayout) fragment(home, CollectFragment.class).getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        View marks = fragment(home, MyCollectFragment.class).getView();
        RecyclerView list = marks.findViewById(R.id.recycleview);

        tap(marks.findViewById(R.id.tv_add));
        nameInDialog("Recipes", R.id.tv_queding);
        // The new folder goes in row 1, after the folder that exists from the start.
        assertEquals("Recipes", text(row(list, 1), R.id.tv_name));

        // tv_bianji turns on edit mode, where a row tap selects the row and rl_mingming renames
        // it.
        tap(marks.findViewById(R.id.tv_bianji));
        tap(row(list, 1));
        tap(marks.findViewById(R.id.rl_mingming));
        nameInDialog("Cooking", R.id.tv_queding);
        // The second folder in getBookMarkAll, matching row 1 on screen.
        BookMarkModel cooking = BookMarkManager.getBookMarkAll().get(1);
        assertEquals("Cooking", cooking.getMarkName());
        assertEquals("Cooking", text(row(list, 1), R.id.tv_name));
        // Tapping tv_bianji again leaves edit mode, so a later row tap opens the folder.
        tap(marks.findViewById(R.id.tv_bianji));

        assertTrue(CollectionManager.createCollection(poems.getRecordId(), cooking.getBookMarkId(), 3));
        // Resuming reloads the folder list so it reflects the new collection.
        resumeHome();
        tap(row(list, 1));
        BookMarkActivity folder = Ui.follow(BookMarkActivity.class);
        RecyclerView pages = folder.findViewById(R.id.recyclerview);
        // The folder screen lists the collected page, 3.
        assertEquals("3", text(row(pages, 0), R.id.tv_page));
        tap(row(pages, 0));
        assertPaintingOpens(poems, 3);
        folder.finish();

        tap(marks.findViewById(R.id.tv_bianji));
        tap(row(list, 1));
        tap(marks.findViewById(R.id.rl_delete));
        // Deleting needs the dialog's confirmation; afterwards only the starting folder remains.
        tap(dialog().findViewById(R.id.ll_qveding));
        assertEquals(1, BookMarkManager.getBookMarkAll().size());
        // Deleting the folder also removes the collection it held.
        assertFalse(CollectionManager.isCollection(poems.getRecordId(), 3));
    }

    /** A finger drags the list down and lets go. */
    private static void pull(View layout) {
        idle();
        // All events share one down time; each move's event time is t plus its y, and the up comes
        // at t + 500.
        long t = SystemClock.uptimeMillis();
        // The drag runs down the middle of the layout's width.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves, 40 px apart, from y = 40 to 400, after a down at y = 10.
        for (int y = 40; y <= 400; y += 40)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // Lets the refresh the pull triggered finish and the list reload before the caller
        // asserts.
        idle();
    }
}
