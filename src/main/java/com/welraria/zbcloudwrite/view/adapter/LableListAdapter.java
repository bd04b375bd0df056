/*
 * Lists label groups for one record, each row showing the label name, how many entries carry it,
 * and an expandable two-column grid of those entries. Entries are fetched from LabelManager by
 * record id and label name on every bind and handed to a new IntheLabelAdapter, which calls back
 * into this adapter and into LabelListActivity when an entry's label is removed. The expand state
 * lives on each LabelListModel and is flipped by tapping the header.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.model.LabelListModel;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.view.activity.LabelListActivity;

import java.util.List;

public class LableListAdapter extends BaseQuickAdapter<LabelListModel, BaseViewHolder> {

    private List<LabelListModel> data;
    LabelListActivity labelListActivity;
    private String recordId;

    public LableListAdapter(List<LabelListModel> data,String recordId,LabelListActivity labelListActivity) {
        super(R.layout.item_lablelist, data);
        this.data = data;
        this.labelListActivity=labelListActivity;
        this.recordId=recordId;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelListModel item) {
        helper.setText(R.id.tv_label_title, item.getLabelName());

        RelativeLayout rlLabel = helper.getView(R.id.rl_label);
        TextView tvCount = helper.getView(R.id.tv_count);
        ImageView ivOpen = helper.getView(R.id.iv_open);

        List<LabelModel> list = LabelManager.getLabelList(recordId, item.getLabelName());

        // The count is the number of entries followed by the neirong string; for example, three
        // entries give "3" plus that text.
        tvCount.setText(list.size()+labelListActivity.getString(R.string.neirong));

        RecyclerView recycelerview = helper.getView(R.id.labeled_recycelerview);

        // The grid starts hidden and the isOpen flag below decides its final visibility, so a
        // recycled row never keeps another group's expand state.
        recycelerview.setVisibility(View.GONE);
        IntheLabelAdapter intheLabelAdapter = new IntheLabelAdapter(list,this,labelListActivity);
        recycelerview.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 2));
        recycelerview.setAdapter(intheLabelAdapter);
        intheLabelAdapter.notifyDataSetChanged();

        if (item.isOpen()) {
            recycelerview.setVisibility(View.VISIBLE);
            ivOpen.setImageResource(R.mipmap.icon_up);
        }else{
            recycelerview.setVisibility(View.GONE);
            ivOpen.setImageResource(R.mipmap.icon_down);
        }


        rlLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this row is redrawn after the flag flips; indexOf relies on equals, so if
                // two equal items exist the first one is refreshed.
                item.setIsOpen(!item.isOpen());

                LableListAdapter.this.notifyItemChanged(data.indexOf(item));
            }
        });

    }
}
