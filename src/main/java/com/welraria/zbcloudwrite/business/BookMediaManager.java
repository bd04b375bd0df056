/*
 * Reads media rows through DBFlow in three ways: by owning id, through the live color-page links
 * of a book, and by a point on a page address. Every query keeps only rows whose isDeleted is 0,
 * and nothing here writes.
 */
package com.welraria.zbcloudwrite.business;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookColorPage;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookColorPage_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Media;
import com.welraria.zbcloudwrite.business.databasenew.DB_Media_Table;
import com.welraria.zbcloudwrite.model.BookMediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本媒体（视频、音频、图片、链接）
 */
public class BookMediaManager {

    /**
     * 书本自身页面上的媒体（relationId 为书本 id）
     */
    public static List<BookMediaModel> getMediaList(String bookId) {
        List<DB_Media> list = SQLite.select().from(DB_Media.class)
                .where(DB_Media_Table.relationId.eq(bookId))
                .and(DB_Media_Table.isDeleted.eq(0))
                .queryList();
        // The new ArrayList turns List<DB_Media> into List<BookMediaModel>, because Java generics
        // do not allow passing one as the other.
        return new ArrayList<>(list);
    }

    /**
     * 通过关联与书本相连的媒体：书本彩页（DB_BookColorPage）上的媒体，其 relationId 为彩页 id
     */
    public static List<BookMediaModel> getMediaListByRelationId(String id) {
        List<DB_BookColorPage> colorPages = SQLite.select().from(DB_BookColorPage.class)
                .where(DB_BookColorPage_Table.bookId.eq(id))
                .and(DB_BookColorPage_Table.isDeleted.eq(0))
                .queryList();
        // The colorPageId values are gathered first, then one IN query fetches media for all of
        // them. A media row comes back once even if its id appears twice in the list.
        List<String> ids = new ArrayList<>();
        for (DB_BookColorPage item : colorPages) {
            ids.add(item.getColorPageId());
        }
        List<DB_Media> list = SQLite.select().from(DB_Media.class)
                .where(DB_Media_Table.relationId.in(ids))
                .and(DB_Media_Table.isDeleted.eq(0))
                .queryList();
        return new ArrayList<>(list);
    }

    /**
     * 特殊页面上点中的媒体：同一点阵地址且 x<=px<x+w、y<=py<y+h，没有时返回 null
     */
    public static BookMediaModel getSpecialPageAction(String pageAddress, int x, int y) {
        List<DB_Media> list = SQLite.select().from(DB_Media.class)
                .where(DB_Media_Table.pageAddress.eq(pageAddress))
                .and(DB_Media_Table.isDeleted.eq(0))
                .queryList();
        // The first row in query order that contains the point wins. A row with w or h of 0 never
        // matches.
        for (DB_Media m : list) {
            if (m.getX() <= x && x < m.getX() + m.getW() && m.getY() <= y && y < m.getY() + m.getH()) {
                return m;
            }
        }
        return null;
    }
}
