/*
 * Renders one row per offline page of the book held by the owning activity. Each row layers the
 * page's strokes over its local preview image and marks whether the page is selected. Page naming,
 * page size and the preview file name all come from the activity's book model. Selection is read
 * from the activity's getSelectedKeys(), so the adapter holds no selection state of its own.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.model.OfflinePageModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.view.activity.OfflineStrokeActivity;

import java.util.List;

public class OfflineStrokePageAdapter extends BaseQuickAdapter<OfflinePageModel, BaseViewHolder> {
    private OfflineStrokeActivity offlineStrokeActivity;
    public OfflineStrokePageAdapter(List<OfflinePageModel> data, OfflineStrokeActivity offlineStrokeActivity) {
        super(R.layout.item_offline_stroke, data);
        this.offlineStrokeActivity = offlineStrokeActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflinePageModel item) {
        TextView tv_page_name = helper.getView(R.id.tv_page_name);
        ImageView iv_checkbox = helper.getView(R.id.iv_checkbox);
        ImageView iv_book = helper.getView(R.id.iv_book);
        ImageView iv_stroke = helper.getView(R.id.iv_stroke);
        String strPage = BookManager.getPageName(item.getN(), offlineStrokeActivity.getBookModel().getPageCount(), offlineStrokeActivity.getBookModel().getHeadPage(), offlineStrokeActivity.getBookModel().getTailPage());
        tv_page_name.setText(strPage);
        //载入页图片
        String filePath = MyApp.BookImagePath() + "/min_" + offlineStrokeActivity.getBookModel().getId() + "_" + item.getN() + ".png";
        // The preview is read from the book image folder as min_<bookId>_<page>.png. For book 12,
        // page 5, the file is min_12_5.png.
        iv_book.setImageBitmap(ZBBitmapUtil.getLocalImage(filePath));
        //绘制笔迹
        PageStrokeUtil.getPageStrokeImage(offlineStrokeActivity.getBookModel().getPageWidth(),offlineStrokeActivity.getBookModel().getPageHeight(),item.getStrokeList(),0.1f,new ZBBitmapUtil.BitmapGetFinishInterface(){

            // The stroke bitmap arrives through this callback rather than as a return value. It
            // goes on iv_stroke, an overlay separate from the page image below it.
            @Override
            public void onBitmapGetFinish(Bitmap bitmap) {
                iv_stroke.setImageBitmap(bitmap);
            }
        });
        // Selection is tested with contains on the model object itself, so the result depends on
        // how OfflinePageModel compares for equality.
        if (offlineStrokeActivity.getSelectedKeys().contains(item)){
            LogUtils.e("包含",item.getN());
            iv_checkbox.setImageResource(R.mipmap.icon_slices);
        }else {
            iv_checkbox.setImageResource(R.mipmap.icon_slicesno);
        }


    }
}
