/*
 * Binds a RecordModel to one grid cell: title, creation time, a manage-mode checkbox, and either a
 * rendered stroke preview or the book cover thumbnail. The RecordListFragment flags isBeginManage,
 * isShowCreateDate and isShowStroke are read on every bind, so changing them and rebinding updates
 * the cells. The cover is loaded without caching from a file path built from the book id. When
 * stroke display is on and the record has a latest stroke, PageStrokeUtil renders that stroke's
 * image instead and the cover is hidden.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.view.fragment.RecordListFragment;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordSubListAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {
    RecordListFragment recordListFragment;
    List<RecordModel> data;
    /**
     * Each bind overwrites this field, so it refers to the checkbox of the cell bound most
     * recently.
     */
    public ImageView iv_checkbox;

    public RecordSubListAdapter(RecordListFragment recordListFragment, @Nullable List<RecordModel> data) {
        super(R.layout.item_recordsublist, data);
        this.recordListFragment = recordListFragment;
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecordModel item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        ImageView iv_stroke = helper.getView(R.id.iv_stroke);
        TextView tv_name = helper.getView(R.id.tv_name);
        CardView cv_stroke = helper.getView(R.id.cv_stroke);
        TextView tv_time = helper.getView(R.id.tv_time);
        iv_checkbox = helper.getView(R.id.iv_checkbox);
        if (recordListFragment.isBeginManage() == true) {
            iv_checkbox.setVisibility(View.VISIBLE);
        } else {
            iv_checkbox.setVisibility(View.GONE);
        }
        // The notebook icon is set first, so a record with no book, or whose cover file cannot be
        // loaded, still shows an image.
        iv_cover.setImageResource(R.mipmap.notebook);
        if (item.getBookModel() != null && item.getBookModel().getId() != null) {
            // Example: book id 42 gives the file min_42_cover.png under BookImagePath. A null
            // bitmap keeps the notebook icon.
            Bitmap image = ZBBitmapUtil.getLocalImageUnCache(MyApp.BookImagePath() + "/min_" + item.getBookModel().getId() + "_cover.png");
            if (image != null) {
                iv_cover.setImageBitmap(image);
            }
        }
        helper.setText(R.id.tv_name, item.getTitle());
        // A new SimpleDateFormat is built for each bind with the pattern's default locale and time
        // zone.
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(item.getCreateTime());
        helper.setText(R.id.tv_time, date);
        if (recordListFragment.isShowCreateDate()) {
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // Reset first because rows are recycled. The stroke is shown only when the record has a stroke.
        cv_stroke.setVisibility(View.GONE);
        iv_cover.setVisibility(View.VISIBLE);
        if (recordListFragment.isShowStroke()) {
            //从stroke表里找到最新的笔记
            StrokeModel model = StrokeManager.getRecentStroke(item.getRecordId());
            if (model != null) {
                //如果有笔记则显示笔记添加笔记样式
                iv_cover.setVisibility(View.GONE);
                cv_stroke.setVisibility(View.VISIBLE);
                // The callback only invalidates iv_stroke, which redraws whatever bitmap the view
                // already holds.
                Bitmap pageImage = PageStrokeUtil.getPageImage(item.getRecordId(), model.getN(), new PageStrokeUtil.PageImageChanged() {
                    @Override
                    public void doPageImageChanged(String f, int page) {
                        iv_stroke.invalidate();
                    }
                });
                iv_stroke.setImageBitmap(pageImage);
            } else {
                // With no stroke, the cover is shown if its file loads; otherwise the stroke card
                // stays hidden and the icon set above remains.
                if (item.getBookModel() != null && item.getBookModel().getId() != null) {
                    Bitmap imageBitmapUnCache = ZBBitmapUtil.getLocalImageUnCache(MyApp.BookImagePath() + "/min_" + item.getBookModel().getId() + "_cover.png");
                    if (imageBitmapUnCache != null) {
                        cv_stroke.setVisibility(View.GONE);
                        iv_cover.setVisibility(View.VISIBLE);
                        iv_cover.setImageBitmap(imageBitmapUnCache);
                    }
                }
            }
        } else {
            // With stroke display off, only the cover path is tried, just as in the no-stroke
            // case.
            if (item.getBookModel() != null && item.getBookModel().getId() != null) {
                Bitmap imageBitmapUnCache = ZBBitmapUtil.getLocalImageUnCache(MyApp.BookImagePath() + "/min_" + item.getBookModel().getId() + "_cover.png");
                if (imageBitmapUnCache != null) {
                    cv_stroke.setVisibility(View.GONE);
                    iv_cover.setVisibility(View.VISIBLE);
                    iv_cover.setImageBitmap(imageBitmapUnCache);
                }
            }
        }

    }
}
