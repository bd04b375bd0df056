/*
 * Shows a three-page first-run guide. onCreate applies the saved app language and a transparent
 * status bar, inflates three page layouts into mList, and hands them to a ViewPager through
 * GuideAdapter. A page-change listener calls setPointImg so that exactly one of the three
 * indicator dots is green. The start button on the third page saves the "isGuide" flag, opens
 * LoginandRegisterActivity and finishes this screen, and getResources is overridden so text size
 * ignores the system font scale.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    // 定义ViewPager对象
    private ViewPager mViewPager;
    // 导航点
    private ImageView guidePoint1, guidePoint2, guidePoint3;
    /**
     * Holds the three page views in display order; GuideAdapter reads both the count and the pages
     * from it, so the order of the add calls is the swipe order.
     */
    private List<View> mList = new ArrayList<>();
    private View view1, view2, view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //切换语言
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        //设置状态栏透明
        ZBBarHelper.addStatusBarAlpha(this, null, 0);
        setContentView(R.layout.activity_guide);
        // initView must run after setContentView because it looks up the pager and the three dots
        // in the inflated layout, and setPointImg below needs the dots to be non-null.
        initView();
        // 定义ViewPager对象
        mViewPager = (ViewPager) findViewById(R.id.viewpager_guide);

        setTheme(R.style.AppTheme);//进入导入界面以后设置主题回复原样
         // 定义引入的布局文件对象
        view1 = View.inflate(this, R.layout.pager_item_one, null);
        view2 = View.inflate(this, R.layout.pager_item_two, null);
        view3 = View.inflate(this, R.layout.pager_item_three, null);
        // Only the last page has the start button, so the guide can be left this way only after
        // reaching page three.
        view3.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存值，用于是否第一次进入程序的判断,true为不是第一次进入
                ZBPrivateFileUtil.save(getBaseContext(), "isGuide", "true");
                // Finishing right after starting the login screen removes the guide from the back
                // stack, so Back from login does not return here.
                startActivity(new Intent(GuideActivity.this, LoginandRegisterActivity.class));
                finish();
            }
        });
        mList.add(view1);
        mList.add(view2);
        mList.add(view3);
        // 设置适配器
        mViewPager.setAdapter(new GuideAdapter());
        // 设置消息点的初始状态
        setPointImg(true, false, false);
        // OnPageChangeListener ()=> 发生监听时，会触发三个方法
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {//滑动到三个页面分别做的操作
                // Only positions 0 to 2 are handled; with three pages the pager reports no other
                // value, so the dots always follow the current page.
                switch (position) {
                    case 0:
                        setPointImg(true, false, false);
                        break;

                    case 1:
                        setPointImg(false, true, false);
                        break;

                    case 2:
                        setPointImg(false, false, true);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 导航滑动点
    private void setPointImg(boolean isSelected_1, boolean isSelected_2, boolean isSelected_3) {
        // Each dot gets the green image when its flag is true and the gray one otherwise; callers
        // pass a single true flag, for example (false, true, false) for page 1 lights only the
        // second dot.
        if (isSelected_1) {
            guidePoint1.setImageResource(R.mipmap.point_green);
        } else {
            guidePoint1.setImageResource(R.mipmap.point__green_gray);
        }
        if (isSelected_2) {
            guidePoint2.setImageResource(R.mipmap.point_green);
        } else {
            guidePoint2.setImageResource(R.mipmap.point__green_gray);
        }
        if (isSelected_3) {
            guidePoint3.setImageResource(R.mipmap.point_green);
        } else {
            guidePoint3.setImageResource(R.mipmap.point__green_gray);
        }
    }

    // 防止app字体随系统设置的大小而变化
    @Override
    public Resources getResources() {
        // A new Configuration reset by setToDefaults has a font scale of 1.0, and writing it into
        // the resources on every call keeps text at its default size whatever the system font
        // setting is.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        guidePoint1 = findViewById(R.id.guide_point1);
        guidePoint2 = findViewById(R.id.guide_point2);
        guidePoint3 = findViewById(R.id.guide_point3);
    }

    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;//采用这样的方式，效率高于equals
        }
    }
}
