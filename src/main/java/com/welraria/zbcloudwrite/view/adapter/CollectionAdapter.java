/*
 * Binds collected pages, each a record id and page number, to rows showing the record's title,
 * book name, page name, a page thumbnail and the update time. The constructor chosen fixes which
 * of three hosts the adapter serves, and the remove button calls back into whichever host is set
 * so it can reload. Record details come from RecordManager.getDetail, and the thumbnail comes from
 * PageStrokeUtil with a callback that redraws the view when the page image changes.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.CollectionModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.util.ZBTimelineUtil;
import com.welraria.zbcloudwrite.view.activity.BookMarkActivity;
import com.welraria.zbcloudwrite.view.activity.CollectionListActivity;
import com.welraria.zbcloudwrite.view.fragment.RecentCollectFragment;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<CollectionModel, BaseViewHolder> {
    List<CollectionModel> data;
    CollectionListActivity collectListActivity;
    RecentCollectFragment recentlyCollectFragment;
    BookMarkActivity bookMarkActivity;

    /**
     * Each constructor sets exactly one host field and leaves the other two null; convert tests
     * them to pick the refresh call and which texts to show.
     */
    public CollectionAdapter(CollectionListActivity collectListActivity, List<CollectionModel> data) {
        super(R.layout.item_collection_list, data);
        this.data = data;
        this.collectListActivity = collectListActivity;
    }

    public CollectionAdapter(BookMarkActivity bookMarkActivity, List<CollectionModel> data) {
        super(R.layout.item_collection_list, data);
        this.data = data;
        this.bookMarkActivity = bookMarkActivity;
    }

    public CollectionAdapter(RecentCollectFragment recentlyCollectFragment, List<CollectionModel> date) {
        super(R.layout.item_collection_list, date);
        this.data = date;
        this.recentlyCollectFragment = recentlyCollectFragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CollectionModel item) {
        final TextView tv_guidang = helper.getView(R.id.tv_guidang);
        final ImageView iv_url = helper.getView(R.id.iv_url);

        // Removes this record and page from the collection, then asks the host to reload, checking
        // the fragment first, then the list activity, then the bookmark activity.
        helper.getView(R.id.iv_coll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectionManager.delCollection(item.getRecordId(), item.getPageNum());
                if (recentlyCollectFragment != null) {
                    recentlyCollectFragment.refreshList();
                } else if (collectListActivity != null)
                    collectListActivity.getData();
                else if (bookMarkActivity != null)
                    bookMarkActivity.notyfi();
                // Redraws all rows from the adapter's data after the host callback.
                notifyDataSetChanged();
            }
        });


        RecordModel record = RecordManager.getDetail(item.getRecordId());
        // Without a record or its book, the name, type, page and archive label keep whatever the
        // recycled row last showed.
        if (record != null && record.getBookModel() != null) {

            // An isStorage of 0 hides the archive label; any other value shows it.
            if (record.getIsStorage() == 0) {
                //是否隐藏归档
                tv_guidang.setVisibility(View.GONE);
            } else {
                tv_guidang.setVisibility(View.VISIBLE);

            }
            helper.setText(R.id.tv_name, record.getTitle());
            helper.setText(R.id.tv_type, record.getBookModel().getBookName());
            helper.setText(R.id.tv_page,
                    BookManager.getPageName(item.getPageNum(),
                            record.getBookModel().getPageCount(),
                            record.getBookModel().getHeadPage(),
                            record.getBookModel().getTailPage()) + "");
        }
        // Under the collection list activity the record title and book name are hidden; the other
        // two hosts show them.
        if (collectListActivity != null) {
            helper.setVisible(R.id.tv_name, false);
            helper.setVisible(R.id.tv_type, false);
        } else {
            helper.setVisible(R.id.tv_name, true);
            helper.setVisible(R.id.tv_type, true);
        }
        // iv_url is captured by the callback; when the page image changes the view is only
        // invalidated, not handed a new bitmap.
        iv_url.setImageBitmap(PageStrokeUtil.getPageImage(item.getRecordId(), item.getPageNum(), new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String recordId, int pageNum) {
                iv_url.invalidate();
            }
        }));

        // updateTime is turned into text and parsed as a long, so its text must be digits only or
        // parseLong throws.
        helper.setText(R.id.tv_date, ZBTimelineUtil.getTimeYMDHMS(Long.parseLong(item.getUpdateTime().toString())));
    }
}
