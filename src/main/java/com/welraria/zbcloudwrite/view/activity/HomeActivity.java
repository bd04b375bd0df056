/*
 * Main screen after login. Four fragments (home, collect, timeline, mine) are shown both as tabs
 * in MyFragmentTabHost and as pages of a ViewPager, and two listeners keep the selected tab and
 * the current page equal. onCreate also starts data sync: it registers this activity as the
 * DataSyncUtil callback, runs doTask on a worker thread and, after one second, shows a
 * non-cancelable progress dialog if sync has not yet ended and a network is present. finishSync
 * closes that dialog on the first completion, then opens pen binding or connects the single bound
 * pen, and refreshes every fragment. A double Back press stops the pen and the sync and ends the
 * process.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.datasync.DataSyncUtil;
import com.welraria.zbcloudwrite.eventbus.EventBusObject;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.MyFragmentTabHost;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogDataSync;
import com.welraria.zbcloudwrite.view.fragment.CollectFragment;
import com.welraria.zbcloudwrite.view.fragment.HomePageFragment;
import com.welraria.zbcloudwrite.view.fragment.MineFragment;
import com.welraria.zbcloudwrite.view.fragment.TimeLineFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AActivityBase implements DataSyncUtil.DataSyncInterface {

    private ViewPager home_viewpager;
    private MyFragmentTabHost tabhost;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * titles and icons are indexed by tab position and must keep the same order and length as
     * fragments, since setTabView(i) reads both for i from 0 to 3.
     */
    private String[] titles = {MyApp.getInstance().getString(R.string.home_page), MyApp.getInstance().getString(R.string.collect), MyApp.getInstance().getString(R.string.moment), MyApp.getInstance().getString(R.string.my)};
    private int[] icons = {R.drawable.selector_tab_home, R.drawable.selector_tab_collect, R.drawable.selector_tab_history, R.drawable.selector_tab_mine};
    private String[] titles_group = {MyApp.getInstance().getString(R.string.title_group)};
    private int[] icons_group = {R.drawable.selector_tab_group};
    //各个fragment的实例
    HomePageFragment homePageFragment = null;
    CollectFragment collectFragment = null;
    TimeLineFragment timeLineFragment = null;
    MineFragment mineFragment = null;
    DialogDataSync dialogDataSync = null;
    /**
     * Set by the first finishSync so the delayed dialog task does not open the dialog after sync
     * has already finished.
     */
    boolean isDialogClosed = false;

    public HomeActivity() {
        super("");
        setHomeActivity(this);
        // Clearing this here makes the first finishSync call for this instance take the one-time
        // path.
        isFirstDataSync = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        initView();
        //开始数据同步
        DataSyncUtil.startTask();
        // Registration happens before doTask is launched on the worker thread at the end of
        // onCreate, so its finishSync reaches this activity.
        DataSyncUtil.registerInterface(HomeActivity.this);
        finishActivity(LoginandRegisterActivity.class);
        finishActivity(BindWXActivity.class);
        // Until these fields are assigned, homePageFragment stays null, which is what refreshList
        // checks before touching any fragment.
        homePageFragment = HomePageFragment.newInstance(HomeActivity.this);
        fragments.add(homePageFragment);
        collectFragment = CollectFragment.newInstance();
        timeLineFragment = TimeLineFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fragments.add(collectFragment);
        fragments.add(timeLineFragment);
        fragments.add(mineFragment);
        //这里应该在同步完成数据前后执行
        BookMarkManager.initMark();
        tabhost.setup(this, getSupportFragmentManager(), R.id.home_viewpager);
        for (int i = 0; i < fragments.size(); i++) {
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(titles[i]).setIndicator(setTabView(i));

            // Each tab is registered with its fragment's class, while the fragment instances
            // themselves are shown by the ViewPager adapter set below.
            tabhost.addTab(tabSpec, fragments.get(i).getClass(), null);

        }
        home_viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        home_viewpager.setCurrentItem(0);
		/*
		 *TabHost的选中状态改变时调用 他的作用是将TabWidget中的标签页和HorizontalScrollView中的LinearLayout里的
		 * View对应起来，如果TabWidget中的标签点击改变LinearLayout中的某个View显示
		 */
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                //这个是index
                int pos = tabhost.getCurrentTab();
                // Tab index and pager position are interchangeable because tabs were added in the
                // same order as the fragments.
                home_viewpager.setCurrentItem(pos);
            }
        });

        /*
         *ViewPager 每当界面选择发生生了变化调用 这里是用来实现与TabWidget选中
         */
        home_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {

                TabWidget widget = tabhost.getTabWidget();
                widget.getDescendantFocusability();
                widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);// 设置View覆盖子类控件而直接获得焦点
                // Swiping to a page highlights the tab with the same index.
                tabhost.setCurrentTab(pos);// 选择状态的调用

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //这里是初始化同步进度弹框
        dialogDataSync = new DialogDataSync(HomeActivity.this, R.style.dialog_style);
        dialogDataSync.setCanceledOnTouchOutside(false);
        dialogDataSync.setCancelable(false);
        //是否进度条激活
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog opens only if finishSync has not already closed it, the activity is
                // still alive and a network is available; without a network this task never shows
                // it.
                if (!isDialogClosed && !isFinishing()) {
                    if (!ZBNetUtil.isNetWork(MyApp.getInstance())) {
                        return;
                    }
                    HomeActivity.this.dialogDataSync.show();
                    dialogDataSync.setCanceledOnTouchOutside(false);
                }
            }
        }, 1000);
        // doTask runs on its own thread so a long sync does not block the UI; its completion comes
        // back through finishSync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //进行同步处理
                DataSyncUtil.doTask();
            }
        }).start();
    }

    private View setTabView(int i) {

        View view = getLayoutInflater().inflate(R.layout.tab_content, null);// 获取布局

        ImageView iv = (ImageView) view.findViewById(R.id.image);// 获得tab上的图片

        iv.setImageResource(icons[i]);// 设置tab的Icon

        TextView tv = (TextView) view.findViewById(R.id.text);// 获得tab上的文本
        // 设置tab文本
        tv.setText(titles[i]);

        return view;
    }

    private View setTabViewGroup(int i) {

        View view = getLayoutInflater().inflate(R.layout.tab_content, null);// 获取布局

        ImageView iv = (ImageView) view.findViewById(R.id.image);// 获得tab上的图片

        iv.setImageResource(icons_group[i]);// 设置tab的Icon

        TextView tv = (TextView) view.findViewById(R.id.text);// 获得tab上的文本

        tv.setText(titles_group[i]);// 设置tab文本

        return view;
    }


    private void initView() {
        home_viewpager = (ViewPager) findViewById(R.id.home_viewpager);
        tabhost = (MyFragmentTabHost) findViewById(R.id.tabhost);
    }

    @Override
    public void doEvent(EventBusObject eventBusObject) {
        super.doEvent(eventBusObject);
        // Only refresh_recordList is handled here, and it refreshes just the home list; other
        // events are left to the base class call above.
        switch (eventBusObject.getEventBusEnum()) {
            case refresh_recordList:
                homePageFragment.refreshList();
                break;
            default:
                break;
        }
    }


    private long mExitTime;
    private long rangeTime;
    boolean isNeedExit = false;

    @Override
    public void onBackPressed() {

         // A first Back press, or one more than 2000 ms after the last, only shows a hint and
         // records the time; a second press within 2000 ms finishes. For example, presses at 0 and
         // 1500 ms exit, while presses at 0 and 2500 ms show the hint twice.
         if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.showShort(getString(R.string.press_it_again_quit));
            mExitTime = System.currentTimeMillis();
             isNeedExit = false;
        } else {
             isNeedExit = true;
             finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only a finish from the double Back press ends the process, 500 ms later; any other
        // finish just closes the activity.
        if(isNeedExit){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        }
        //在界面关闭的时候，停止同步
        ZBPenManager.disconnect();
        DataSyncUtil.stopTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Reloads all four fragments; it returns early while onCreate has not created them, and an
     * exception from one fragment's refresh skips the fragments after it without reaching the
     * caller.
     */
    public void refreshList() {
        if (homePageFragment == null) {
            return;
        }
        try {
            homePageFragment.refreshList();
            collectFragment.refreshList();
            timeLineFragment.refreshList();
            mineFragment.refreshList();
        } catch (Exception e) {

        }

    }

    @Override
    public void finishSync(boolean isSuccess) {
        // finishSync can arrive from the sync thread, so the work is posted to the UI thread
        // before touching the dialog and fragments.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The one-time path runs only for the first completed sync of this activity; later
                // syncs only refresh the lists.
                if (!isFirstDataSync) {
                    isFirstDataSync = true;
                    isDialogClosed = true;
                    dialogDataSync.dismiss();
                    List<PenInfoModel> penInfos = UserManager.currentUserInfo.getPenInfos();
                    if (penInfos != null) {
                        // With no bound pen the binding screen opens after one second, with
                        // exactly one the pen is connected by its serial, and with two or more
                        // nothing is connected here.
                        if (penInfos.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ZBBaseActivity.startActivity(PenBindActivity.class);
                                }
                            }, 1000);
                        } else if (penInfos.size() == 1) {
                            //连接笔
                            ZBPenManager.connect(penInfos.get(0).getTdSerial());
                        }
                    }
                }

                // Runs after every sync, first or later.
                refreshList();
            }
        });
    }

    @Override
    public void beginSync() {

    }

}
