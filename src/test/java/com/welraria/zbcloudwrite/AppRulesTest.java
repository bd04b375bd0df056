/*
 * Runs the app's managers and its WeChat login hand-over under Robolectric against the shared test
 * server. Book lookups and page names use books that the server holds or that syncData stores. The
 * collection, bookmark-folder and WeChat tests start from a user signed in through Accounts. The
 * WeChat test builds a real SDK message, lets the SDK start WXEntryActivity, and then reads the
 * next activity start from Ui to see where the code went.
 */
package com.welraria.zbcloudwrite;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.view.activity.BindWXActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.LoginandRegisterActivity;
import com.welraria.zbcloudwrite.view.activity.WelcomeActivity;
import com.welraria.zbcloudwrite.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's rules on books, page names, collections, bookmark folders, and the WeChat login hand-over. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /** A book fetched by page address holds exactly its range; page names mark the pages before and after the body. */
    @Test
    public void bookPageAddressesAndNames() {
        TestServer.start();
        // Before the book is fetched from the server, the address matches no local book, and an
        // address the server does not know gives no net book either.
        assertNull(BookManager.isHasPageAddress("3.1.20.5"));
        assertNull(BookManager.getNetBook("9.9.9.9"));
        // Once the fetched book is released, address lookups find it locally.
        assertTrue(BookManager.releaseNetBook(BookManager.getNetBook("3.1.20.5")));
        assertEquals("nb1001", BookManager.isHasPageAddress("3.1.20.0").getId());
        assertEquals("nb1001", BookManager.isHasPageAddress("3.1.20.63").getId());
        assertNull(BookManager.isHasPageAddress("3.1.20.64"));
        assertNull(BookManager.isHasPageAddress("3.1.21.0"));

        // 12 pages: cover and a second page before the body (pages 3..10), two pages after it
        assertEquals(1, BookManager.syncData("[{\"id\":\"bk-ht\",\"bookName\":\"Diary\",\"pageCount\":12,\"headPage\":3,"
                + "\"tailPage\":10,\"startPageAddress\":\"7.2.1.0\",\"isDeleted\":0}]"));
        BookModel book = BookManager.isHasPageAddress("7.2.1.11");
        assertEquals("bk-ht", book.getId());
        // Fourteen slots probe pages 0 to 13, which is one page past each end of the 1..12 range.
        String[] names = new String[14];
        for (int page = 0; page <= 13; page++)
            names[page] = BookManager.getPageName(page, book.getPageCount(), book.getHeadPage(), book.getTailPage());
        // Traced: pages 1 and 2 come before headPage 3 and become H1 and H2. Pages 3 to 10 become
        // 1 to 8, counted from headPage. Pages 11 and 12 come after tailPage 10 and become T1 and
        // T2. Pages 0 and 13 fall outside 1..pageCount and get "".
        assertEquals(Arrays.asList("", "H1", "H2", "1", "2", "3", "4", "5", "6", "7", "8", "T1", "T2", ""), Arrays.asList(names));
    }

    /** A page collected and uncollected; a bookmark folder added, renamed and deleted together with its collections. */
    @Test
    public void collectionsAndBookmarkFolders() {
        Accounts.signIn("13900000009");
        String recordId = RecordManager.createRecord("nb1001", "Trip").getRecordId();
        // Sets up the folders, so the list begins with the one named by R.string.collect, and
        // collections can go to folder "0".
        BookMarkManager.initMark();
        assertTrue(CollectionManager.createCollection(recordId, "0", 5));
        assertTrue(CollectionManager.isCollection(recordId, 5));
        assertEquals(1, CollectionManager.getList("0").size());
        assertTrue(CollectionManager.delCollection(recordId, 5));
        assertFalse(CollectionManager.isCollection(recordId, 5));
        assertTrue(CollectionManager.getList("0").isEmpty());
        // A second delete finds nothing to remove and returns false.
        assertFalse(CollectionManager.delCollection(recordId, 5));

        String folder = BookMarkManager.addMark("Travel").getBookMarkId();
        assertTrue(BookMarkManager.changeName(folder, "Journeys"));
        String first = RuntimeEnvironment.getApplication().getString(R.string.collect);
        assertEquals(Arrays.asList(first, "Journeys"), markNames());
        // A collection is put in the new folder so the folder delete below can be seen to remove
        // it too.
        assertTrue(CollectionManager.createCollection(recordId, folder, 6));
        assertTrue(BookMarkManager.deleteBookMark(Collections.singletonList(BookMarkManager.getBookMark(folder))));
        assertEquals(Collections.singletonList(first), markNames());
        assertFalse(CollectionManager.isCollection(recordId, 6));
    }

    /**
     * Names come in the order getBookMarkAll returns them, so the assertions also check that the
     * default folder comes first.
     */
    private static List<String> markNames() {
        return BookMarkManager.getBookMarkAll().stream().map(BookMarkModel::getMarkName).collect(Collectors.toList());
    }

    /**
     * WeChat's answer to the login screen's SendAuth.Req reaches WXEntryActivity: a code of an unbound WeChat identity
     * goes to BindWXActivity, a bound one logs its user in and opens HomeActivity.
     */
    @Test
    public void wechatCodeReachesLogin() {
        UserInfoModel bound = Accounts.signIn("13900000019");
        // Ties this code to the signed-in account. Clearing the user and token afterwards makes
        // both WeChat answers below arrive signed out.
        assertTrue(UserManager.bindWX("wx-code-bound"));
        UserManager.currentUserInfo = null;
        UserManager.token = null;
        // The login screen stays open so the WeChat code can be checked on it after
        // WXEntryActivity hands the code over.
        LoginandRegisterActivity login = Robolectric.buildActivity(LoginandRegisterActivity.class).setup().get();

        deliverWeChatCode("wx-code-new");
        Intent next = waitForStart();
        assertEquals(BindWXActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-code-new", next.getStringExtra("wxCode"));
        assertEquals("wx-code-new", login.getWxCode());
        // An unbound code signs nobody in; the code goes on to the binding screen in the wxCode
        // extra.
        assertNull(UserManager.currentUserInfo);

        deliverWeChatCode("wx-code-bound");
        assertEquals(HomeActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals(bound.getUserId(), UserManager.currentUserInfo.getUserId());
    }

    /** Sends a SendAuth.Resp to the app's WXEntryActivity as the WeChat app does (its package, token and checksum), and starts that screen. */
    private static void deliverWeChatCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // A fresh timestamp gives each response its own state.
        resp.state = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the content address with the app's WeChat id are part of what the
        // SDK's receiving side expects in a response from WeChat.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + WelcomeActivity.APP_ID_WX;
        args.bundle = bundle;
        // The sender context reports WeChat's package, so the message that send builds names
        // WeChat as its sender.
        ContextWrapper weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // send starts an activity instead of delivering the response directly. That start is read
        // here and then run as WXEntryActivity with the same intent.
        Intent intent = Ui.nextStarted();
        assertNotNull(intent);
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private static Intent waitForStart() {
        // A one-slot array lets the polling lambda store the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        Ui.waitUntil("an activity start", () -> (next[0] = Ui.nextStarted()) != null);
        return next[0];
    }
}
