/*
 * Binds each search hit, a LabelModel naming a record and a page, to a row, and sends a tap on the
 * page thumbnail either to FilingContactActivity or to the painting screen. convert fetches the
 * RecordModel once and reuses it for the storage tag, the titles and the page label. The thumbnail
 * and the last-write time come from PageStrokeUtil and StrokeManager, keyed by the same record id
 * and page number.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<LabelModel, BaseViewHolder> {
    List<LabelModel> data;
    Context context;
    public SearchResultAdapter(List<LabelModel> data, Context context) {
        super(R.layout.item_searchresult,data);
        this.data=data;
        this.context= context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final LabelModel item) {
        final RecordModel record= RecordManager.getDetail(item.getRecordId());
        final TextView tvStorage= holder.getView(R.id.tv_guidang);
        final ImageView  iv_url= holder.getView(R.id.iv_url);
        // The callback invalidates this ImageView when PageStrokeUtil reports that the page image
        // changed, so the row repaints without being bound again.
        iv_url.setImageBitmap(PageStrokeUtil.getPageImage(item.getRecordId(), item.getPageNum(), new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String outFile, int page) {
                iv_url.invalidate();
            }
        }));
        // With no record, the title, book name, storage tag and page label keep whatever the
        // recycled holder last showed.
        if(record!=null){
            //判断是否是归档图片
            if(record.getIsStorage()==0){
                // A flag of 0 hides the tag and any other value shows it, but the click handler
                // below opens FilingContactActivity only for exactly 1.
                tvStorage.setVisibility(View.GONE);
            }else{
                tvStorage.setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_name,record.getTitle());
            holder.setText(R.id.tv_type,record.getBookModel().getBookName());
        }
        holder.setText(R.id.tv_label,item.getLabelName());
        if(record!=null){
            holder.setText(R.id.tv_page, BookManager.getPageName(item.getPageNum(), record.getBookModel().getPageCount(), record.getBookModel().getHeadPage(), record.getBookModel().getTailPage()));
        }
        final StrokeModel pageLastStroke = StrokeManager.getPageLastStroke(item.getRecordId(), item.getPageNum());
        if(pageLastStroke!=null){
            //设置书写时间
            String strDate="yyyy-MM-dd HH:mm";
            // SimpleDateFormat.format accepts a Date or a Number of milliseconds, so getUt must
            // return one of those; the pattern gives the time to the minute.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat(strDate);
            String date= simpleDateFormat.format(pageLastStroke.getUt());
            holder.setText(R.id.tv_date,date);
        }else{
            holder.setText(R.id.tv_date,MyApp.getInstance().getString(R.string.no_stroke));

        }
        iv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is handled only when isFastClick returns true and the record was found
                // when the row was bound.
                if(ZBClickLimitUtil.isFastClick()){
                    if(record!=null){
                        if(record.getIsStorage()==1){
                            // The launch goes through MyApp.getInstance() rather than through an
                            // Activity, and startActivity from a non-Activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent=new Intent(context, FilingContactActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("bookRecordId",item.getRecordId());
                            intent.putExtra("page",item.getPageNum());
                            MyApp.getInstance().startActivity(intent);
                        }else{
                            // setCurrentRecord runs first, so the record and page are already set
                            // in ZBPenManager when the painting screen starts.
                            ZBPenManager.setCurrentRecord(record,item.getPageNum());
                            AActivityBase.startPaintingActivity();
                        }
                    }
                }
            }
        });
    }
}
