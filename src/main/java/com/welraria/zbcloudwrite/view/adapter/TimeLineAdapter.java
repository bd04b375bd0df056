/*
 * Binds timeline rows, one per StrokeModel, holding a record id (getR), a page (getN) and a time
 * (getUt). Each bind looks up the record to fill the name, book and page labels and to set a click
 * action that opens either the painting screen or the archived-record screen. The page image, the
 * day or night icon and the date and time texts are filled for every row. Stable ids come from
 * getItemId.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.ZBTimelineUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;

import java.util.List;

public class TimeLineAdapter extends BaseQuickAdapter<StrokeModel, BaseViewHolder> {
    /**
     * Used for string resources and as the intent's source context for the archived-record screen.
     */
    Context context;

    public TimeLineAdapter(List<StrokeModel> list, Context context) {
        super(R.layout.item_timeline, list);
        this.context = context;
    }

    /**
     * TimeLineFragment turns stable ids on: a row (a record page and its latest time) keeps its id
     * across refreshes, and the empty view has none.
     */
    @Override
    public long getItemId(int position) {
        StrokeModel item = getItem(position);
        // The id is the hash of record id, page and time joined by "_", for example "r1_3_1700"; a
        // newer latest time for the same page therefore yields a new id.
        return item == null ? RecyclerView.NO_ID : (item.getR() + "_" + item.getN() + "_" + item.getUt()).hashCode();
    }

    @Override
    protected void convert(BaseViewHolder holder, StrokeModel item) {

        TextView tvGuidang = holder.getView(R.id.tv_guidang);
        ImageView ivUrl = holder.getView(R.id.iv_url);
        ImageView ivState = holder.getView(R.id.iv_state);
        // The record is looked up anew on every bind, so label changes show as soon as rows
        // rebind.
        RecordModel recordModel=RecordManager.getDetail(item.getR());
        // When no record is found, the name, type, page and click handler are cleared. The image,
        // icon and time fields below are updated.
        if(recordModel!=null){
            if (recordModel.getIsStorage() == 0) {
                tvGuidang.setVisibility(View.GONE);
            } else {
                tvGuidang.setVisibility(View.VISIBLE);
            }
            ivUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs only when isFastClick returns true; otherwise the tap is
                    // ignored.
                    if(ZBClickLimitUtil.isFastClick()){
                        if (recordModel.getIsStorage() == 0) {
                            // An unarchived record becomes the pen's current record at this page
                            // before the painting screen opens.
                            ZBPenManager.setCurrentRecord(recordModel,item.getN());
                            AActivityBase.startPaintingActivity();
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK is required here because the activity is
                            // started from the application context rather than from an Activity.
                            Intent intent = new Intent(context, FilingContactActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("bookRecordId", recordModel.getRecordId());
                            intent.putExtra("page", item.getN());
                            MyApp.getInstance().startActivity(intent);
                        }
                    }

                }
            });
            holder.setText(R.id.tv_name,recordModel.getTitle());
            holder.setText(R.id.tv_type,recordModel.getBookModel().getBookName());
            holder.setText(R.id.tv_page,""+BookManager.getPageName(item.getN(), recordModel.getBookModel().getPageCount(), recordModel.getBookModel().getHeadPage(), recordModel.getBookModel().getTailPage()));


        } else {
            tvGuidang.setVisibility(View.GONE);
            // The listener is cleared so a recycled holder cannot open a previous row's record.
            ivUrl.setOnClickListener(null);
            holder.setText(R.id.tv_name, "");
            holder.setText(R.id.tv_type, "");
            holder.setText(R.id.tv_page, "");
        }
        // The image is requested by record id and page even when no record was found.
        ivUrl.setImageBitmap(PageStrokeUtil.getPageImage(item.getR(), item.getN(), new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String recordId, int page) {
                ivUrl.invalidate();
            }
        }));
        // Hours 7 through 18 show the sun and all others show the moon; for example 18:59 gives
        // hour 18 (sun), 19:00 gives moon, and 06:30 gives moon.
        if (ZBTimelineUtil.getTimeH(item.getUt()) >= 7 && ZBTimelineUtil.getTimeH(item.getUt()) < 19) {
            ivState.setImageResource(R.mipmap.m_sun);
        } else {
            ivState.setImageResource(R.mipmap.m_moon);
        }
        Log.e("时间", ZBTimelineUtil.getTimeH(item.getUt()) + "");
        // The year number is followed by the localized year suffix string.
        holder.setText(R.id.tv_year, ZBTimelineUtil.getTimeY(item.getUt()) + context.getString(R.string.year));
        holder.setText(R.id.tv_date, ZBTimelineUtil.getTimeTextMD(item.getUt()));
        holder.setText(R.id.tv_time, ZBTimelineUtil.getTimeHM(item.getUt()));

    }
}
