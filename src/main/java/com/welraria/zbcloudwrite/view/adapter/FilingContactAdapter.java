/*
 * Binds one page tile per Integer in the list, with each Integer taken as a page number of the
 * single RecordModel given at construction. Each tile shows a page image from PageStrokeUtil, a
 * display name from BookManager built from the book's page count and head and tail pages, and the
 * time of the page's last stroke.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class FilingContactAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    List<Integer> data;
    RecordModel recordModel;

    public FilingContactAdapter(List<Integer> data, RecordModel recordModel) {
        super(R.layout.item_filingcontact, data);
        this.data = data;
        this.recordModel = recordModel;
    }

    @Override
    protected void convert(BaseViewHolder helper,  Integer item) {
        ImageView iv_url = helper.getView(R.id.iv_url);

        final String pageName = BookManager.getPageName(item, recordModel.getBookModel().getPageCount(),
                recordModel.getBookModel().getHeadPage(),
                recordModel.getBookModel().getTailPage());

        // The callback invalidates the ImageView when PageStrokeUtil reports a change for this
        // page, so the bitmap set below gets redrawn in place.
        Bitmap bitmap = PageStrokeUtil.getPageImage(recordModel.getRecordId(), item, new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String recordId, int pageNum) {
                iv_url.invalidate();
            }
        });
        iv_url.setImageBitmap(bitmap);
        helper.setText(R.id.tv_page, "" + pageName);
        // The stroke lookup takes the list entry at index item-1, so item must lie between 1 and
        // data.size(); for example, with data [1, 2, 3] and item 2 it reads data.get(1), which is
        // 2.
        StrokeModel strokeModel = StrokeManager.getPageLastStroke(recordModel.getRecordId(),data.get(item-1));
        // Pages with no strokes show the no_stroke string instead of a time; otherwise the last
        // stroke's time is formatted with minute precision.
        if (strokeModel!=null){
            helper.setText(R.id.tv_time,  new SimpleDateFormat("yyyy-MM-dd HH:mm").format(strokeModel.getUt()));
        }else {
            helper.setText(R.id.tv_time,  MyApp.getInstance().getString(R.string.no_stroke));
        }
    }
}
