/*
 * Lists the pages collected for one record in a two-column grid and moves the open painting screen
 * to a tapped page. The record comes from the "recordId" extra, and getData clears and refills the
 * list the adapter was built on. A tap finds PaintingActivity, moves it to that page, then closes
 * this screen and AttributeActivity. A pen write event while the list is open also closes it.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.model.CollectionModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏本子列表
 */
public class CollectionListActivity extends AActivityBase {
    private RecyclerView coll_recyclerview;
    private TextView tv_right;
    private String recordId;
    private List<CollectionModel> list;
    CollectionAdapter recentlyCollectAdapter ;

    public CollectionListActivity(){
        // The title is read through the application instance because the activity's own resources
        // are not usable during construction.
        super(MyApp.getInstance().getString(R.string.collect_the_list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        initView();
        list = new ArrayList<>();
        recordId = getIntent().getStringExtra("recordId");
        coll_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        // getData runs before the adapter is created, so the adapter starts with the loaded items;
        // the log line records how many were found.
        getData();
        Log.e("收藏本子长度",list.size()+"");
        recentlyCollectAdapter = new CollectionAdapter(this,list);
        coll_recyclerview.setAdapter(recentlyCollectAdapter);
        recentlyCollectAdapter.setEmptyView(View.inflate(this,R.layout.layout_empty,null));
        recentlyCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without an open PaintingActivity the tap does nothing and this screen stays
                // open.
                PaintingActivity pa = (PaintingActivity) ZBBaseActivity.findActivity(PaintingActivity.class);
                if (pa != null) {
                    pa.currentPageNum(list.get(position).getPageNum());
                    finish();
                    // Also finishes any open AttributeActivity after this list closes.
                    ZBBaseActivity.finishActivity(AttributeActivity.class);
                }
            }
        });
        recentlyCollectAdapter.notifyDataSetChanged();
    }

    public void getData() {
        list.clear();
        List<CollectionModel> collectionModels = CollectionManager.queryByRecordIdCollectionList(recordId);
        // A null result leaves the list empty, so the adapter shows its empty view.
        if (collectionModels == null) {
            return;
        }
        list.addAll(collectionModels);
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        coll_recyclerview = findViewById(R.id.coll_recyclerview);
    }

    @Override
    public void doPenEvent(ZBPenEventObject penObj) {
        // After the base handling, an onPointWrite event finishes this list; other events are
        // ignored here.
        super.doPenEvent(penObj);
        switch (penObj.getPenEventEnum()) {
            case onPointWrite:
                finish();
                break;

        }
    }
}
