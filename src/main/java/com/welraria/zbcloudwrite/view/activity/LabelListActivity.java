/*
 * Shows the label names stored for one record, passed as the "recordId" extra, as a vertical list.
 * An empty-state layout is shown when the record has no labels. getLabelListData fills
 * allLabelList before the adapter is built, and the adapter receives that same list object
 * together with the record id. Any pen write event closes the screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.model.LabelListModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.view.adapter.LableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LabelListActivity extends AActivityBase {

    private RecyclerView tag_recy;
    private TextView tv_right;
    private String recordId;
    public LableListAdapter lableListAdapter;
    /**
     * This is created once and only refilled in place, so its reference stays the one given to the
     * adapter.
     */
    public List<LabelListModel> allLabelList = new ArrayList<>();


    public LabelListActivity() {
        super(MyApp.getInstance().getString(R.string.the_tag_list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_list);
        initView();
        recordId = getIntent().getStringExtra("recordId");
        getLabelListData();
        lableListAdapter = new LableListAdapter(allLabelList,recordId,LabelListActivity.this);
        // The empty view is set before attaching, so a record without labels shows the empty
        // layout instead of a blank list.
        lableListAdapter.setEmptyView(View.inflate(LabelListActivity.this, R.layout.layout_empty, null));
        tag_recy.setLayoutManager(new LinearLayoutManager(this));
        tag_recy.setAdapter(lableListAdapter);
        lableListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears first so repeated calls don't duplicate rows. Each name becomes a LabelListModel
     * whose flag starts false.
     */
    public void getLabelListData() {
        allLabelList.clear();
        List<String> labelNames = LabelManager.getLabelNameList(recordId);
        for (String labelName : labelNames) {
            allLabelList.add(new LabelListModel(labelName, false));
        }
    }

    private void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tag_recy = (RecyclerView) findViewById(R.id.tag_recy);
    }

    @Override
    public void doPenEvent(ZBPenEventObject object) {
        super.doPenEvent(object);
        // Only onPointWrite finishes the activity. All other events fall through after the base
        // class handles them.
        switch (object.getPenEventEnum()) {
            case onPointWrite:
                finish();
                break;
            default:
                break;
        }
    }
}
