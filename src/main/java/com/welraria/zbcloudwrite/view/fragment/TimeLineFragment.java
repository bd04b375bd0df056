/*
 * Shows the stroke timeline from StrokeManager in a RecyclerView with pull-to-refresh, a search
 * button and a sync button. onCreateView builds a fresh list and adapter, registers the fragment
 * with DataSyncUtil and fills the list; refreshList later reloads that same list in place. The
 * sync button starts DataSyncUtil.doTask on a new thread, and the beginSync and finishSync
 * callbacks swap the sync icon on the UI thread. The registration lasts until onDestroyView
 * removes it.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.SearchActivity;
import com.welraria.zbcloudwrite.view.adapter.TimeLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeLineFragment extends Fragment implements DataSyncUtil.DataSyncInterface {
    private RecyclerView recycler_view;
    /**
     * Stays null until onCreateView runs, which refreshList uses as its signal that the adapter
     * exists.
     */
    private List<StrokeModel> list = null;
    private TimeLineAdapter timeLineAdapter;
    private SmartRefreshLayout smartfreshlayout;
    private TextView title;
    private ImageView refresh_home;
    private ImageView search_home;

    public static TimeLineFragment newInstance() {
        TimeLineFragment fragment = new TimeLineFragment();
        return fragment;
    }

    public TimeLineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app language is applied before inflating and before getString, so the title and
        // layout text use the chosen language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        View v = inflater.inflate(R.layout.fragment_moment, container, false);

        search_home = v.findViewById(R.id.search_home);
        search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        title = v.findViewById(R.id.title);

        title.setText(getString(R.string.moment));

        recycler_view = v.findViewById(R.id.recycler_view);
        smartfreshlayout = v.findViewById(R.id.smartfreshlayout);

        // A new list and adapter are made on each view creation, so a recreated view never keeps
        // the old adapter.
        list = new ArrayList<>();
        timeLineAdapter = new TimeLineAdapter(list, getContext());

        timeLineAdapter.setHasStableIds(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        timeLineAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty, null));
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(timeLineAdapter);

        timeLineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

            }
        });
        // Pull-to-refresh reloads from StrokeManager on the UI thread and ends the refresh
        // animation at once; it does not start a server sync.
        smartfreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshList();
                timeLineAdapter.notifyDataSetChanged();
                smartfreshlayout.finishRefresh();
            }
        });

        refresh_home = v.findViewById(R.id.refresh_home);

        refresh_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sync starts only when ZBClickLimitUtil.isFastClick() returns true, and it runs
                // on its own thread so doTask does not block the UI thread.
                if (ZBClickLimitUtil.isFastClick()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataSyncUtil.doTask();
                        }
                    }).start();

                }
            }
        });

        // Registration comes before the first refreshList so that sync callbacks reach this
        // fragment as soon as the view exists.
        DataSyncUtil.registerInterface(this);

        refreshList();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again when the view is made again.
        DataSyncUtil.removeInterface(this);
    }

    public void refreshList() {

        // Calls made before onCreateView do nothing, because list and timeLineAdapter are not
        // built yet.
        if(list == null){
            return;
        }

        // Clearing before addAll replaces the timeline rather than appending, so repeated
        // refreshes leave no duplicates.
        list.clear();

        List<StrokeModel> objectList = StrokeManager.getTimeLine();
        list.addAll(objectList);

        timeLineAdapter.notifyDataSetChanged();
    }

    @Override
    public void beginSync() {
        // getActivity returns null once the fragment is detached, and then the icon update is
        // skipped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // doTask is started on a worker thread here, so this callback may arrive off the UI
        // thread; the view change is therefore posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_home.setImageResource(R.mipmap.syncing);
            }
        });
    }

    @Override
    public void finishSync(boolean success) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is made inside runOnUiThread, so it uses the main looper; the
                // refresh icon comes back 500 ms later whether or not the sync succeeded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_home.setImageResource(R.mipmap.refresh);
                    }
                }, 500L);
            }
        });
    }

}
