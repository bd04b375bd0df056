/*
 * Lists offline stroke search results, one per book. Each row loads that book's cover thumbnail
 * from a remote path built from the book id and shows how many strokes the result holds.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.OfflineStrokeSearchModel;
import com.welraria.zbcloudwrite.view.activity.OfflineBookActivity;

import java.util.List;

public class OfflineBookAdapter extends BaseQuickAdapter<OfflineStrokeSearchModel, BaseViewHolder> {
    private OfflineBookActivity offlineBookActivity;
    public OfflineBookAdapter(List<OfflineStrokeSearchModel> data,OfflineBookActivity offlineBookActivity) {
        super(R.layout.item_offline_book, data);
        this.offlineBookActivity = offlineBookActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflineStrokeSearchModel item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        TextView strokeCount = helper.getView(R.id.tv_stroke_count);
        // The cover path is the book id placed into a fixed path that ends in the thumbnail
        // variant of cover.png.
        ZBBitmapUtil.setBitmapToImageView("https://oss.example/book/" + item.getBookId() + "/img/cover.png_thumbnail",imageView);
        // The count is the size of the item's stroke list, converted to text, so a result with an
        // empty list shows 0.
        strokeCount.setText(item.getStrokeList().size() + "");
    }
}
