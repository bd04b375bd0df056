package com.welraria.zbcloudwrite;

import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.control.ZBInputUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the maker's libraries that strokes, pages, function keys and the login rest on (no Android needed). */
public class MakerLibraryRulesTest {

    /** A stroke's points are stored as its path text (DB_Stroke.p) and drawn from it again. */
    @Test
    public void strokePointsPathRoundTrip() {
        List<ZBStrokePoint> points = new ArrayList<>();
        for (int[] xyf : new int[][]{{120, 340, 80}, {125, 346, 92}, {5600, 0, 0}}) {
            ZBStrokePoint p = new ZBStrokePoint();
            p.setX(xyf[0]);
            p.setY(xyf[1]);
            p.setF(xyf[2]);
            points.add(p);
        }
        String path = ZBStrokeUtil.getSvgPointsPath(points);
        assertEquals("120,340,80 125,346,92 5600,0,0", path);
        List<ZBStrokePoint> back = ZBStrokeUtil.getPoints(path);
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(points.get(i).getX(), back.get(i).getX());
            assertEquals(points.get(i).getY(), back.get(i).getY());
            assertEquals(points.get(i).getF(), back.get(i).getF());
        }
        assertTrue(ZBStrokeUtil.getPoints("").isEmpty());
        assertEquals("", ZBStrokeUtil.getSvgPointsPath(new ArrayList<>()));
    }

    /** Book nb1001 of the server's catalogue: 64 pages from 3.1.20.0. */
    @Test
    public void pageNumberFromAddress() {
        assertEquals(1, ZBFormUtil.GetPageNum("3.1.20.0", 64, "3.1.20.0"));
        assertEquals(6, ZBFormUtil.GetPageNum("3.1.20.0", 64, "3.1.20.5"));
        assertEquals(64, ZBFormUtil.GetPageNum("3.1.20.0", 64, "3.1.20.63"));
        assertEquals(-1, ZBFormUtil.GetPageNum("3.1.20.0", 64, "3.1.20.64"));
        assertEquals(-1, ZBFormUtil.GetPageNum("3.1.20.10", 64, "3.1.20.9"));
        assertEquals(-1, ZBFormUtil.GetPageNum("3.1.20.0", 64, "3.1.21.5"));
    }

    /** Function-key and media codes of the book data; an unknown code is None, never null. */
    @Test
    public void functionKeyParse() {
        assertEquals(ZBFunctionKeyEnum.ToPage, ZBFunctionKeyEnum.parse(201));
        assertEquals(ZBFunctionKeyEnum.Voice, ZBFunctionKeyEnum.parse(102));
        assertEquals(ZBFunctionKeyEnum.None, ZBFunctionKeyEnum.parse(999));
    }

    /** The check LoginandRegisterActivity (and BindWXActivity, ForgetPwdActivity) runs before asking for a code. */
    @Test
    public void phoneNumberCheck() {
        assertTrue(ZBInputUtil.isPhoneNumber("13812345678"));
        assertFalse(ZBInputUtil.isPhoneNumber("12812345678"));
        assertFalse(ZBInputUtil.isPhoneNumber("1381234567"));
        assertFalse(ZBInputUtil.isPhoneNumber(""));
    }
}
