/*
 * Inflates item_qun_task_statistical for each string in the list but binds nothing from the item,
 * so every row shows only the layout's own static content.
 */
package com.welraria.zbcloudwrite.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;

import java.util.List;

public class QunTaskStatisticalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public QunTaskStatisticalAdapter(List<String> data) {
        super(R.layout.item_qun_task_statistical, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
