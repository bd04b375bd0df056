/*
 * Renders the entries under one label group inside LableListAdapter's expanded rows, one tile per
 * labelled page, showing its update time, page name and page image. Tapping the image jumps an
 * open PaintingActivity to that page and closes the label list and attribute screens. Tapping the
 * label icon removes the label, makes LabelListActivity reload its data, and refreshes the parent
 * LableListAdapter, which rebuilds this adapter on its next bind.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.AttributeActivity;
import com.welraria.zbcloudwrite.view.activity.LabelListActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class IntheLabelAdapter extends BaseQuickAdapter<LabelModel, BaseViewHolder> {
    List<LabelModel> data;
    LabelListActivity labelListActivity;
    LableListAdapter lableListAdapter;

    public IntheLabelAdapter(List<LabelModel> data, LableListAdapter lableListAdapter,LabelListActivity labelListActivity) {
        super(R.layout.item_inthe_label, data);
        this.data = data;
        this.labelListActivity=labelListActivity;
        this.lableListAdapter=lableListAdapter;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelModel item) {

        ImageView iv_url = helper.getView(R.id.iv_url);

        ImageView ivLabel = helper.getView(R.id.iv_label);

        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy/MM/dd HH:mm").format(item.getUpdateTime()));

        // The page name needs the record's book layout, so it is set only when the record can be
        // found; otherwise tv_page keeps whatever text the view already had.
        RecordModel recordModel = RecordManager.getDetail(item.getRecordId());

        if (recordModel != null)
            helper.setText(R.id.tv_page,
                    BookManager.getPageName(item.getPageNum(), recordModel.getBookModel().getPageCount()
                            , recordModel.getBookModel().getHeadPage()
                            , recordModel.getBookModel().getTailPage()));

        // The change callback invalidates the image view when PageStrokeUtil reports an update, so
        // the returned bitmap is redrawn.
        final Bitmap bitmap = PageStrokeUtil.getPageImage(item.getRecordId(), item.getPageNum(), new PageStrokeUtil.PageImageChanged() {
            @Override
            public void doPageImageChanged(String recordId, int pageNum) {
                iv_url.invalidate();
            }
        });
        iv_url.setImageBitmap(bitmap);

        iv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // PaintingActivity is looked up rather than started, so the jump happens only if
                // it is already running; both screens are finished either way.
                PaintingActivity paintingActivity = (PaintingActivity) AActivityBase.findActivity(PaintingActivity.class);
                if (paintingActivity != null) {
                    paintingActivity.currentPageNum(item.getPageNum());
                }

                AActivityBase.finishActivity(LabelListActivity.class);
                AActivityBase.finishActivity(AttributeActivity.class);
            }
        });

        ivLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After removal, the activity reloads the label list data and the parent adapter
                // is notified, so both the group counts and this nested grid are rebuilt from
                // current data.
                LabelManager.removeLabel(item.getRecordId(),item.getPageNum(),item.getLabelName());
                labelListActivity.getLabelListData();
                lableListAdapter.notifyDataSetChanged();
            }
        });

    }
}
