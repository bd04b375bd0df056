package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentManager;

/**
 * FragmentTabHost 的变体：只提供底部标签栏。标签对应的 Fragment 由 containerId 处的 ViewPager 显示，
 * 所以切换标签时这里不添加、不切换 Fragment，页面由 OnTabChangeListener 去切换。
 */
public class MyFragmentTabHost extends TabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fragment manager and container id are those of the pager that shows the fragments.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
    }

    /**
     * Adds the tab with an empty content view; the fragment class and arguments name the page the
     * pager shows for this tab.
     */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(tag -> new View(getContext()));
        addTab(tabSpec);
    }

    /**
     * TabHost.setup() needs a TabWidget (android:id/tabs) and a FrameLayout (android:id/tabcontent);
     * when the layout has none, they are created here.
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TabWidget tw = new TabWidget(context);
        tw.setId(android.R.id.tabs);
        tw.setOrientation(TabWidget.HORIZONTAL);
        ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));

        FrameLayout fl = new FrameLayout(context);
        fl.setId(android.R.id.tabcontent);
        ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
    }
}
