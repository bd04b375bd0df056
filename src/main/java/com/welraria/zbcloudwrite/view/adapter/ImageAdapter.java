/*
 * Shows a list of server images, one per string key, loading each bitmap asynchronously by URL. A
 * view tag holds the key the view was last bound to, so a load that finishes after the view was
 * recycled is dropped instead of showing the wrong image.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BusinessUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    List<String> data;

    public ImageAdapter(List<String> data) {
        super(R.layout.item_image, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView iv_image = helper.getView(R.id.iv_image);

        LinearLayout ll = helper.getView(R.id.ll);

        // The tag must be set before the load starts, because the callback compares against it.
        iv_image.setTag(R.id.iv_image, item);

        try {
            // The key is URL-encoded, so reserved characters survive in the path; for example, "a
            // b" becomes "a+b", giving .../images/a+b_original.
            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/images/" + URLEncoder.encode(item, "utf-8") + "_original", null, new ZBBitmapUtil.BitmapGetFinishInterface() {
                @Override
                public void onBitmapGetFinish(Bitmap bitmap) {
                    // If the view has since been rebound to another key, this result is stale and
                    // is discarded.
                    if (!item.equals(iv_image.getTag(R.id.iv_image))) {
                        return;
                    }

                    iv_image.setBackgroundResource(R.color.line_green);
                    iv_image.setImageBitmap(bitmap);
                    LogUtils.e("图片执行1111"+item);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            e.printStackTrace();
        }

    }
}
