/*
 * Binds a list of country models into rows of the item_choose_country layout, one row per model,
 * showing each country's display name beside its code.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.NewCountryModel;

import java.util.List;

public class ChooseCountryAdapter extends BaseQuickAdapter<NewCountryModel, BaseViewHolder> {
    private List<NewCountryModel> data;
    public ChooseCountryAdapter(List<NewCountryModel> data) {
        super(R.layout.item_choose_country, data);
        this.data = data;
    }

    /**
     * Called by the base adapter for each visible row. It fills the two text views from the item
     * alone and carries no state from one row to the next.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewCountryModel item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView code = helper.getView(R.id.tv_code);
        name.setText(item.getDisplayCountry());
        code.setText(item.getCountryCode());
    }
}
