/*
 * Adapter, despite its name, that renders label names as chips from item_label. One fixed sentinel
 * string is shown as a plus chip whose click calls labelNameAdd on the labelActivity field; every
 * other item shows its own text. When labelModels is given, a chip whose text equals some model's
 * label name gets the primary color on the green rounded background. All other chips get gray text
 * on the search background.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.view.activity.LabelActivity;

import java.util.List;
import java.util.stream.Collectors;

public class SearchLabelActivity extends BaseQuickAdapter<String, BaseViewHolder> {
    List<LabelModel> labelModels;
    LabelActivity labelActivity;
    /**
     * labelModels may be null; in that case bind leaves the chip colors as the layout or a
     * recycled view had them.
     */
    public SearchLabelActivity(@Nullable List<String> data, List<LabelModel> labelModels) {
        super(R.layout.item_label, data);
        this.labelModels= labelModels;
        this.labelActivity = labelActivity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView tv_label = helper.getView(R.id.tv_label);
        // placeholder entry rendered as the "add label" button
        if (item.equals("@$%^&*%#$#@%")) {
            tv_label.setText("+");
            tv_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    labelActivity.labelNameAdd();
                }
            });
        } else {
            tv_label.setText(item);
        }
        if (labelModels != null) {
            // The match is an exact, case-sensitive equals on getLabelName, and the sentinel item
            // is tested the same way as any other text.
            List<LabelModel> collect = labelModels.stream().filter(model -> model.getLabelName().equals(item)).collect(Collectors.toList());
            // A single matching model is enough to mark the chip as selected.
            if (collect != null && collect.size() > 0) {
                tv_label.setTextColor(MyApp.getInstance().getColor(R.color.colorPrimary));
                tv_label.setBackground(MyApp.getInstance().getDrawable(R.drawable.shape_conor_green2));
            } else {
                tv_label.setTextColor(MyApp.getInstance().getColor(R.color.color_66));
                tv_label.setBackground(MyApp.getInstance().getDrawable(R.drawable.shape_home_search));
            }
        }
    }
}
