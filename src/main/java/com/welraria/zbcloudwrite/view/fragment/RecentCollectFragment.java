/*
 * Shows the collection entries in a two-column grid with pull-to-refresh, and opens a tapped entry
 * either in the painting screen or in FilingContactActivity, depending on its record's storage
 * flag. onCreateView inflates the layout and finds the grid and the refresh layout.
 * onActivityCreated then builds the adapter around allList and does the first load, so refreshList
 * must not run before onActivityCreated has created allList and adapter. refreshList reloads from
 * CollectionManager into the same list the adapter holds, then asks the optional CollectFragment
 * given to the constructor to refresh its own list.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.CollectionModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;
import com.welraria.zbcloudwrite.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentCollectFragment extends Fragment implements View.OnClickListener {

    private View inflate;
    private RecyclerView recycleview;
    /**
     * Backing list handed to the adapter. refreshList clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing the current contents.
     */
    private List<CollectionModel> allList;
    List<CollectionModel> listDelete;
    private CollectionAdapter adapter;
    private SmartRefreshLayout smartfreshlayout;
    /**
     * Parent to notify after each reload. It is null when the no-argument constructor is used, and
     * refreshList then skips the callback.
     */
    CollectFragment collectFragment;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. Instances
     * made this way have no collectFragment to notify.
     */
    public RecentCollectFragment() {
    }

    public RecentCollectFragment(CollectFragment collectFragment) {
        this.collectFragment = collectFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the stored language to the application before inflating, so the layout's strings
        // resolve in that language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        inflate = inflater.inflate(R.layout.fragment_recent_collect, container, false);
        recycleview = (RecyclerView) inflate.findViewById(R.id.recycleview);
        smartfreshlayout = (SmartRefreshLayout) inflate.findViewById(R.id.smartfreshlayout);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recycleview.setLayoutManager(new GridLayoutManager(getActivity(),2));

        allList = new ArrayList<>();
        listDelete = new ArrayList<>();
        adapter = new CollectionAdapter(this, allList);
        adapter.notifyDataSetChanged();
        recycleview.setAdapter(adapter);
        // The adapter shows this view while allList is empty, for example when CollectionManager
        // returns no entries.
        adapter.setEmptyView(View.inflate(getActivity(),R.layout.layout_empty,null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                // A collection entry only gives a record id and a page number, so the full
                // RecordModel is loaded from RecordManager to read its storage flag.
                RecordModel detail = RecordManager.getDetail(allList.get(position).getRecordId());

                // A storage flag of 0 opens the record for writing at the entry's page. Any other
                // value sends the record id and page as extras to FilingContactActivity.
                if (detail.getIsStorage()==0){

                    // The current record and page are set on ZBPenManager first, because
                    // startPaintingActivity takes no arguments.
                    ZBPenManager.setCurrentRecord(detail,Integer.valueOf(allList.get(position).getPageNum()));
                    AActivityBase.startPaintingActivity();
                }else {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                    // application context, not from an activity.
                    Intent intent = new Intent(getActivity(), FilingContactActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("bookRecordId",detail.getRecordId());
                    intent.putExtra("page",allList.get(position).getPageNum());
                    MyApp.getInstance().startActivity(intent);
                }
            }
        });

        smartfreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The reload runs synchronously, so the refresh indicator can be closed right
                // after it.
                refreshList();
                smartfreshlayout.finishRefresh();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // No further page is fetched, and the footer is closed at once so it does not stay
                // in its loading state.
                smartfreshlayout.finishLoadMore();

            }
        });
        refreshList();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Replaces the grid's contents with CollectionManager.getAllList() and redraws. An empty
     * result leaves allList empty, so the empty view shows. getAllList must not return null,
     * because size() is called on its result.
     */
    public void refreshList() {
        List<CollectionModel> list = CollectionManager.getAllList();
        allList.clear();
        if(list.size()>0){
            allList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if(collectFragment!=null){
            collectFragment.refreshListMyCollectFragment();
        }
    }
}
