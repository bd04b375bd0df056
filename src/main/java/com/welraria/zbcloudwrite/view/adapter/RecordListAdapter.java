/*
 * Shows record groups. Each BookRecordMapModel row holds a three-column grid of its records, drawn
 * by a nested RecordSubListAdapter. While the fragment is in manage mode, tapping a record toggles
 * it in the public listStroage selection and flips its checkbox icon. Outside manage mode, the tap
 * sets the record as the pen manager's current record and opens the painting screen. The selection
 * is one list shared by every group, and a group's entries are removed whenever that group is
 * bound again.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.BookRecordMapModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.fragment.RecordListFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseQuickAdapter<BookRecordMapModel, BaseViewHolder> {
    /**
     * Selected records from all groups. Membership is tested with contains and remove, so it
     * follows RecordModel equality.
     */
    public List<RecordModel> listStroage = new ArrayList<RecordModel>();
    List<BookRecordMapModel> hashMap;
    RecordListFragment recordListFragment;
    public RecordListAdapter(RecordListFragment recordListFragment, @Nullable List<BookRecordMapModel> data) {
        super(R.layout.item_record_list, data);
        this.hashMap = data;
        this.recordListFragment = recordListFragment;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BookRecordMapModel item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);

        // A new layout manager and child adapter are created on every bind, so a recycled row
        // never shows the previous group's grid.
        GridLayoutManager layoutManager = new GridLayoutManager(MyApp.getInstance(),3);
        recyclerView.setLayoutManager(layoutManager);
        RecordSubListAdapter recordSubListAdapter = new RecordSubListAdapter(recordListFragment, item.getList());
        recyclerView.setAdapter(recordSubListAdapter);
        // Only this group's records are dropped on a group bind; other groups keep their selection.
        listStroage.removeAll(item.getList());
        recordSubListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The checkbox is looked up inside the tapped cell, so its icon can change without
                // rebinding the grid.
                ImageView iv_checkbox = view.findViewById(R.id.iv_checkbox);

                if (recordListFragment.isBeginManage() == true) {
                    // 当前处于管理状态
                    if (listStroage.contains(item.getList().get(position))) {
                        listStroage.remove(item.getList().get(position));
                        iv_checkbox.setImageResource(R.mipmap.icon_slicesno);
                    } else {
                        listStroage.add(item.getList().get(position));
                        iv_checkbox.setImageResource(R.mipmap.icon_slices);
                    }

                } else {
                    //当前不处于管理状态，启动绘画界面,
                    openPaintingActivity(item.getList().get(position));
                }
            }
        });
        recordSubListAdapter.notifyDataSetChanged();
    }

    private void openPaintingActivity(RecordModel model) {
        // Repeated taps that ZBClickLimitUtil rejects do not open the painting screen.
        if (!ZBClickLimitUtil.isFastClick()) {
            return;
        }
        // Example: if the record's latest stroke has getN of 3, 3 is passed with the record; a
        // record with no stroke passes 1.
        StrokeModel strokeModel = StrokeManager.getRecentStroke(model.getRecordId());
        ZBPenManager.setCurrentRecord(model, strokeModel != null ? strokeModel.getN() : 1);
        AActivityBase.startPaintingActivity();
    }

}
