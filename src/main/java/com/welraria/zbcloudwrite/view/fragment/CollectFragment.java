/*
 * Hosts two child pages, recent collections and marks, in a ViewPager that is kept in step with a
 * TabLayout. A refresh button runs DataSyncUtil.doTask on a new thread. As a registered
 * DataSyncInterface, the fragment shows a syncing icon on beginSync and restores the refresh icon
 * 500 ms after finishSync. Registration in onCreateView is paired with removal in onDestroyView.
 * The tabs and pages are built in onActivityCreated, which runs after onCreateView, so the views
 * already exist there.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.SearchActivity;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;

import java.util.ArrayList;

public class CollectFragment extends Fragment implements ViewPager.OnPageChangeListener, DataSyncUtil.DataSyncInterface {
    private ImageView search_home,refresh_home;
    private TabLayout tablayout;
    private ViewPager viewpager;
    private FragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> fragmentList;

    private RecentCollectFragment recentlyCollectFragment;
    private MyCollectFragment myCollectFragment;




    /**
     * Starts false and is read by callers through isBeginManage.
     */
    private boolean isBeginManage = false;
    private TextView title;

    public boolean isBeginManage() {
        return isBeginManage;
    }

    public static CollectFragment newInstance()  {
        return new CollectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        View view = inflater.inflate(R.layout.fragment_collect, container, false);
        title = (TextView) view.findViewById(R.id.title);
        search_home = (ImageView) view.findViewById(R.id.search_home);
        search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        refresh_home = (ImageView) view.findViewById(R.id.refresh_home);
        refresh_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    // The sync runs off the UI thread. beginSync and finishSync therefore post
                    // their icon changes through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataSyncUtil.doTask();
                        }
                    }).start();
                }
            }
        });

        // The listener is added once per view creation and matched by removeInterface when the
        // view is destroyed.
        DataSyncUtil.registerInterface(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again when the view is made again.
        DataSyncUtil.removeInterface(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title.setText(getString(R.string.collect));
        // The tab order must match the fragmentList order (0 recent, 1 marks), because tabs and
        // pages are synced by index.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.recent_collection)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.my_mark)));
        fragmentList = new ArrayList<>();

        // The recent page receives this parent so it can reach it.
        recentlyCollectFragment = new RecentCollectFragment(CollectFragment.this);
        myCollectFragment = MyCollectFragment.newInstance();


        fragmentList.add(recentlyCollectFragment);
        fragmentList.add(myCollectFragment);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(fragmentAdapter);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This check stops the two listeners from bouncing: tapping tab 1 selects page 1,
                // and onPageSelected(1) then finds tab 1 already selected and does nothing.
                if (viewpager.getCurrentItem() != tab.getPosition()) {
                    viewpager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the mirror of the tab listener check: swiping to page 0 selects tab 0 once, and
        // the tab listener sees the pager already at 0.
        if (tablayout.getSelectedTabPosition() != position) {
            tablayout.getTabAt(position).select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void refreshList(){
        // The null checks cover calls made before onActivityCreated has created the child pages.
        if (recentlyCollectFragment!=null){
            recentlyCollectFragment.refreshList();
        }
        if (myCollectFragment!=null){
            myCollectFragment.refreshList();
        }
    }

    public void refreshListMyCollectFragment(){
        if (myCollectFragment!=null){
            myCollectFragment.refreshList();
        }
    }

    @Override
    public void beginSync() {
        FragmentActivity activity = getActivity();
        // When getActivity returns null the fragment is detached, and the callback is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_home.setImageResource(R.mipmap.syncing);
            }
        });
    }

    @Override
    public void finishSync(boolean isSuccess) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it posts to the main
                // looper. The syncing icon stays for 500 ms after finishSync, and the reset is the
                // same whatever isSuccess holds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_home.setImageResource(R.mipmap.refresh);
                    }
                }, 500);
            }
        });
    }
}
