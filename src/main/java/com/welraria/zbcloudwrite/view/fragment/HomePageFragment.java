/*
 * Home screen with a "recent" tab and a "list" tab, backed by a ViewPager that holds a
 * RecentFragment and a RecordListFragment. Tab selection and page selection each update the other,
 * and each checks first whether they already agree, so neither listener loops. refreshList shows
 * an empty state with the add prompt when RecordManager has no recent record, and otherwise
 * refreshes both child fragments. The refresh button starts DataSyncUtil.doTask on a new thread.
 * While its view exists, this fragment is registered as the sync listener and swaps the refresh
 * icon on the UI thread at sync start and end.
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
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AddRecordActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.activity.SearchActivity;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 首页fragment实现类
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, DataSyncUtil.DataSyncInterface {
	private ViewPager viewpager;
	private TabLayout tablayout;
	private ImageView search_home,note_add,refresh_home;
	private TextView tv_add;
	TabLayout.Tab recentTab = null;
	TabLayout.Tab listTab = null;
	RecentFragment recentnotesFragment = new RecentFragment();
	RecordListFragment allthelistFragment = new RecordListFragment(homeActivity);
	private ArrayList<Fragment> fragments;
	/**
	 * Static, so every instance shares it, and the last newInstance call sets it.
	 */
	public static HomeActivity homeActivity;
	private FragmentAdapter fragmentAdapter;

	/**
	 * Stores the activity in the static field before constructing, because the fragment's field
	 * initializers pass homeActivity to RecordListFragment during construction.
	 */
	public static HomePageFragment newInstance(HomeActivity homeActivity) {
		HomePageFragment.homeActivity = homeActivity;
		HomePageFragment fragment = new HomePageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate布局
		LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
		// The language is applied just before this, so the tab and label strings resolve in the
		// saved language.
		View inflate = inflater.inflate(R.layout.fragment_home_page, container, false);
		tablayout = inflate.findViewById(R.id.tablayout);
		viewpager = inflate.findViewById(R.id.viewpager);
		search_home = inflate.findViewById(R.id.search_home);
		tv_add = inflate.findViewById(R.id.tv_add);
		note_add = inflate.findViewById(R.id.note_add);
		note_add.setOnClickListener(this);
		search_home.setOnClickListener(this);
		refresh_home = inflate.findViewById(R.id.refresh_home);
		refresh_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sync starts only when ZBClickLimitUtil.isFastClick() returns true. It runs
				// on a new thread so doTask stays off the UI thread.
				if(ZBClickLimitUtil.isFastClick()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							DataSyncUtil.doTask();
						}
					}).start();
				}
			}
		});
		// Paired with removeInterface in onDestroyView, so sync callbacks reach this fragment only
		// while its view exists.
		DataSyncUtil.registerInterface(this);
		return inflate;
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
		// Tabs are built here, after onCreateView, because tablayout must already be inflated.
		recentTab = tablayout.newTab();
		listTab = tablayout.newTab();
		recentTab.setText(getString(R.string.recently));
		listTab.setText(getString(R.string.list));
		tablayout.addTab(recentTab);
		tablayout.addTab(listTab);
		fragments = new ArrayList<>();
		fragments.add(recentnotesFragment);
		fragments.add(allthelistFragment);
		fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
		viewpager.setAdapter(fragmentAdapter);
		tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// This guard stops the tab and the pager from triggering each other;
				// onPageSelected has the matching check.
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
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_home:
				Intent intent = new Intent(getContext(), SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.note_add:
				// Without a connected pen, the add button opens the pen details screen instead of
				// record creation.
				if(ZBPenManager.penState() == ZBPenStateEnum.Connected) {
					startActivity(new Intent(getActivity(), AddRecordActivity.class));
				}else{
					startActivity(new Intent(getActivity(), PenDetailActivity.class));
				}
				break;
		}
	}

	public void refreshList(){
		// A null result switches the screen to the empty state. A non-null record is passed to the
		// recent tab, and the list tab reloads.
		RecordModel recentRecord = RecordManager.getRecentRecord();
		if(recentRecord==null){
			tv_add.setVisibility(View.VISIBLE);
			note_add.setVisibility(View.VISIBLE);
			tablayout.setVisibility(View.GONE);
			viewpager.setVisibility(View.GONE);
		}else{
			tv_add.setVisibility(View.GONE);
			note_add.setVisibility(View.GONE);
			tablayout.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.VISIBLE);
			recentnotesFragment.refreshRecent(recentRecord);
			allthelistFragment.refreshList();
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		if (tablayout.getSelectedTabPosition() != position) {
			tablayout.getTabAt(position).select();
		}
	}

	@Override
	public void beginSync(){
		// A sync callback can arrive after the fragment is detached; a null activity makes the
		// call do nothing. Views are changed only through runOnUiThread, because the refresh
		// button runs the sync on a worker thread.
		FragmentActivity activity = getActivity();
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
	public void finishSync(boolean flag) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Handler is created inside the UI-thread runnable, so it posts to the main
				// looper. The icon switches back 500 ms later, so the syncing icon stays visible
				// for that long after the sync ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh_home.setImageResource(R.mipmap.refresh);
					}
				},500);
			}
		});

	}
}
