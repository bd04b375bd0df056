/*
 * Lists the user's notebook records in a three-column grid, with two modes. In normal mode, a tap
 * on a record opens the painting screen and the toolbar toggles the create-date and stroke labels.
 * In manage mode, a tap toggles the record's selection, and the selection can be archived or
 * deleted. Each action is wired on two views that call the same handler, and manageClick and
 * quxiaoClick swap which actions are visible. The flags and the listStroage selection are public
 * or have getters, and each change to them is followed by rebinding the adapter, which is built
 * with this fragment. After an archive or delete, HomeActivity.refreshList is asked to reload.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.AddRecordActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.adapter.RecordSubListAdapter;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class RecordListFragment extends Fragment {

    private View inflate;
    private RecyclerView rcv;
    private ImageView add_book;
    private NestedScrollView nest;
    private CardView iconbar;
    /**
     * Action views come in pairs, one LinearLayout and one CardView per action. manageClick and
     * quxiaoClick toggle whole sets of them between VISIBLE and GONE.
     */
    private LinearLayout ll_addBook, ll_createdate, ll_stroke, ll_manage, ll_guidang, ll_shanchu, ll_quxiao;
    private CardView cd_createdate, cd_stroke, cd_manage, cd_guidang, cd_shanchu, cd_quxiao;
    /**
     * Receives refreshList after an archive or delete. It is set by the constructor, or by
     * onAttach when the host is a HomeActivity, which also covers recreation through the
     * no-argument constructor.
     */
    HomeActivity homeActivity;
    /**
     * Records selected in manage mode. It is cleared when the adapter is set up, on entering
     * and leaving manage mode, and once the selected records are archived or deleted.
     */
    public List<RecordModel> listStroage = new ArrayList<>();
    /**
     * Flipped by createdateClick and strokeClick and exposed through the getters below. The grid
     * is rebound after each change.
     */
    private boolean isShowCreateDate = false;
    private boolean isShowStroke = false;
    /**
     * True from manageClick until quxiaoClick. While it is true, a tap on an item changes the
     * selection instead of opening the record. Archiving or deleting leaves it true.
     */
    public boolean isBeginManage = false;
    /**
     * Holds the last list returned by RecordManager. Its items are copied into bookRecordLists,
     * which is the list the adapter uses.
     */
    private List<RecordModel> bookRecordList;

    public RecordListFragment() {
    }

    public RecordListFragment(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            homeActivity = (HomeActivity) context;
        }
    }

    public boolean isShowCreateDate() {
        return isShowCreateDate;
    }

    public boolean isShowStroke() {
        return isShowStroke;
    }


    public boolean isBeginManage() {
        return isBeginManage;
    }

    private RecordSubListAdapter recordSubListAdapter;
    /**
     * The adapter's backing list. refreshList clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<RecordModel> bookRecordLists = new ArrayList<>();
    /**
     * Built on the first delete and reused after that.
     */
    private TipDialog deleteCollectTipDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the stored language before inflating, so the layout's strings resolve in that
        // language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        inflate = inflater.inflate(R.layout.fragment_recordlist, container, false);
        rcv = (RecyclerView) inflate.findViewById(R.id.rcv);
        add_book = (ImageView) inflate.findViewById(R.id.add_book);
        add_book.setImageResource(R.mipmap.notebook);
        nest = (NestedScrollView) inflate.findViewById(R.id.nest);
        iconbar = (CardView) inflate.findViewById(R.id.iconbar);
        cd_createdate = (CardView) inflate.findViewById(R.id.cd_createdate);
        cd_stroke = (CardView) inflate.findViewById(R.id.cd_stroke);
        cd_manage = (CardView) inflate.findViewById(R.id.cd_manage);
        cd_guidang = (CardView) inflate.findViewById(R.id.cd_guidang);
        cd_shanchu = (CardView) inflate.findViewById(R.id.cd_shanchu);
        cd_quxiao = (CardView) inflate.findViewById(R.id.cd_quxiao);

        ll_addBook = (LinearLayout) inflate.findViewById(R.id.ll_addBook);
        ll_createdate = (LinearLayout) inflate.findViewById(R.id.ll_createdate);
        ll_stroke = (LinearLayout) inflate.findViewById(R.id.ll_stroke);
        ll_manage = (LinearLayout) inflate.findViewById(R.id.ll_manage);
        ll_guidang = (LinearLayout) inflate.findViewById(R.id.ll_guidang);
        ll_shanchu = (LinearLayout) inflate.findViewById(R.id.ll_shanchu);
        ll_quxiao = (LinearLayout) inflate.findViewById(R.id.ll_quxiao);
        add_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookClick();
            }
        });
        ll_addBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookClick();
            }
        });
        cd_createdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createdateClick();
            }
        });
        ll_createdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createdateClick();
            }
        });
        cd_stroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strokeClick();
            }
        });
        ll_stroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strokeClick();
            }
        });
        cd_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageClick();
            }
        });
        ll_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageClick();
            }
        });
        cd_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaoClick();
            }
        });
        ll_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaoClick();
            }
        });
        cd_guidang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidangClick();
            }
        });
        ll_guidang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidangClick();
            }
        });
        cd_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shanchuClick();
            }
        });
        ll_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shanchuClick();
            }
        });
        nest.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The iconbar appears once the scroll offset passes 415 pixels. For example,
                // scrollY 416 shows it and scrollY 415 hides it again.
                if (scrollY > 415) {
                    iconbar.setVisibility(View.VISIBLE);
                } else {
                    iconbar.setVisibility(View.GONE);
                }
            }
        });
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (bookRecordLists == null) {
            return;
        }
        // The adapter must exist before refreshList runs, because refreshList returns without
        // loading while recordSubListAdapter is null.
        recordSubListAdapter = new RecordSubListAdapter(this, bookRecordLists);
        rcv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3));
        rcv.setAdapter(recordSubListAdapter);
        refreshList();
        // Each view setup starts with an empty selection.
        listStroage.clear();
        recordSubListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // In manage mode a tap toggles the record in listStroage and swaps the checkbox
                // icon on the tapped view directly, without a rebind. Tapping the same item twice
                // leaves it unselected. The membership checks use contains and remove, so they
                // follow RecordModel's equals.
                if (isBeginManage) {
                    ImageView image = (ImageView) view.findViewById(R.id.iv_checkbox);
                    if (listStroage.contains(bookRecordLists.get(position))) {
                        listStroage.remove(bookRecordLists.get(position));
                        image.setImageResource(R.mipmap.icon_slicesno);
                    } else {
                        listStroage.add(bookRecordLists.get(position));
                        image.setImageResource(R.mipmap.icon_slices);
                    }
                } else {
                    // Outside manage mode the tap opens the record.
                    openPaintingActivity(bookRecordLists.get(position));
                }
            }
        });

        recordSubListAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the record at the page of its newest stroke, or at page 1 when it has none. This
     * happens only when ZBClickLimitUtil.isFastClick() returns true; otherwise the tap is ignored.
     */
    private void openPaintingActivity(RecordModel displayRecordModel) {



        if (ZBClickLimitUtil.isFastClick()) {

            StrokeModel recentStroke = StrokeManager.getRecentStroke(displayRecordModel.getRecordId());
            int subpage = 1;
            if (recentStroke!=null){
                subpage = recentStroke.getN();
            }
                ZBPenManager.setCurrentRecord(displayRecordModel,Integer.valueOf(subpage));
                AActivityBase.startPaintingActivity();

        }
    }

    //归档
    private void guidangClick() {
        // With nothing selected this only shows a prompt. Otherwise each selected record gets
        // storage value 1 through RecordManager.setStroage, the selection is cleared, and
        // HomeActivity reloads.
        if (listStroage.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.select_archived), Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < listStroage.size(); i++) {
                RecordManager.setStroage(listStroage.get(i).getRecordId(), 1);
            }
            listStroage.clear();
            // Requires homeActivity to be set, either by the constructor or by onAttach.
            homeActivity.refreshList();
        }
    }

    //删除
    private void shanchuClick() {
        if (listStroage.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.select_book_delete), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built once, but its listener is set again on every click, so
            // confirming always acts on the current listStroage.
            if (deleteCollectTipDialog == null) {
                deleteCollectTipDialog = new TipDialog(getActivity(), R.style.dialog_style, getString(R.string.warm_prompt), getString(R.string.delete_confirm) + "？");
            }
            deleteCollectTipDialog.show();
            deleteCollectTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    deleteCollectTipDialog.dismiss();
                    // Records are deleted only after the user confirms. Cancel just dismisses the
                    // dialog and keeps the selection for another try.
                    for (int i = 0; i < listStroage.size(); i++) {
                        RecordManager.delete(listStroage.get(i).getRecordId());
                    }
                    listStroage.clear();
                    homeActivity.refreshList();
                }

                @Override
                public void doCancel() {
                    deleteCollectTipDialog.dismiss();
                }
            });

        }
    }

    //添加笔记本（未连接笔时先去连接）
    private void addBookClick() {
        // Without a connected pen, the user is sent to PenDetailActivity instead of
        // AddRecordActivity.
        if (ZBPenManager.penState() != ZBPenStateEnum.Connected) {
            Intent intent = new Intent(getActivity(), PenDetailActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), AddRecordActivity.class));
        }
    }

    //切换显示创建日期
    private void createdateClick() {
        // Only when isFastClick() returns true, flips the flag and gives the inline and bar labels
        // and icons the colour and image for the new state. The views are looked up from inflate
        // on each call.
        if (ZBClickLimitUtil.isFastClick()) {
            isShowCreateDate = !isShowCreateDate;
            TextView tv_createdate = (TextView) inflate.findViewById(R.id.tv_createdate);
            TextView tv_createdate_bar = (TextView) inflate.findViewById(R.id.tv_createdate_bar);
            ImageView iv_createdate = (ImageView) inflate.findViewById(R.id.iv_createdate);
            ImageView iv_createdate_bar = (ImageView) inflate.findViewById(R.id.iv_createdate_bar);
            if (isShowCreateDate) {
                tv_createdate.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_createdate_bar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_createdate.setImageResource(R.mipmap.icon_createdate_green);
                iv_createdate_bar.setImageResource(R.mipmap.icon_createdate_green);
            } else {
                tv_createdate.setTextColor(getResources().getColor(R.color.color_33));
                tv_createdate_bar.setTextColor(getResources().getColor(R.color.color_33));
                iv_createdate.setImageResource(R.mipmap.icon_createdate);
                iv_createdate_bar.setImageResource(R.mipmap.icon_createdate);
            }
            // Rebinds every item without treating the data as replaced. For example, with 7
            // records it covers positions 0 to 6.
            recordSubListAdapter.notifyItemRangeChanged(0,bookRecordLists.size());
        }
    }

    //切换显示笔画
    private void strokeClick() {
        // Same pattern as createdateClick, but for the stroke flag and its two labels and icons.
        if (ZBClickLimitUtil.isFastClick()) {
            isShowStroke = !isShowStroke;
            TextView tv_stroke = (TextView) inflate.findViewById(R.id.tv_stroke);
            TextView tv_stroke_bar = (TextView) inflate.findViewById(R.id.tv_stroke_bar);
            ImageView iv_stroke = (ImageView) inflate.findViewById(R.id.iv_stroke);
            ImageView iv_stroke_bar = (ImageView) inflate.findViewById(R.id.iv_stroke_bar);
            if (isShowStroke) {
                tv_stroke.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_stroke_bar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_stroke.setImageResource(R.mipmap.icon_stroke_green);
                iv_stroke_bar.setImageResource(R.mipmap.icon_stroke_green);
            } else {
                tv_stroke.setTextColor(getResources().getColor(R.color.color_33));
                tv_stroke_bar.setTextColor(getResources().getColor(R.color.color_33));
                iv_stroke.setImageResource(R.mipmap.icon_stroke);
                iv_stroke_bar.setImageResource(R.mipmap.icon_stroke);
            }
            recordSubListAdapter.notifyItemRangeChanged(0,bookRecordLists.size());
        }
    }

    //管理
    private void manageClick() {
        // Enters manage mode. It hides the add, create-date, stroke and manage actions, shows the
        // guidang, shanchu and quxiao actions, drops any earlier selection and rebinds so items
        // can show their selection state.
        isBeginManage = true;
        cd_createdate.setVisibility(View.GONE);
        cd_stroke.setVisibility(View.GONE);
        cd_manage.setVisibility(View.GONE);

        ll_addBook.setVisibility(View.GONE);
        ll_createdate.setVisibility(View.GONE);
        ll_stroke.setVisibility(View.GONE);
        ll_manage.setVisibility(View.GONE);

        cd_guidang.setVisibility(View.VISIBLE);
        cd_shanchu.setVisibility(View.VISIBLE);
        cd_quxiao.setVisibility(View.VISIBLE);

        ll_guidang.setVisibility(View.VISIBLE);
        ll_shanchu.setVisibility(View.VISIBLE);
        ll_quxiao.setVisibility(View.VISIBLE);
        listStroage.clear();
        recordSubListAdapter.notifyItemRangeChanged(0,bookRecordLists.size());
    }

    //取消
    private void quxiaoClick() {
        // Leaves manage mode. It restores the normal actions, hides the manage-mode ones and
        // empties the selection before rebinding, so items are rebound with nothing selected.
        isBeginManage = false;
        cd_createdate.setVisibility(View.VISIBLE);
        cd_stroke.setVisibility(View.VISIBLE);
        cd_manage.setVisibility(View.VISIBLE);

        ll_addBook.setVisibility(View.VISIBLE);
        ll_createdate.setVisibility(View.VISIBLE);
        ll_stroke.setVisibility(View.VISIBLE);
        ll_manage.setVisibility(View.VISIBLE);

        cd_guidang.setVisibility(View.GONE);
        cd_shanchu.setVisibility(View.GONE);
        cd_quxiao.setVisibility(View.GONE);

        ll_guidang.setVisibility(View.GONE);
        ll_shanchu.setVisibility(View.GONE);
        ll_quxiao.setVisibility(View.GONE);

        if (listStroage != null) {
            if (listStroage.size() > 0) listStroage.clear();
        }
        recordSubListAdapter.notifyItemRangeChanged(0,bookRecordLists.size());
    }


    /**
     * Does nothing until onActivityCreated has created the adapter. After that it reloads every
     * record from RecordManager.getListInvertedOrder with the fixed arguments shown, into the
     * adapter's list, and redraws the grid.
     */
    public void refreshList() {
        if (recordSubListAdapter == null) {
            return;
        }
        bookRecordLists.clear();
        bookRecordList = RecordManager.getListInvertedOrder("", 0);
        // addAll needs a non-null result from RecordManager.
        bookRecordLists.addAll(bookRecordList);
        recordSubListAdapter.notifyDataSetChanged();

    }
}
