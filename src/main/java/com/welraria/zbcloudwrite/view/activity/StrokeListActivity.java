/*
 * Lists the pages of one record that hold strokes as a two-column grid and lets the user jump to
 * one of them. The record id from the launching intent drives both lookups: the record detail and
 * the list of page numbers that have strokes. Both go to the adapter. A tap hands the chosen page
 * number to the open PaintingActivity, then closes this screen and AttributeActivity, so the user
 * lands back on the painting screen at that page.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.view.adapter.StrokeListAdapter;

import java.util.List;

public class StrokeListActivity extends AActivityBase {

    /**
     * The title string is read from the application instance at construction, before onCreate
     * runs, and passed to the base class.
     */
    public StrokeListActivity() {
        super(MyApp.getInstance().getString(R.string.notes_on_the_list));
    }

    RecordModel recordModel;
    /**
     * List position matches adapter position, and the click handler relies on that to map a tapped
     * cell back to its page number.
     */
    List<Integer> strokePages;
    StrokeListAdapter strokeListAdapter;

    private String recordId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_list);

        Intent intent = getIntent();
        this.recordId = intent.getStringExtra("recordId");
        recordModel = RecordManager.getDetail(recordId);

        // 查询笔记本中有笔触的所有页码信息
        strokePages = StrokeManager.getStrokePages(recordId);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        strokeListAdapter = new StrokeListAdapter(recordModel, strokePages);
        recyclerView.setAdapter(strokeListAdapter);
        // The adapter shows this view in place of the grid when strokePages is empty.
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        strokeListAdapter.setEmptyView(emptyView);
        strokeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // If no PaintingActivity is open, the tap does nothing and this screen stays open.
                PaintingActivity paintingActivity = (PaintingActivity) ZBBaseActivity.findActivity(PaintingActivity.class);
                if (paintingActivity != null) {
                    paintingActivity.currentPageNum(strokePages.get(position));
                    finish();
                    ZBBaseActivity.finishActivity(AttributeActivity.class);
                }
            }
        });
        strokeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void doPenEvent(ZBPenEventObject event) {
        super.doPenEvent(event);
        // Any pen point written while this list is open closes it; other pen events only reach the
        // base class.
        switch (event.getPenEventEnum()) {
            case onPointWrite:
                //笔书写时退出页面
                finish();
                break;
        }
    }
}
