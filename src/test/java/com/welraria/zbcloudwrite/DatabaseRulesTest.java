/*
 * Runs RecordManager, StrokeManager and CollectionManager on the local database of a user signed
 * in before each test. A synced 8-page book, "db-book", gives records a book to point at. One test
 * takes a record from creation through listing, rename, archiving and deletion; one saves a stroke
 * and reads it back by page; one checks what lookups on unknown ids return.
 */
package com.welraria.zbcloudwrite;

import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local database as the app's managers use it (records, strokes, empty queries), for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    /**
     * Runs before every test: signs in the same phone and re-syncs the book, so
     * createRecord("db-book", …) always has its book.
     */
    @Before
    public void signIn() {
        Accounts.signIn("13900000004");
        BookManager.syncData("[{\"id\":\"db-book\",\"bookName\":\"Notes\",\"pageCount\":8,\"headPage\":1,\"tailPage\":8,"
                + "\"startPageAddress\":\"7.1.1.0\",\"isDeleted\":0}]");
    }

    /**
     * Reduces records to their ids, so membership checks do not depend on the other fields.
     */
    private static List<String> ids(List<RecordModel> records) {
        return records.stream().map(RecordModel::getRecordId).collect(Collectors.toList());
    }

    /** Created, listed with its book, renamed, archived (isStorage 1) and soft-deleted, which also drops its collections. */
    @Test
    public void recordLifecycle() {
        RecordModel record = RecordManager.createRecord("db-book", "Maths");
        assertNotNull(record);
        String id = record.getRecordId();
        assertEquals(UserManager.currentUserInfo.getUserId(), record.getUserId());
        // A null book with storage state 0 lists the active records of every book; the listed
        // record carries its book model, filled from the synced book.
        RecordModel listed = RecordManager.getList(null, 0).stream().filter(r -> r.getRecordId().equals(id)).findFirst().orElse(null);
        assertNotNull(listed);
        assertEquals("Notes", listed.getBookModel().getBookName());

        assertTrue(RecordManager.rename(id, "Physics"));
        assertEquals("Physics", RecordManager.getDetail(id).getTitle());

        // After archiving with 1, the record leaves the state-0 list and shows up only when state
        // 1 is asked for.
        assertTrue(RecordManager.setStroage(id, 1));
        assertFalse(ids(RecordManager.getList(null, 0)).contains(id));
        assertTrue(ids(RecordManager.getList("db-book", 1)).contains(id));

        // The collection on page 2 is made before the delete so that the delete can be seen to
        // remove it.
        assertTrue(CollectionManager.createCollection(id, "0", 2));
        assertTrue(RecordManager.delete(id));
        assertNull(RecordManager.getDetail(id));
        // After soft deletion the record is absent even from the query with both filters null.
        assertFalse(ids(RecordManager.getList(null, null)).contains(id));
        assertFalse(CollectionManager.isCollection(id, 2));
    }

    /** A stroke saved as the pen manager saves it on pen-up, then read back from its page with path, points and times. */
    @Test
    public void strokeSavedAndReadBack() {
        String recordId = RecordManager.createRecord("db-book", "Ink").getRecordId();
        StrokeModel stroke = StrokeManager.createEmptyStroke();
        stroke.setR(recordId);
        stroke.setC("#e53935");
        stroke.setT(2);
        stroke.setN(3);
        stroke.setX1(100);
        stroke.setY1(200);
        // Each row is x, y and f of one point, added in drawing order.
        for (int[] xyf : new int[][]{{100, 200, 300}, {140, 260, 420}}) {
            ZBStrokePoint p = new ZBStrokePoint();
            p.setX(xyf[0]);
            p.setY(xyf[1]);
            p.setF(xyf[2]);
            stroke.getPoints().add(p);
        }
        stroke.setD(850L);
        // Builds the path from the points. Traced, it gives "100,200,300 140,260,420": one x,y,f
        // triple per point, separated by spaces.
        stroke.setP(ZBStrokeUtil.getSvgPointsPath(stroke.getPoints()));
        assertTrue(StrokeManager.saveStroke(stroke));

        List<StrokeModel> page = StrokeManager.getPageStroke(recordId, 3);
        assertEquals(1, page.size());
        StrokeModel back = page.get(0);
        assertEquals("100,200,300 140,260,420", back.getP());
        // Parsing the stored path gives the points back; the second point reads x 140 and f 420.
        List<ZBStrokePoint> points = ZBStrokeUtil.getPoints(back.getP());
        assertEquals(140, points.get(1).getX());
        assertEquals(420, points.get(1).getF());
        assertEquals(stroke.getSt(), back.getSt());
        assertEquals(stroke.getUt(), back.getUt());
        assertEquals(Long.valueOf(850), back.getD());
        assertEquals(UserManager.v, back.getV());
        assertEquals("#e53935", back.getC());
        assertEquals(0, back.getE());
        // With one stroke on page 3, the last stroke there is this one, and 3 is the only page
        // listed.
        assertEquals(stroke.getSt(), StrokeManager.getPageLastStroke(recordId, 3).getSt());
        assertEquals(Collections.singletonList(3), StrokeManager.getStrokePages(recordId));
    }

    /** Queries that match nothing give empty lists (not null) and single lookups give null. */
    @Test
    public void queriesMatchingNothing() {
        // Lists that match nothing come back empty instead of null, so callers can iterate them
        // without checking.
        assertTrue(RecordManager.getList("no-such-book", null).isEmpty());
        assertTrue(StrokeManager.getPageStroke("no-such-record", 1).isEmpty());
        assertTrue(StrokeManager.getStrokePages("no-such-record").isEmpty());
        // Single lookups of an unknown id return null.
        assertNull(StrokeManager.getPageLastStroke("no-such-record", 1));
        assertNull(RecordManager.getDetail("no-such-record"));
    }
}
