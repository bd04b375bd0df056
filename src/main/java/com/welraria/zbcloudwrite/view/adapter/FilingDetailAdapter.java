/*
 * Fills one grid cell per record with a cover thumbnail, the record title and a selection
 * checkbox. The checkbox reflects the owning FilingActivity's manage-mode flag and its listStroage
 * list, which FilingAdapter's click handler changes, so a rebind always shows the current
 * selection.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.view.activity.FilingActivity;

import java.util.List;

public class FilingDetailAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {

    FilingActivity filingActivity;

    public FilingDetailAdapter(List<RecordModel> list, FilingActivity filingActivity) {
        super(R.layout.item_filing_detail, list);
        this.filingActivity = filingActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordModel item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);

        // The cover path is built from the book id; for example, id 7 gives BookImagePath() +
        // "/min_7_cover.png".
        ZBBitmapUtil.setBitmapToImageView(MyApp.BookImagePath() + "/min_" + item.getBookModel().getId()+ "_cover.png", iv_cover);

        helper.setText(R.id.tv_name, item.getTitle());

        ImageView ivCheckbox = helper.getView(R.id.iv_checkbox);

        // The checkbox is shown only in manage mode and is checked when listStroage contains this
        // record; outside manage mode it is GONE, so it takes no layout space.
        if (filingActivity.isBeginManage()) {
            ivCheckbox.setVisibility(View.VISIBLE);
            if(filingActivity.listStroage.contains(item)) {
                ivCheckbox.setImageResource(R.mipmap.icon_slices);
            }else {
                ivCheckbox.setImageResource(R.mipmap.icon_slicesno);
            }
        }else {
            ivCheckbox.setVisibility(View.GONE);

        }

    }
}
