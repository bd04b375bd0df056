/*
 * Shows each BookMarkModel as an item_mycollect row with its name and a count, which is the size
 * of its collection list followed by the neirong string. When the adapter is built with a
 * MyCollectFragment, that fragment controls the checkbox: isBianJi() decides whether it shows, and
 * membership in its listMark decides which icon it shows. Rows pick up changes to either only when
 * they are bound again. The divider is hidden on the last row.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.view.fragment.MyCollectFragment;

import java.util.List;

public class MyCollectAdapter extends BaseQuickAdapter<BookMarkModel, BaseViewHolder> {

    /**
     * The same list handed to the base adapter; used here only to find the last position.
     */
    List<BookMarkModel> data;

    MyCollectFragment myCollectFragment;

    String markId;

    /**
     * Without a fragment, rows get only the name and count; the checkbox and divider are left as
     * the layout and any recycled view had them.
     */
    public MyCollectAdapter(List<BookMarkModel> data) {
        super(R.layout.item_mycollect, data);
        this.data = data;
        this.markId = markId;
    }

    public MyCollectAdapter(List<BookMarkModel> data, MyCollectFragment myCollectFragment) {
        super(R.layout.item_mycollect, data);
        this.data = data;
        this.markId = markId;
        this.myCollectFragment = myCollectFragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookMarkModel item) {
        holder.setText(R.id.tv_name, item.getMarkName());
        // A mark with three collected entries shows "3" followed by the neirong string.
        holder.setText(R.id.tv_num, item.getCollectionList().size() + MyApp.getInstance().getString(R.string.neirong));

        ImageView ivCheck = holder.getView(R.id.checkbox);
        // Checkbox and divider handling runs only when a fragment was supplied.
        if (myCollectFragment != null) {
            if (myCollectFragment.isBianJi()) {
                LogUtils.e(item.getBookMarkId());
                // the mark with id "0" cannot be selected in edit mode
                if (item.getBookMarkId().equals("0")) {
                    ivCheck.setVisibility(View.GONE);
                    ivCheck.setClickable(false);
                    // Clears the model's check flag as well, so this mark never ends up selected.
                    item.setCheck(false);
                } else {
                    ivCheck.setClickable(true);
                    ivCheck.setVisibility(View.VISIBLE);
                    // Selection is decided by listMark.contains, which matches items through
                    // BookMarkModel's equals.
                    if (myCollectFragment.listMark.contains(item)) {
                        ivCheck.setImageResource(R.mipmap.icon_slices);
                    } else {
                        ivCheck.setImageResource(R.mipmap.icon_slicesno);
                    }
                }
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            // With five marks, position 4 is the last, so its divider is hidden; every other
            // position shows one.
            holder.setVisible(R.id.view_divide, holder.getLayoutPosition() != data.size() - 1);
        }
    }
}
