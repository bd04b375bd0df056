/*
 * Shows one row per page number of a single record: an archived label, the rendered page image,
 * the time of that page's last stroke, and the book's page name. The page image comes from
 * PageStrokeUtil, which calls back to redraw the view when the image changes.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class StrokeListAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    List<Integer> data;
    RecordModel recordModel;

    public StrokeListAdapter(RecordModel recordDetail, List<Integer> data) {
        super(R.layout.item_stroke_list, data);
        this.data = data;
        recordModel = recordDetail;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        TextView tvGuidang = holder.getView(R.id.tv_guidang);
        ImageView ivUrl = holder.getView(R.id.iv_url);
        // An isStorage value of 0 hides the archived label; any other value shows it.
        if (recordModel.getIsStorage() == 0) {
            tvGuidang.setVisibility(View.GONE);
        } else {
            tvGuidang.setVisibility(View.VISIBLE);
        }
        ivUrl.setImageBitmap(PageStrokeUtil.getPageImage(recordModel.getRecordId(), item, new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String recordId, int page) {
                // Redraws the view whose bitmap was set below when PageStrokeUtil reports the page
                // image changed.
                ivUrl.invalidate();
            }
        }));

        StrokeModel strokeModel =StrokeManager.getPageLastStroke(recordModel.getRecordId(), item);
        if(strokeModel!=null){
            // Formats the last stroke's time, for example 2024/03/05 14:07, at minute precision.
            holder.setText(R.id.tv_date,new SimpleDateFormat("yyyy/MM/dd HH:mm").format(strokeModel.getUt()));
        }else{
            // Pages without strokes get an empty date, which also clears text left on a recycled
            // holder.
            holder.setText(R.id.tv_date,"");
        }
        // The shown name is derived from the page number and the book's page count, head page and
        // tail page rather than being the raw index.
        holder.setText(R.id.tv_page,""+ BookManager.getPageName(item,recordModel.getBookModel().getPageCount(),recordModel.getBookModel().getHeadPage(),recordModel.getBookModel().getTailPage()));
    }
}
