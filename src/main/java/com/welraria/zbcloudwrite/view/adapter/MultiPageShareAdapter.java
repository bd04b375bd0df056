/*
 * Shows one row per page number of a recorded book, with a page thumbnail, a page label, the time
 * of the page's latest stroke and a check icon. The selection is owned by the share activity
 * passed in, not by the adapter. Each bind reads getSelectedPages() to pick the icon. A tap
 * changes that collection, calls bindSelectedPages with the record, then redraws every row.
 * recordModel supplies the record id for stroke and image lookups and the book model used to name
 * pages.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.view.activity.MultiPageShareActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class MultiPageShareAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    RecordModel recordModel;
    private ImageView ivUrl;
    private TextView tvPage;
    private TextView tvTime;
    private ImageView ivCk;
    List<Integer> data;
    MultiPageShareActivity multiPageShareActivity;

    public MultiPageShareAdapter(List<Integer> data, RecordModel recordModel, MultiPageShareActivity multiPageShareActivity) {
        super(R.layout.item_multi_page, data);
        this.recordModel = recordModel;
        this.multiPageShareActivity = multiPageShareActivity;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ivUrl = helper.getView(R.id.iv_url);
        ivCk = helper.getView(R.id.iv_ck);
        tvPage = helper.getView(R.id.tv_page);
        tvTime = helper.getView(R.id.tv_time);
        LogUtils.e(item + "");
        String strPage = BookManager.getPageName(item, recordModel.getBookModel().getPageCount(), recordModel.getBookModel().getHeadPage(), recordModel.getBookModel().getTailPage());
        // The ivUrl field is reassigned on every bind, so the callback captures this row's view in
        // a local. That way a later change to the page bitmap invalidates the right image.
        final ImageView rowImage = ivUrl;
        ivUrl.setImageBitmap(PageStrokeUtil.getPageImage(recordModel.getRecordId(), item, new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String bookRecordId, int page) {
                rowImage.invalidate();
            }
        }));

        helper.setText(R.id.tv_page, strPage + "");
        StrokeModel strokeModel = StrokeManager.getPageLastStroke(recordModel.getRecordId(), item);
        // When the page has no stroke yet, the time slot shows the no_stroke string instead of a
        // timestamp.
        if (strokeModel != null) {
            // Formats getUt() as year-month-day hours:minutes, dropping seconds.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            helper.setText(R.id.tv_time, ft.format(strokeModel.getUt()));
        } else {
            helper.setText(R.id.tv_time, MyApp.getInstance().getString(R.string.no_stroke));
        }
        // The check icon is made visible on every bind. It is then set to the filled or empty
        // image depending on whether this page number is in the activity's selection.
        ivCk.setVisibility(View.VISIBLE);
        if (multiPageShareActivity.getSelectedPages().contains(item)) {
            ivCk.setImageResource(R.mipmap.icon_slices);
            LogUtils.e("icon_slices");
        } else {
            ivCk.setImageResource(R.mipmap.icon_slicesno);
            LogUtils.e("icon_slicesNo");
        }
        ivCk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("ivCk");
                // item is a boxed Integer, so contains and remove match the page number by value,
                // never as a list index.
                if (multiPageShareActivity.getSelectedPages().contains(item)) {
                    multiPageShareActivity.getSelectedPages().remove(item);
                    multiPageShareActivity.bindSelectedPages(recordModel);
                } else {
                    multiPageShareActivity.getSelectedPages().add(item);
                    multiPageShareActivity.bindSelectedPages(recordModel);
                }
                // Rebinds all rows so every check icon reflects the changed selection.
                notifyDataSetChanged();
            }
        });
    }

}
