/*
 * Manages local book data: lookups by id or page address, download of a book package from the
 * server, and unpacking of that package into images and database rows. `syncData` combines these
 * steps for each synced book. Every write goes through `save`, which updates a row whose id
 * already exists and inserts it otherwise.
 */
package com.welraria.zbcloudwrite.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.common.ZBFileUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.databasenew.DB_Action;
import com.welraria.zbcloudwrite.business.databasenew.DB_Action_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Book;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookColorPage;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookColorPage_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Book_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Media;
import com.welraria.zbcloudwrite.business.databasenew.DB_Media_Table;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.PageListModel;
import com.welraria.zbcloudwrite.util.ZipUtil;

import java.io.File;
import java.util.List;

/**
 * 书本目录：本地书本、按点阵地址下载书本包、页面名称
 */
public class BookManager {

    /**
     * 本地书本详情，没有时返回 null
     */
    public static BookModel getDetail(String bookId) {
        return SQLite.select().from(DB_Book.class)
                .where(DB_Book_Table.id.eq(bookId))
                .querySingle();
    }

    /**
     * 查找页码范围包含该点阵地址的本地书本，没有时返回 null
     */
    public static BookModel isHasPageAddress(String pageAddress) {
        // Checks each non-deleted book in query order and returns the first one whose page range
        // contains the address.
        List<DB_Book> books = SQLite.select().from(DB_Book.class)
                .where(DB_Book_Table.isDeleted.eq(0))
                .queryList();
        for (DB_Book book : books) {
            // `GetPageNum` returns -1 when the address is outside this book's pages.
            if (ZBFormUtil.GetPageNum(book.getStartPageAddress(), book.getPageCount(), pageAddress) != -1) {
                return book;
            }
        }
        return null;
    }

    /**
     * 按点阵地址向服务器查询书本并下载书本包，返回本地包路径；没有对应书本或下载失败时返回 null
     */
    public static String getNetBook(String pageAddress) {
        ZBParams p = new ZBParams();
        p.addUrlParam("pageAddress", pageAddress);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.getNetBook, p);
        if (resultString.isSuccess()) {
            JSONObject data = JSONObject.parseObject(resultString.getResult()).getJSONObject("data");
            // The "data.url" value is appended to the server URL, and the package always lands at
            // the same path, DataPath/Book.zip.
            File file = ZBFileUtil.downloadFile(BusinessUtil.getServerUrl() + data.getString("url"), MyApp.DataPath() + "/Book.zip");
            if (file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * 解压书本包：页面图片放入 BookImagePath，book.json 中的书本、功能键、媒体和彩页写入数据库
     */
    public static boolean releaseNetBook(String bookPath) {
        // "book.json" is unpacked beside the page images and deleted afterwards in `finally`.
        String jsonPath = MyApp.BookImagePath() + "/book.json";
        try {
            ZipUtil.unZip(new File(bookPath), MyApp.BookImagePath());
            String text = ZBFileUtil.readAllText(jsonPath);
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            JSONObject json = JSONObject.parseObject(text);
            DB_Book book = json.getObject("book", DB_Book.class);
            // The book row is saved first, then its actions, media and colour pages, each as an
            // upsert by id.
            save(DB_Book.class, DB_Book_Table.id, book.getId(), book);
            for (DB_Action item : JSONArray.parseArray(json.getString("actionList"), DB_Action.class)) {
                save(DB_Action.class, DB_Action_Table.id, item.getId(), item);
            }
            for (DB_Media item : JSONArray.parseArray(json.getString("mediaList"), DB_Media.class)) {
                save(DB_Media.class, DB_Media_Table.id, item.getId(), item);
            }
            for (DB_BookColorPage item : JSONArray.parseArray(json.getString("colorPageList"), DB_BookColorPage.class)) {
                save(DB_BookColorPage.class, DB_BookColorPage_Table.id, item.getId(), item);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The JSON file and the package are deleted on success and on failure alike, so a
            // failed release needs a new download.
            ZBFileUtil.deleteFile(jsonPath);
            ZBFileUtil.deleteFile(bookPath);
        }
    }

    /**
     * 书本媒体的相关图片，返回图片键列表；请求失败时返回 null
     */
    public static List<String> getDetailImages(String bookId, String url) {
        ZBParams p = new ZBParams();
        p.addUrlParam("bookId", bookId);
        p.addUrlParam("url", url);
        ZBResultString resultString = BusinessUtil.getString(BusinessType.getDetailImages, p);
        if (resultString.isSuccess()) {
            PageListModel model = JSONObject.parseObject(resultString.getResult()).getObject("data", PageListModel.class);
            // Serializing and re-parsing turns the list values into plain strings.
            return JSONArray.parseArray(JSONObject.toJSONString(model.getListValue()), String.class);
        }
        return null;
    }

    /**
     * 页面显示名：headPage..tailPage 为正文页，从 1 开始编号（与笔的翻页、跳页范围一致）；
     * 正文前的页为 H1..，正文后的页为 T1..；超出 1..pageCount 为空
     */
    public static String getPageName(int page, int pageCount, int headPage, int tailPage) {
        // With pageCount 10, headPage 3 and tailPage 8: pages 1 and 2 give H1 and H2, page 3 gives
        // "1", page 8 gives "6", pages 9 and 10 give T1 and T2, and 0 or 11 give "".
        if (page < 1 || page > pageCount) {
            return "";
        }
        if (page < headPage) {
            return "H" + page;
        }
        if (page > tailPage) {
            return "T" + (page - tailPage);
        }
        return String.valueOf(page - headPage + 1);
    }

    /**
     * 同步下来的 BookData.txt（DB_Book 数组）：本机没有的书本先下载并解压书本包，有则更新，无则插入，返回处理的条数
     */
    public static int syncData(String bookDataJson) {
        List<DB_Book> books = JSONArray.parseArray(bookDataJson, DB_Book.class);
        if (books == null) {
            return 0;
        }
        for (DB_Book book : books) {
            // A download is tried only for books with no local row; when it returns null, only the
            // synced row is stored.
            String bookPath = getDetail(book.getId()) == null ? getNetBook(book.getStartPageAddress()) : null;
            if (bookPath != null) {
                releaseNetBook(bookPath);
            }
            // The synced row is saved after unpacking, so its values override the book row from
            // the package.
            save(DB_Book.class, DB_Book_Table.id, book.getId(), book);
        }
        // Counts the parsed entries, whether or not their downloads succeeded.
        return books.size();
    }

    private static <T extends BaseModel> void save(Class<T> table, Property<String> key, String id, T model) {
        // Upsert: `update` when a row with this id exists, `insert` otherwise.
        if (SQLite.select().from(table).where(key.eq(id)).querySingle() != null) {
            model.update();
        } else {
            model.insert();
        }
    }
}
