/*
 * Shows each OfflineStrokeActivity.OfflineMessage as one item_offline_message row, with its
 * getMessage() text in tv_message.
 */
package com.welraria.zbcloudwrite.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.view.activity.OfflineStrokeActivity;

import java.util.List;

public class OfflineMessageAdapter extends BaseQuickAdapter<OfflineStrokeActivity.OfflineMessage, BaseViewHolder> {


    List<OfflineStrokeActivity.OfflineMessage> messageList;

    /**
     * The list passed in becomes the base adapter's data, and each row is bound from one entry in
     * it.
     */
    public OfflineMessageAdapter(List<OfflineStrokeActivity.OfflineMessage> data) {
        super(R.layout.item_offline_message, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OfflineStrokeActivity.OfflineMessage item) {
        holder.setText(R.id.tv_message, item.getMessage());
    }
}
