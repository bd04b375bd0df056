/*
 * Lists records to choose from, each with its thumbnail of page pageNum and a checkbox marking the
 * record at selectedPosition.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;

import java.util.List;

/**
 * @方法功能：跨册选择本adapter
 */

public class ChooseRecordAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {
    public String sfid = null;
    /**
     * -1 means nothing is chosen; otherwise it is an index into recordModelList, set from outside
     * the adapter.
     */
    public int selectedPosition = -1;
    List<RecordModel> recordModelList;
    public int pageNum;

    public ChooseRecordAdapter(List<RecordModel> recordModelList, int pageNum) {
        super(R.layout.item_chooserecord, recordModelList);
        this.recordModelList = recordModelList;
        this.pageNum = pageNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordModel item) {
        ImageView iv_url = helper.getView(R.id.iv_url);
        ImageView iv_checkbox = helper.getView(R.id.iv_checkbox);
        helper.setText(R.id.tv_name, item.getTitle());
        iv_url.setImageBitmap(PageStrokeUtil.getPageImage(item.getRecordId(), pageNum, null));
        iv_checkbox.setImageResource(R.mipmap.icon_slicesno);
        // Matched by record id rather than row index, so every row sharing the chosen record's id
        // shows the checked icon; the unchecked icon is set first so recycled rows reset.
        if (selectedPosition != -1 && recordModelList.get(selectedPosition).getRecordId().equals(item.getRecordId())) {
            iv_checkbox.setImageResource(R.mipmap.icon_slices);
        }

    }
}
