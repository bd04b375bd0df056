/*
 * Shows sticker thumbnails, one row per string key. Each image is loaded from a remote path and
 * set on its row when it arrives.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.R;

import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public StickerAdapter(List<String> data) {
        super(R.layout.item_sticker, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
        // The key plus a _thumbnail suffix forms the remote path. The bitmap is delivered to the
        // callback rather than returned, and null is passed where a target view could go.
        ZBBitmapUtil.setBitmapToImageView("https://oss.example/" + item+"_thumbnail", null, new ZBBitmapUtil.BitmapGetFinishInterface(){

            @Override
            public void onBitmapGetFinish(Bitmap bitmap) {
                iv_img.setImageBitmap(bitmap);
            }
        });
    }
}
