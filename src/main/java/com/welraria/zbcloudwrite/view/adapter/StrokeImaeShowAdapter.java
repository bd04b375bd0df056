/*
 * Binds one row per page number of a recorded book into item_stroke_page_show: a thumbnail of the
 * page's strokes, its page name, the time of its latest stroke and a selection check icon. The
 * selection belongs to the MultiPageShareActivity passed in. Binds read its getSelectedPages(),
 * and taps change that collection, call bindSelectedPages with the record, then refresh all rows.
 * The binding matches MultiPageShareAdapter except for the inflated layout.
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

public class StrokeImaeShowAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    RecordModel recordModel;
    private ImageView ivUrl;
    private TextView tvPage;
    private TextView tvTime;
    private ImageView ivCk;
     List<Integer> data;
    MultiPageShareActivity multiPageShareActivity;
    public StrokeImaeShowAdapter(List<Integer> data, RecordModel recordModel, MultiPageShareActivity multiPageShareActivity) {
        super(R.layout.item_stroke_page_show, data);
        this.recordModel=recordModel;
        this.multiPageShareActivity=multiPageShareActivity;
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ivUrl = helper.getView(R.id.iv_url);
        ivCk = helper.getView(R.id.iv_ck);
        tvPage = helper.getView(R.id.tv_page);
        tvTime = helper.getView(R.id.tv_time);
        LogUtils.e(item+"");
        String strPage= BookManager.getPageName(item,recordModel.getBookModel().getPageCount(),recordModel.getBookModel().getHeadPage(),recordModel.getBookModel().getTailPage());
        // ivUrl is overwritten by each later bind, so this row's view is kept in a final local.
        // The change callback then invalidates the image that belongs to this page.
        final ImageView rowImage = ivUrl;
        ivUrl.setImageBitmap(PageStrokeUtil.getPageImage(recordModel.getRecordId(), item, new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String bookRecordId, int page) {
                rowImage.invalidate();
            }
        }));

        helper.setText(R.id.tv_page, strPage+"");
        StrokeModel strokeModel = StrokeManager.getPageLastStroke(recordModel.getRecordId(), item);
        // Pages without any stroke show the no_stroke string in the time slot instead of a
        // timestamp.
        if (strokeModel != null) {
            // The latest stroke's getUt() is printed to the minute, as year-month-day
            // hours:minutes.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            helper.setText(R.id.tv_time, ft.format(strokeModel.getUt()));
        }
        else {
            helper.setText(R.id.tv_time, MyApp.getInstance().getString(R.string.no_stroke));
        }
        // The icon is forced visible on every bind. It is then set to the filled image if this
        // page is selected, or the empty one if not.
        ivCk.setVisibility(View.VISIBLE);
        if(multiPageShareActivity.getSelectedPages().contains(item)){
            ivCk.setImageResource(R.mipmap.icon_slices);
            LogUtils.e("icon_slices");
        }else {
            ivCk.setImageResource(R.mipmap.icon_slicesno);
            LogUtils.e("icon_slicesNo");
        }
        ivCk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("ivCk");
                // Because item is an Integer object, contains and remove compare page numbers by
                // value rather than treating the number as a position.
                if(multiPageShareActivity.getSelectedPages().contains(item)){
                    multiPageShareActivity.getSelectedPages().remove(item);
                    multiPageShareActivity.bindSelectedPages(recordModel);
                } else {
                    multiPageShareActivity.getSelectedPages().add(item);
                    multiPageShareActivity.bindSelectedPages(recordModel);
                }
                // Every row is rebound so that all check icons match the updated selection.
                notifyDataSetChanged();
            }
        });
    }

}
