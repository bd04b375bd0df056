/*
 * Shows a stored record's pages in two switchable modes: a two-column grid of page numbers and a
 * swipeable pager of DrawPaintFragment pages. onCreate loads the record named by the intent's
 * bookRecordId through RecordManager. It then builds one fragment and one grid entry per page and
 * links the seek bar and pager so each follows the other. Tapping a grid cell, or arriving with a
 * record that has an id, switches to the pager at the chosen page. tv_mode flips between the two
 * modes through setPingpu and setFanyue.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBBarHelper;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.util.PaintingViewPager;
import com.welraria.zbcloudwrite.view.adapter.FilingContactAdapter;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;
import com.welraria.zbcloudwrite.view.fragment.DrawPaintFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案 联系人
 */
public class FilingContactActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_mode;
    private ImageView iv_back;
    private TextView tv_pages;
    private SeekBar seekbar;
    private TextView tv_bar_title;
    private TextView tv_right;
    /**
     * True while the grid is showing and false while the pager is; only setPingpu and setFanyue
     * write it.
     */
    boolean tile = true;
    private PaintingViewPager viewpager;
    private RecyclerView recycleview;
    /**
     * One-based page number from the intent's "page" extra, 0 when the extra is absent; onCreate
     * turns it into a pager index with page - 1.
     */
    private int page;
    private RelativeLayout ll_pager;
    private FragmentAdapter fragmentAdapter;
    private RecordModel currentRecordModel = null;//书籍模型
    private String bookRecordId;
    private FilingContactAdapter filingContactAdapter;

    /**
     * Returns the record loaded in onCreate, or null before onCreate runs or when RecordManager
     * found no record for bookRecordId.
     */
    public RecordModel getCurrentRecordModel() {
        return currentRecordModel;
    }

    /**
     * The language switch runs first, before any view or string below is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //切换语言
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        // The page fragments are built again from the database below, not restored: they have no
        // no-argument constructor for the system to recreate them with.
        super.onCreate(null);
        setContentView(R.layout.activity_filing_details);
        ZBBarHelper.setStatusBar(FilingContactActivity.this, Color.WHITE);
        this.bookRecordId = getIntent().getStringExtra("bookRecordId");
        this.page = getIntent().getIntExtra("page", 0);
        initView();
        // When no record is found the method returns right after the check below, so none of the
        // titles, adapters or listeners that follow are set.
        currentRecordModel = RecordManager.getDetail(bookRecordId);//获取档案作品
        //档案没有数据默认返回
        if (currentRecordModel == null)
            return;
        tv_pages.setText(getString(R.string.page_gong) + currentRecordModel.getBookModel().getPageCount() + getString(R.string.page_ye));
        tv_bar_title.setText(currentRecordModel.getTitle() + "");
        List<Integer> data = new ArrayList<>();
        ArrayList<Fragment> framents = new ArrayList<Fragment>();
        // Pages are numbered from 1. For a page count of 3 this makes fragments for pages 1, 2 and
        // 3 at pager indexes 0, 1 and 2, and grid data [1, 2, 3], so a grid position equals a
        // pager index.
        for (int i = 1; i < currentRecordModel.getBookModel().getPageCount() + 1; i++) {
            framents.add(new DrawPaintFragment(FilingContactActivity.this, i));//加载页面
            data.add(i);
        }
        recycleview.setLayoutManager(new GridLayoutManager(FilingContactActivity.this, 2));
        filingContactAdapter = new FilingContactAdapter(data, currentRecordModel);
        filingContactAdapter.setEmptyView(View.inflate(FilingContactActivity.this, R.layout.layout_empty, null));
        recycleview.setAdapter(filingContactAdapter);
        //切换到翻阅页面
        filingContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The switch runs only when ZBClickLimitUtil.isFastClick() returns true.
                if(ZBClickLimitUtil.isFastClick()) {
                    setFanyue();
                    // Without smooth scrolling, grid position 2 jumps straight to pager index 2,
                    // which is page 3.
                    viewpager.setCurrentItem(position, false);
                }
            }
        });
        filingContactAdapter.notifyDataSetChanged();

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), framents);
        viewpager.setAdapter(fragmentAdapter);
        viewpager.setCurrentItem(1);
        // The seek bar range is 0 to pageCount - 1, so its progress equals a pager index: with 10
        // pages the maximum is 9 and progress 4 is page 5.
        seekbar.setMax(currentRecordModel.getBookModel().getPageCount()-1);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released thumb position moves the pager. The inequality check skips the
                // move when the pager is already there, for example after onPageSelected has set
                // the progress.
                if (seekBar.getProgress() != viewpager.getCurrentItem())
                    viewpager.setCurrentItem(seekBar.getProgress());
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors pager moves back onto the seek bar; the check skips a setProgress to the
                // value it already holds.
                if (seekbar.getProgress() != position)
                    seekbar.setProgress(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //跳转到选择页面
        if (!TextUtils.isEmpty(currentRecordModel.getRecordId())) {
            // A record with a non-empty id opens straight in pager mode on the requested page,
            // replacing the index 1 chosen above. page - 1 converts the one-based extra, so page 3
            // selects index 2.
            setFanyue();
            viewpager.setCurrentItem(page - 1, false);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilingContactActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mode:
                // tv_mode's text names the mode a tap switches to. While it reads leaf_through the
                // grid is shown, so the tap opens the pager; otherwise the tap returns to the
                // grid.
                if (tv_mode.getText().equals(getString(R.string.leaf_through)))
                    setFanyue();
                else
                    setPingpu();
                break;
            default:
        }
    }

    /**
     * Grid mode hides the pager container and the seek bar, shows the RecyclerView, and sets the
     * button's label and icon to offer the pager.
     */
    private void setPingpu() {
        tv_mode.setText(getString(R.string.leaf_through));
        tv_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bookline), null);
        tile = true;
        ll_pager.setVisibility(View.GONE);
        seekbar.setVisibility(View.GONE);
        recycleview.setVisibility(View.VISIBLE);
    }

    /**
     * Pager mode is the reverse of setPingpu, and the button's label and icon offer the grid.
     */
    private void setFanyue() {
        tv_mode.setText(getString(R.string.tile));
        tv_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.tile), null);
        tile = false;
        ll_pager.setVisibility(View.VISIBLE);
        seekbar.setVisibility(View.VISIBLE);
        recycleview.setVisibility(View.GONE);
    }

    /**
     * Looks up the views and registers this activity as click handler for tv_right and tv_mode.
     * onCreate must call it before touching any view field.
     */
    private void initView() {
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_pages = (TextView) findViewById(R.id.tv_pages);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_mode.setOnClickListener(this);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        viewpager = (PaintingViewPager) findViewById(R.id.viewpager);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        ll_pager = (RelativeLayout) findViewById(R.id.ll_pager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FilingContactActivity.this.finish();
    }
}
