/*
 * Shows archived records as groups, one row per group, each holding a nested three-column grid
 * driven by a fresh FilingDetailAdapter over that group's record list. Selection state is not
 * stored here but in the FilingActivity passed in: its manage-mode flag and its listStroage list
 * are read and changed by the grid's click handler. FilingDetailAdapter reads that same list when
 * it binds, so checkbox icons stay right after rows are recycled or rebound. Outside manage mode,
 * a tap opens FilingContactActivity for the tapped record.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.BookRecordMapModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.view.activity.FilingActivity;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;

import java.util.List;

public class FilingAdapter extends BaseQuickAdapter<BookRecordMapModel, BaseViewHolder> {
    List<BookRecordMapModel> data;
    FilingActivity filingActivity;

    public FilingAdapter(List<BookRecordMapModel> data, FilingActivity filingActivity) {
        super(R.layout.item_record_list, data);
        this.data = data;
        this.filingActivity = filingActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookRecordMapModel item) {
        RecyclerView recyclerview = helper.getView(R.id.recyclerview);

        // A new child adapter is built on every bind, so the grid always reflects the current
        // item's list even when the row view is reused for another group.
        FilingDetailAdapter filingDetailAdapter = new FilingDetailAdapter(item.getList(), filingActivity);

        recyclerview.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3));

        recyclerview.setAdapter(filingDetailAdapter);

        filingDetailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The checkbox is looked up inside the tapped cell, so only that cell's icon is
                // updated here; other cells change only when they are rebound.
                ImageView ivCheckbox=view.findViewById(R.id.iv_checkbox);
                if (filingActivity.isBeginManage())   {
                    // Tapping toggles membership: a selected record is removed and shown
                    // unchecked, an unselected one is added and shown checked.
                    if(filingActivity.listStroage.contains(item.getList().get(position))) {
                        filingActivity.listStroage.remove(item.getList().get(position));
                        ivCheckbox.setImageResource(R.mipmap.icon_slicesno);
                    }else {
                        filingActivity.listStroage.add(item.getList().get(position));
                        ivCheckbox.setImageResource(R.mipmap.icon_slices);
                    }
                    // Rename is enabled only for exactly one selected record; for example,
                    // selecting a second record makes the size 2, which disables ll_rename and
                    // shows the greyed icon, and deselecting it again re-enables rename.
                    if (filingActivity.listStroage.size()==1){
                        filingActivity.ll_rename.setClickable(true);
                        filingActivity.iv_mingming.setImageResource(R.mipmap.rename);
                    }else {
                        filingActivity.ll_rename.setClickable(false);
                        filingActivity.iv_mingming.setImageResource(R.mipmap.renamef);
                    }

                    // Returning here keeps a manage-mode tap from also opening the record.
                    return;
                }
                // Navigation goes ahead only when isFastClick returns true, so rapid repeated taps
                // do not start the activity several times.
                if (!ZBClickLimitUtil.isFastClick()) {
                    return;
                }

                Intent intent = new Intent(mContext, FilingContactActivity.class);
                // The list element is cast to RecordModel and only its record id is passed;
                // FilingContactActivity receives it under the extra key bookRecordId.
                intent.putExtra("bookRecordId", ((RecordModel) item.getList().get(position)).getRecordId());
                mContext.startActivity(intent);
            }
        });
        filingDetailAdapter.notifyDataSetChanged();
    }
}
