/*
 * Shows every known label name as a tappable chip. A sentinel string is kept as the last entry and
 * renders as the add-label button instead of a chip. Tapping a chip toggles that label on the
 * LabelActivity's current page, then refills the activity's allLabelList and currentPageLabels
 * from LabelManager and redraws. Chips whose name appears in the labelModels list given at
 * construction are highlighted in the primary color.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.view.activity.LabelActivity;

import java.util.List;
import java.util.stream.Collectors;

public class LabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    List<LabelModel> labelModels;
    LabelActivity labelActivity;

    public LabelAdapter(List<String> list, List<LabelModel> labelModels, LabelActivity labelActivity) {
        super(R.layout.item_label, list);
        this.labelModels=labelModels;
        this.labelActivity=labelActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        TextView tvLabel = helper.getView(R.id.tv_label);
        ImageView ivLabel = helper.getView(R.id.iv_label);

        // Sentinel entry that stands for the "add label" button
        if (item.equals("@$%^&*%#@$%^&%@$%^&*%#$#@*%#$#@%@$%^&*%#$#@%@$%^&*%#$#@%#@%")) {
            // The sentinel row hides the text and shows only the add icon, whose tap is handed to
            // labelActivity.labelNameAdd.
            tvLabel.setVisibility(View.GONE);
            ivLabel.setVisibility(View.VISIBLE);

            ivLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    labelActivity.labelNameAdd();
                }
            });

        } else {
            tvLabel.setText(item);
            tvLabel.setVisibility(View.VISIBLE);
            ivLabel.setVisibility(View.GONE);

            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The label counts as present on the page when any entry in currentPageLabels
                    // has this name; that decides between removing and creating.
                    List<LabelModel> listLabel=labelActivity.currentPageLabels.stream().filter(m -> m.getLabelName().equals(item)).collect(Collectors.toList());

                    if(listLabel!=null && listLabel.size()>0)
                    {
                        // 删除标签
                        LabelManager.removeLabel(labelActivity.recordId,labelActivity.currentPage,item);
                    }else {
                        // 添加标签
                        LabelManager.createLabel(labelActivity.recordId,labelActivity.currentPage,item);
                    }

                    // allLabelList is rebuilt from LabelManager, and the sentinel is appended
                    // again so the add button stays last after names are added or removed.
                    labelActivity.allLabelList.clear();
                    labelActivity.allLabelList.addAll( LabelManager.getLabelNameList());
                    labelActivity.allLabelList.add("@$%^&*%#@$%^&%@$%^&*%#$#@*%#$#@%@$%^&*%#$#@%@$%^&*%#$#@%#@%");

                    // currentPageLabels is reloaded, so the next tap sees the updated state of the
                    // page.
                    labelActivity.currentPageLabels.clear();
                    labelActivity.currentPageLabels.addAll(LabelManager.getLabelList(labelActivity.recordId,labelActivity.currentPage));
                    notifyDataSetChanged();
                }
            });


        }

        // Highlighting is applied only when labelModels is non-null; otherwise the chip keeps its
        // previous colors. It is also applied to the sentinel row, where tvLabel is hidden.
        if(labelModels!=null){
            List<LabelModel> listLabel= labelModels.stream().filter(m -> m.getLabelName().equals(item)).collect(Collectors.toList());

            if (listLabel!=null && listLabel.size()>0){

                tvLabel.setTextColor(MyApp.getInstance().getColor(R.color.colorPrimary));
                tvLabel.setBackground(MyApp.getInstance().getDrawable(R.drawable.shape_conor_green2));

            }else {
                tvLabel.setTextColor(MyApp.getInstance().getColor(R.color.color_66));
                tvLabel.setBackground(MyApp.getInstance().getDrawable(R.drawable.shape_home_search));
            }
        }

    }

}
