/*
 * Lists sticker categories by name and highlights the one currently selected in the owning
 * illustration dialog.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.StickerModel;
import com.welraria.zbcloudwrite.view.dialog.DialogIllustration;

import java.util.List;

public class StickerMenuAdapter extends BaseQuickAdapter<StickerModel, BaseViewHolder> {
    List<StickerModel> data;
    DialogIllustration dialogIllustration;
    Context context;
    public StickerMenuAdapter(List<StickerModel> data, Context context,DialogIllustration dialogIllustration) {
        super(R.layout.item_sticker_menu, data);
        this.data = data;
        this.dialogIllustration = dialogIllustration;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        TextView textView = helper.getView(R.id.tv_title);
        textView.setText(item.getName());
        // Matching is by name. The row whose name equals the dialog's getSelectText() gets
        // line_connect and every other row gets color_66, so two categories with the same name
        // would both be highlighted. The color is set in both branches because row views are
        // reused and would otherwise keep an earlier row's color.
        if(dialogIllustration.getSelectText().equals(item.getName())){
            textView.setTextColor(context.getColor(R.color.line_connect));

        }else {
            textView.setTextColor(context.getColor(R.color.color_66));

        }
    }
}
