/*
 * Adapter for RecordModel items inflated from item_preview. Its convert binds nothing, so each row
 * shows only what the layout itself defines.
 */
package com.welraria.zbcloudwrite.view.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.RecordModel;

import java.util.List;

public class PreviewAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {
    public PreviewAdapter(@Nullable List<RecordModel> data) {
        super(R.layout.item_preview,data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecordModel item) {

    }
}
