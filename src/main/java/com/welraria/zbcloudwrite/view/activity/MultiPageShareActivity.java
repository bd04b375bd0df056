/*
 * Lets the user pick stroke pages of one record and share them together as a single link. onCreate
 * loads the record named by the "recordId" extra, lists its stroke pages in a two-column grid, and
 * shows selectedPages in a horizontal strip that bindSelectedPages rebuilds. Tapping a grid cell
 * or a strip thumbnail opens a full-screen pager of page previews, which the close button or Back
 * hides. Confirming with at least two pages gathers each page's strokes, asks for a name, uploads
 * on a worker thread, and then offers WXShareUtil sharing of a link built from the returned share
 * id.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.MultiPageShareModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.util.PaintingViewPager;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.util.ZBTimelineUtil;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;
import com.welraria.zbcloudwrite.view.adapter.MultiPageShareAdapter;
import com.welraria.zbcloudwrite.view.adapter.StrokeImaeShowAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogLoading;
import com.welraria.zbcloudwrite.view.dialog.DialogMultiPageShare;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;
import com.welraria.zbcloudwrite.view.fragment.DrawPaintFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MultiPageShareActivity extends AActivityBase {

    private TextView tvBarTitle;
    private TextView tvRight;
    private ImageView ivBack;
    private ImageView tvSure;
    private TextView tvPages;
    private RecyclerView recyclerViewPages;
    private LinearLayout llSelectedWrite;
    private TextView tvSelectedPageNum;
    private RecyclerView recyclerViewSelected;
    private RecordModel currentRecord;
    private RelativeLayout rlViewpager;
    private PaintingViewPager viewpager;
    private TextView tvCloseRlViewpager;
    private TextView tvAlreaySelected;
    private List<Integer> strokePages;
    private List<Integer> selectedPages = new ArrayList<>();

    /**
     * The title comes from getTopActivity(), because this instance has no base context of its own
     * while it is being constructed.
     */
    public MultiPageShareActivity() {
        super(getTopActivity().getString(R.string.select_archived));
    }

    /**
     * Returns the live list, so callers that add or remove pages change what the confirm button
     * shares. bindSelectedPages redraws the strip from it.
     */
    public List<Integer> getSelectedPages() {
        return selectedPages;
    }

    public RecordModel getCurrentRecordModel() {
        return currentRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preview fragments are built again on a tap, not restored: they have no
        // no-argument constructor for the system to recreate them with.
        super.onCreate(null);
        setContentView(R.layout.activity_multi_page_share);
        initView();
        // The record id from the extra then keys both the stroke page lookup and the later stroke
        // loading.
        RecordModel currentRecordModel = RecordManager.getDetail(getIntent().getStringExtra("recordId"));
        currentRecord = currentRecordModel;
        // Page numbers that have strokes. Their order sets both the grid order and the pager
        // order, so a grid position maps straight to a pager index.
        strokePages = StrokeManager.getStrokePages(currentRecordModel.getRecordId());
        MultiPageShareAdapter adapter = new MultiPageShareAdapter(strokePages, currentRecordModel, this);
        recyclerViewPages.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewPages.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps that ZBClickLimitUtil.isFastClick() lets through open the preview.
                if (ZBClickLimitUtil.isFastClick()) {
                    tvAlreaySelected.setVisibility(View.GONE);
                    rlViewpager.setVisibility(View.VISIBLE);
                    viewpager.resetScale();
                    List<Fragment> list = new ArrayList<>();
                    // One fragment per stroke page, each given i + 1 as its position number. For
                    // example, pages [3, 7, 9] become fragments numbered 1, 2 and 3.
                    for (int i = 0; i < strokePages.size(); i++) {
                        list.add(new DrawPaintFragment(MultiPageShareActivity.this, strokePages.get(i), i + 1));
                    }
                    // Each tap builds a new adapter that replaces the previous one. setCurrentItem
                    // without smooth scrolling jumps straight to the tapped page.
                    FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), new ArrayList<>(list));
                    viewpager.setAdapter(pagerAdapter);
                    LogUtils.e(list.size(), position);
                    viewpager.setCurrentItem(position, false);
                }
            }
        });
        // The selected strip is shown only when the record has stroke pages; with none, the
        // selection is emptied.
        if (strokePages.size() > 0) {
            llSelectedWrite.setVisibility(View.VISIBLE);
            for (Integer item : strokePages) {
                if (!selectedPages.contains(item)) {
                    selectedPages.remove(item);
                }
            }
        } else {
            llSelectedWrite.setVisibility(View.GONE);
            selectedPages.clear();
        }
        // Draws the count and thumbnails of the current selection once the grid is set up.
        bindSelectedPages(currentRecordModel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs at least two pages: zero gives the empty-content toast and one
                // gives the two-page toast.
                if (selectedPages.size() == 0) {
                    showToast(getString(R.string.content_not_null));
                } else if (selectedPages.size() == 1) {
                    showToast(getString(R.string.share_two_p));
                } else {
                    List<MultiPageShareModel> multiPageShareModelList = new ArrayList<>();
                    // Pages are processed in selection order, and their strokes are loaded on the
                    // UI thread before the naming dialog opens. Only strokes whose getE() is 0 are
                    // kept for each page.
                    for (Integer integer : selectedPages) {
                        MultiPageShareModel model = new MultiPageShareModel();
                        model.setPageNum(integer);
                        List<StrokeModel> li = PageStrokeUtil.getPageStrokes(currentRecord.getRecordId(), integer);
                        li = li.stream().filter(new Predicate<StrokeModel>() {
                            @Override
                            public boolean test(StrokeModel model) {
                                return model.getE() == 0;
                            }
                        }).collect(Collectors.toList());
                        model.setStrokeList(li);
                        multiPageShareModelList.add(model);
                    }
                    // A timestamp from ZBTimelineUtil is passed to the naming dialog, and
                    // doConfirm receives the name chosen there.
                    String filename = ZBTimelineUtil.getTimeYMDX(System.currentTimeMillis());
                    DialogMultiPageShare dialogMultiPageShare = new DialogMultiPageShare(MultiPageShareActivity.this, R.style.dialog_style, filename);
                    dialogMultiPageShare.show();
                    dialogMultiPageShare.setClicklistener(new DialogMultiPageShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(final String name) {
                            DialogLoading dialogLoading = new DialogLoading(MultiPageShareActivity.this, R.style.dialog_style);
                            dialogLoading.show();
                            // The upload runs off the UI thread. The share dialog is created and
                            // shown through runOnUiThread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page list was built before the naming dialog opened, so
                                    // selection changes made after that do not reach this upload.
                                    ShareModel shareModel = RecordManager.multiPageStrokeShare(currentRecord, name, multiPageShareModelList);
                                    if (shareModel != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogShare dialogShare = new DialogShare(MultiPageShareActivity.this, R.style.dialog_style);
                                                if (dialogLoading != null) {
                                                    dialogLoading.dismiss();
                                                }
                                                dialogShare.show();
                                                dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                                                    @Override
                                                    public void doConfirm(int current) {
                                                        // Both branches share the same name, text and link
                                                        // built from the share id; they differ only in the
                                                        // last shareUrl argument, 0 or 1.
                                                        if (current == 0) {
                                                            dialogShare.dismiss();
                                                            WXShareUtil.getInstance().shareUrl(name, getString(R.string.write__) + " O(∩_∩)O~", "https://share.example/multistrokeshare.html?id=" + shareModel.getShareId(), R.mipmap.share_mulitpage, 0);
                                                        } else {
                                                            dialogShare.dismiss();
                                                            WXShareUtil.getInstance().shareUrl(name, getString(R.string.write__) + " O(∩_∩)O~", "https://share.example/multistrokeshare.html?id=" + shareModel.getShareId(), R.mipmap.share_mulitpage, 1);
                                                        }
                                                    }

                                                    @Override
                                                    public void doCancel() {
                                                        dialogShare.dismiss();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        dialogLoading.dismiss();
                                    }
                                }
                            });
                            thread.start();
                            // The naming dialog closes right after the thread starts, so only the
                            // loading dialog remains until the upload returns.
                            dialogMultiPageShare.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialogMultiPageShare.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the strip from selectedPages with a new StrokeImaeShowAdapter on every call. The
     * label is the choose_yes text followed by the page count; three selected pages, for example,
     * append "3".
     */
    public void bindSelectedPages(RecordModel recordModel) {
        // Looks the views up again by the same ids that initView uses for its fields.
        TextView textView = findViewById(R.id.tv_selected_page_num);
        textView.setText(getString(R.string.choose_yes) + selectedPages.size());
        RecyclerView recyclerView = findViewById(R.id.recyclerView_Selected);
        final StrokeImaeShowAdapter adapter = new StrokeImaeShowAdapter(selectedPages, recordModel, this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Previews only the selected pages, numbered 1 to n in selection order. This path
                // shows the already-selected label, which the grid path hides.
                tvAlreaySelected.setVisibility(View.VISIBLE);
                List<Fragment> list = new ArrayList<>();
                for (int i = 0; i < selectedPages.size(); i++) {
                    list.add(new DrawPaintFragment(MultiPageShareActivity.this, selectedPages.get(i), i + 1));
                }
                FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), new ArrayList<>(list));
                viewpager.setAdapter(pagerAdapter);
                rlViewpager.setVisibility(View.VISIBLE);
                // Unlike the grid path, this call uses the default smooth scroll to reach the
                // tapped thumbnail.
                viewpager.setCurrentItem(position);
            }
        });
        //设置横向滑动
        LinearLayoutManager manager = new LinearLayoutManager(getTopActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.notifyItemRangeChanged(0, strokePages.size());
    }

    private void initView() {
        tvBarTitle = findViewById(R.id.tv_bar_title);
        tvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);
        tvSure = findViewById(R.id.tv_sure);
        tvPages = findViewById(R.id.tv_pages);
        recyclerViewPages = findViewById(R.id.recyclerView_Pages);
        llSelectedWrite = findViewById(R.id.ll_selected_write);
        tvSelectedPageNum = findViewById(R.id.tv_selected_page_num);
        recyclerViewSelected = findViewById(R.id.recyclerView_Selected);
        rlViewpager = findViewById(R.id.rl_viewpager);
        viewpager = findViewById(R.id.viewpager);
        tvAlreaySelected = findViewById(R.id.tv_alreay_selected);
        tvCloseRlViewpager = findViewById(R.id.tv_close_rl_viewpager);
        // Closing only hides the pager; its adapter stays until the next tap replaces it.
        tvCloseRlViewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlViewpager.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open preview, and leaves the screen only when the pager is already
        // hidden.
        if (rlViewpager.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            rlViewpager.setVisibility(View.GONE);
        }
    }
}
