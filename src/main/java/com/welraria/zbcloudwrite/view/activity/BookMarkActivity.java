/*
 * Shows the collected pages under one bookmark as a two-column grid and lets the user open or
 * remove them. onCreate loads the bookmark named by the "bookMarkId" extra and uses its name as
 * the title. It then fills the list through queryBookMarkList before building the adapter over
 * that list. Later reloads clear and refill the same list and then notify the adapter. Tapping an
 * item opens its record either on the writing screen or in the filing view, depending on the
 * record's storage flag.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.model.CollectionModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签列表
 */
public class BookMarkActivity extends AActivityBase implements View.OnClickListener {
    private RecyclerView recyclerview;
    private SmartRefreshLayout smart;
    boolean isEdit = false;
    private List<CollectionModel> list;
    private CollectionAdapter collectionAdapter;
    private String bookMarkId;
    private BookMarkModel bookMark;
    /**
     * Scratch list of checked items to delete, rebuilt on each cancel tap and cleared first so
     * earlier selections do not carry over.
     */
    private List<CollectionModel> cancleList = new ArrayList<>();

    public BookMarkActivity() {
        // Passes an empty title; onCreate later sets activityTitle from the bookmark's name.
        super("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookMarkId = getIntent().getStringExtra("bookMarkId");
        // Without a bookmark id nothing is loaded or inflated, and the screen stays blank.
        if (TextUtils.isEmpty(bookMarkId)) {
            return;
        }
        list = new ArrayList<>();
        bookMark = BookMarkManager.getBookMark(bookMarkId);
        activityTitle = bookMark.getMarkName();
        setContentView(R.layout.activity_favorite);
        initView();
        // Loads the items before the adapter exists, so the adapter is built over a list that is
        // already filled.
        queryBookMarkList();

        collectionAdapter = new CollectionAdapter(this, list);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(collectionAdapter);
        collectionAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null));
        collectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reloads the full record on each tap. An isStorage of 0 makes the record current
                // at the item's page and opens the writing screen; any other value opens
                // FilingContactActivity with the record id and page.
                RecordModel detail = RecordManager.getDetail(list.get(position).getRecordId());
                if (detail.getIsStorage() == 0) {
                    ZBPenManager.setCurrentRecord(detail, list.get(position).getPageNum());
                    startPaintingActivity();
                } else {
                    // The activity is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK because it is not an activity context.
                    Intent intent = new Intent(getActivity(), FilingContactActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bookRecordId",detail.getRecordId());
                    intent.putExtra("page",list.get(position).getPageNum());
                    MyApp.getInstance().startActivity(intent);
                }

            }
        });
        collectionAdapter.notifyDataSetChanged();
    }

    private void queryBookMarkList() {
        // Clears and refills the same list object the adapter was given instead of assigning a new
        // one, so a following notifyDataSetChanged shows the new contents.
        list.clear();
        List<CollectionModel> list1 = CollectionManager.getList(bookMarkId);
        if (list1.size() > 0) {
            this.list.addAll(list1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Gathers every checked item; with none checked a toast is shown and nothing is
                // deleted. For example, 3 checked out of 8 deletes those 3 and then reloads the
                // list from CollectionManager.
                cancleList.clear();
                for (CollectionModel item : list) {
                    if (item.isCheck()) {
                        cancleList.add(item);
                    }
                }
                if (cancleList.size() == 0) {
                    ToastUtils.showShort(getString(R.string.cancel_collect));
                    return;
                }
                CollectionManager.delListCollection(cancleList);
                queryBookMarkList();
                collectionAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        smart = findViewById(R.id.smart);
    }

    public void notyfi() {
        // onCreate returns early without a bookmark id, leaving the list unset
        if (list == null) {
            return;
        }
        queryBookMarkList();
        collectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the grid after returning from the screens that item
        // taps open.
        notyfi();
    }
}
