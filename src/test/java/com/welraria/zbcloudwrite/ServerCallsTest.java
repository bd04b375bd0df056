package com.welraria.zbcloudwrite;

import android.provider.Settings;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.zbcloudwrite.business.AppDatabaseNew;
import com.welraria.zbcloudwrite.business.PenInfoManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cloud server replacement (stubs/server) through the app's own managers: SMS login and profile,
 * sync onto another device, pen binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        DataSyncUtil.stopTask();
    }

    @Test
    public void smsLoginThenUserInfoWithToken() {
        UserInfoModel user = Accounts.signIn("13800000501");
        String nickName = user.getNickName();
        assertFalse(UserManager.token.isEmpty());
        assertEquals("13800000501", user.getPhone());

        // The profile comes back from the server with the session token, replacing what the app holds.
        UserManager.currentUserInfo.setNickName("stale");
        assertEquals(nickName, UserManager.getUserInfo().getNickName());
        // Without a valid token the server answers nothing and the cached profile stays.
        UserManager.currentUserInfo.setNickName("stale");
        UserManager.token = "forged";
        assertEquals("stale", UserManager.getUserInfo().getNickName());
    }

    @Test
    public void syncDeliversEachRowToAnotherDeviceOnce() throws Exception {
        MyApp app = MyApp.getInstance();
        String phone = "13800001501";

        // Device A: signs in, syncs once as Home does (the baseline), then writes a notebook with two strokes and syncs them up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        Accounts.signIn(phone);
        DataSyncUtil.startTask();
        sync();
        RecordModel record = RecordManager.createRecord("nb1001", "Synced notebook");
        String recordId = record.getRecordId();
        StrokeModel first = writeStroke(recordId, 3, 100);
        Thread.sleep(2); // strokes of one pen never start in the same millisecond: (v, st) names a stroke
        StrokeModel second = writeStroke(recordId, 3, 400);
        sync();
        DataSyncUtil.stopTask();

        // Device B: another ANDROID_ID, an empty database and no sync baseline, a new login for the same phone.
        FlowManager.init(new FlowConfig.Builder(app).build());
        assertTrue(app.deleteDatabase(AppDatabaseNew.NAME + ".db"));
        assertNull(RecordManager.getDetail(recordId));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        ZBPrivateFileUtil.save(app, UserManager.currentUserInfo.getUsername() + "_updateTimeNew", "");
        Accounts.signIn(phone);
        DataSyncUtil.startTask();
        AtomicReference<Boolean> changed = new AtomicReference<>();
        DataSyncUtil.registerInterface(new DataSyncUtil.DataSyncInterface() {
            @Override
            public void beginSync() {
            }

            @Override
            public void finishSync(boolean isFinish) {
                changed.set(isFinish);
            }
        });
        sync();
        assertEquals(Boolean.TRUE, changed.get());
        RecordModel got = RecordManager.getDetail(recordId);
        assertEquals("Synced notebook", got.getTitle());
        assertEquals("A5 Notebook", got.getBookModel().getBookName());
        List<StrokeModel> strokes = StrokeManager.getPageStroke(recordId, 3);
        assertEquals(Arrays.asList(first.getSt(), second.getSt()), strokes.stream().map(StrokeModel::getSt).sorted().collect(Collectors.toList()));
        assertEquals(first.getP(), strokes.stream().filter(s -> s.getSt().equals(first.getSt())).findFirst().get().getP());

        // A second sync on B gets nothing again: no stroke is delivered twice.
        changed.set(null);
        sync();
        assertEquals(Boolean.FALSE, changed.get());
        assertEquals(2, StrokeManager.getPageStroke(recordId, 3).size());
    }

    @Test
    public void bindRegisteredPenThenListedAndRefusedToAnotherUser() {
        Accounts.signIn("13800002701");
        PenInfoModel bound = PenInfoManager.bindPen("My pen", "ZB0001");
        assertNotNull(bound);
        assertEquals("SP-0001", bound.getTdSerial());
        List<PenInfoModel> pens = UserManager.getUserInfo().getPenInfos();
        assertEquals(1, pens.size());
        assertEquals("SP-0001", pens.get(0).getTdSerial());
        assertEquals("My pen", pens.get(0).getPenName());

        // Another account cannot take a pen someone holds.
        Accounts.signIn("13800002702");
        assertNull(PenInfoManager.bindPen("Mine now", "ZB0001"));
        assertTrue(UserManager.getUserInfo().getPenInfos().isEmpty());
    }

    /** DataSyncUtil.doTask on a worker thread, as HomeActivity and pull-to-refresh run it. */
    private static void sync() {
        Thread worker = new Thread(DataSyncUtil::doTask);
        worker.start();
        Ui.waitUntil("the sync", () -> !worker.isAlive());
    }

    /** A stroke saved as ZBPenManager saves one at pen-up. */
    private static StrokeModel writeStroke(String recordId, int page, int x) {
        StrokeModel stroke = StrokeManager.createEmptyStroke();
        stroke.setR(recordId);
        stroke.setN(page);
        stroke.setC("#000000");
        stroke.setT(1);
        stroke.setX1(x);
        stroke.setY1(200);
        List<ZBStrokePoint> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ZBStrokePoint p = new ZBStrokePoint();
            p.setX(x + i * 10);
            p.setY(200 + i * 5);
            p.setF(300);
            points.add(p);
        }
        stroke.setD(120L);
        stroke.setP(ZBStrokeUtil.getSvgPointsPath(points));
        assertTrue(StrokeManager.saveStroke(stroke));
        return stroke;
    }

}
