/*
 * Lists the user's shares in two tabs, backed by a ViewPager holding a ShareDynamicStateFragment
 * and a ShareVoicedFragment, plus a RecyclerView with its own ShareAdapter. When the network is
 * available, getShareDataList calls RecordManager.getShareList on a worker thread. It then copies
 * the result into list on the UI thread and hands that list to both fragments and refreshes the
 * adapter. Tab selection and the pager page are kept in step through onTabSelected and
 * onPageSelected.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;
import com.welraria.zbcloudwrite.view.adapter.ShareAdapter;
import com.welraria.zbcloudwrite.view.fragment.ShareDynamicStateFragment;
import com.welraria.zbcloudwrite.view.fragment.ShareVoicedFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView tv_bar_title, tv_right;
    private ImageView iv_back;
    private RecyclerView recyclerview;
    /**
     * Shared result list: shareAdapter holds it and both fragments are handed it, so it is cleared
     * and refilled in place.
     */
    private List<ShareModel> list = new ArrayList<>();
    private ShareAdapter shareAdapter;
    private ViewPager viewpager;
    private ArrayList<Fragment> fragments;
    private FragmentAdapter fragmentAdapter;
    private TabLayout.Tab voicedTab;
    private TabLayout.Tab stateTab;
    private TextView tvBarTitle;
    private TextView tvRight;
    private ImageView ivBack;
    private TabLayout tabLayout;
    /**
     * Hold the two pager pages, either recovered from the FragmentManager after a restore or
     * created fresh in onCreate.
     */
    ShareDynamicStateFragment shareDynamicStateFragment;
    ShareVoicedFragment shareVoicedFragment;

    public ShareActivity() {
        super(MyApp.getInstance().getString(R.string.my_share));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();

        // Tabs are added in the same order as the fragments given to the pager, so tab position i
        // and page i show the same content.
        stateTab = tabLayout.newTab();
        voicedTab = tabLayout.newTab();
        stateTab.setText("动态笔记");
        voicedTab.setText("有声笔记");
        tabLayout.addTab(stateTab);
        tabLayout.addTab(voicedTab);
        // Called before the fragments and shareAdapter are assigned below. This works because the
        // result is applied through runOnUiThread from a worker thread, which queues the update
        // until after onCreate returns and those fields are set.
        getShareDataList();
        // After a restore the pager shows the fragments the FragmentManager recreated, so those
        // are the ones the fetch fills.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDynamicStateFragment) {
                shareDynamicStateFragment = (ShareDynamicStateFragment) fragment;
            } else if (fragment instanceof ShareVoicedFragment) {
                shareVoicedFragment = (ShareVoicedFragment) fragment;
            }
        }
        // A new fragment is built only when none was recovered from the FragmentManager.
        if (shareDynamicStateFragment == null) {
            shareDynamicStateFragment = new ShareDynamicStateFragment(this);
        }
        if (shareVoicedFragment == null) {
            shareVoicedFragment = new ShareVoicedFragment(this);
        }
        fragments = new ArrayList<>();
        fragments.add(shareDynamicStateFragment);
        fragments.add(shareVoicedFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(fragmentAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The inequality check stops a feedback loop: moving the page fires
                // onPageSelected, which selects a tab only when it differs from the one already
                // selected.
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
        ZBBarHelper.setStatusBar(this, Color.WHITE);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new ShareAdapter(list, this);
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        shareAdapter.setEmptyView(emptyView);
        recyclerview.setAdapter(shareAdapter);


    }

    public void getShareDataList() {
        // Without network, or when the fetch returns null, the list stays as it was; an empty list
        // makes the adapter show its empty view.
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fetch runs on the worker thread so it does not block the UI.
                    final List<ShareModel> data = RecordManager.getShareList();
                    if(data != null){
                        ShareActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before adding means repeated calls replace the rows
                                // rather than append to them.
                                list.clear();
                                list.addAll(data);
                                shareDynamicStateFragment.getShareDataList(list);
                                shareVoicedFragment.getShareDataList(list);
                                shareAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void initView() {
        tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_right = findViewById(R.id.tv_right);
        iv_back = findViewById(R.id.iv_back);
        recyclerview = findViewById(R.id.recyclerview);
        viewpager = findViewById(R.id.viewpager);

        // Binds the same three views a second time to the camel-case fields.
        tvBarTitle = findViewById(R.id.tv_bar_title);
        tvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);

        tabLayout = findViewById(R.id.tab_layout);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tab in step when the user swipes, without reselecting a tab that is already
        // showing.
        if (tabLayout.getSelectedTabPosition() != i) {
            tabLayout.getTabAt(i).select();

        }
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
