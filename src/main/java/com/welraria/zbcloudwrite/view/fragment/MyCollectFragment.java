/*
 * Lists the bookmark groups from BookMarkManager and lets the user add, rename or delete them. A
 * toggled edit mode turns item taps from navigation into selection. Three pieces of state are
 * shared across the handlers: list backs the adapter, listMark holds the selected models, and
 * isBianJi marks edit mode. refreshList reloads list from the manager, empties listMark and greys
 * out the rename row. It runs on setup, on every resume, and after each add or delete, while a
 * rename only patches the matching entry in place. Views are bound in onCreateView and used by
 * click() and the adapter setup in onActivityCreated, so that order is required.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.BookMarkActivity;
import com.welraria.zbcloudwrite.view.adapter.MyCollectAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogCollect;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MyCollectFragment extends Fragment {
    private RecyclerView recycleview;
    /**
     * refreshList refills this same instance rather than reassigning it, so the adapter, which was
     * given this list, keeps seeing the updates.
     */
    private List<BookMarkModel> list = new ArrayList<>();
    private RelativeLayout rl_mingming, rl_delete;
    private MyCollectAdapter adapter;
    private TextView tv_bianji, tv_add;
    public TextView tv_mingming;
    private DialogCollect dialog;//添加标名对话框
    private UpdateCollectNameDialog updateCollectNameDialog;//修改收藏名称的对话框
    private TipDialog deleteDialog;//删除对话框
    /**
     * Changed only by the tv_bianji listener; the public getter exposes it outside the fragment.
     */
    private boolean isBianJi = false;//是否是编辑状态
    private LinearLayout ll_bottom;

    public boolean isBianJi() {
        return isBianJi;
    }

    /**
     * Holds the same object references as list. Rename is enabled only at exactly one entry, and
     * delete requires at least one. Every refreshList and markListRefresh empties it.
     */
    public List<BookMarkModel> listMark = new ArrayList<>();//已选中的标名

    public MyCollectFragment() {
        // Required empty public constructor
    }

    public static MyCollectFragment newInstance() {
        return new MyCollectFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        View view = inflater.inflate(R.layout.fragment_my_collect, container, false);
        tv_add = view.findViewById(R.id.tv_add);
        tv_bianji = view.findViewById(R.id.tv_bianji);
        recycleview = view.findViewById(R.id.recycleview);
        tv_mingming = view.findViewById(R.id.tv_mingming);
        rl_mingming = view.findViewById(R.id.rl_mingming);
        rl_delete = view.findViewById(R.id.rl_delete);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        click();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(manager);
        adapter = new MyCollectAdapter(list, MyCollectFragment.this);
        recycleview.setAdapter(adapter);
        // Fills list before the empty view is set; the adapter already holds list, so the notify
        // inside refreshList redraws it.
        refreshList();
        adapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty, null));
        // Rename starts disabled because nothing is selected yet.
        rl_mingming.setClickable(false);// 不可点击
        tv_mingming.setTextColor(getActivity().getResources().getColor(R.color.text_hint));// 字体置灰
        listMark.clear();// 清空已选标名
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView checkbox = view.findViewById(R.id.checkbox);
                if (isBianJi) {//编辑状态下
                    // An item whose id is "0" ignores taps in edit mode, so it never enters
                    // listMark and can't be renamed or deleted from this screen.
                    if (!list.get(position).getBookMarkId().equals("0")) {//标名不是初始标名
                        // contains and remove rely on BookMarkModel's equals, applied to the same
                        // instances held in list.
                        if (listMark.contains(list.get(position))) {//是否包含这个标名
                            listMark.remove(list.get(position));
                            checkbox.setImageResource(R.mipmap.icon_slicesno);//改变图片的显示
                        } else {
                            listMark.add(list.get(position));
                            checkbox.setImageResource(R.mipmap.icon_slices);//改变图片的显示
                        }
                    }
                    // Example: after selecting two items the size is 2, so rename is disabled;
                    // deselecting one brings it back to 1 and re-enables it.
                    if (listMark.size() == 1) {//选择一个标名
                        tv_mingming.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.bianji), null, null, null);
                        rl_mingming.setClickable(true);// 可点击
                        tv_mingming.setTextColor(getResources().getColor(R.color.color_33));// 字体变黑
                    } else {
                        tv_mingming.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_bianji), null, null, null);
                        rl_mingming.setClickable(false);// 不可点击
                        tv_mingming.setTextColor(getResources().getColor(R.color.text_hint));// 字体置灰
                    }
                    // The tapped checkbox image was already set directly; this redraws every row
                    // so the others match listMark.
                    adapter.notifyDataSetChanged();

                } else {//非编辑状态下
                    // Outside edit mode, a tap opens BookMarkActivity with the item's id as the
                    // "bookMarkId" extra, gated by isFastClick.
                    if (ZBClickLimitUtil.isFastClick()) {
                        Intent intent = new Intent(getActivity(), BookMarkActivity.class);
                        intent.putExtra("bookMarkId", list.get(position).getBookMarkId());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Reloads from BookMarkManager, drops the selection and resets the rename row. The adapter and
     * views are null-checked, so a call made before onActivityCreated or onCreateView skips them.
     */
    public void refreshList() {
        list.clear();
        List<BookMarkModel> listMarks = BookMarkManager.getBookMarkAll();
        list.addAll(listMarks);
        listMark.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (tv_mingming != null && rl_mingming != null) {
            tv_mingming.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_bianji), null, null, null);
            rl_mingming.setClickable(false);// 不可点击
            tv_mingming.setTextColor(getResources().getColor(R.color.text_hint));// 字体置灰
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Like refreshList but without reloading: it only clears the selection, resets the rename row
     * and redraws.
     */
    public void markListRefresh() {
        listMark.clear();
        tv_mingming.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_bianji), null, null, null);
        rl_mingming.setClickable(false);// 不可点击
        tv_mingming.setTextColor(getResources().getColor(R.color.text_hint));// 字体置灰
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void click() {
        tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither branch clears listMark, so a selection made before leaving edit mode is
                // still there on re-entry unless refreshList runs in between.
                if (isBianJi) {
                    isBianJi = false;
                    tv_bianji.setText(getString(R.string.redact));
                    ll_bottom.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    isBianJi = true;
                    tv_bianji.setText(getString(R.string.cancel));
                    ll_bottom.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, unlike deleteDialog, which is reused.
                dialog = new DialogCollect(getActivity(), R.style.DialogStyle, 0);
                dialog.setEt_name("");
                dialog.show();
                dialog.setClicklistener(new DialogCollect.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name) {
                        dialog.dismiss();
                        // The result of addMark is not checked; the list is reloaded either way.
                        BookMarkManager.addMark(name);//添加标名
                        // Clears the isCheck flag on the current models before refreshList
                        // replaces their contents; refreshList then empties listMark anyway.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isCheck()) {
                                listMark.remove(list.get(i));
                                list.get(i).setCheck(false);
                            }
                        }
                        refreshList();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
        rl_mingming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new rename dialog is built each time; it can only be opened while rl_mingming
                // is clickable, which means listMark has exactly one entry.
                updateCollectNameDialog = new UpdateCollectNameDialog(getActivity(), R.style.DialogStyle, 1, 8, "");
                updateCollectNameDialog.setEt_name("");
                updateCollectNameDialog.show();
                updateCollectNameDialog.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name) {
                        updateCollectNameDialog.dismiss();
                        // The new name goes to the store first; only on success is the matching
                        // entry in list updated in place, without reloading.
                        if (BookMarkManager.changeName(listMark.get(0).getBookMarkId(), name)) {
                            // Looks up the entry in list by id. If none matches, list is left
                            // unchanged and only the toast and redraw run.
                            List<BookMarkModel> models = list.stream().filter(bookMarkModel -> bookMarkModel.getBookMarkId().equals(listMark.get(0).getBookMarkId())).collect(Collectors.toList());
                            if (!(models == null || models.size() == 0))
                                models.get(0).setMarkName(name);
                            Toast.makeText(getActivity(), MyApp.getInstance().getString(R.string.name_success), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void doCancel() {
                        updateCollectNameDialog.dismiss();
                    }
                });
            }
        });
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and returns before any dialog opens.
                if (listMark.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.select_mark_delete), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created once and reused; the listener below is replaced on every open.
                if (deleteDialog == null) {
                    // 删除标名确认对话框
                    deleteDialog = new TipDialog(getActivity(), R.style.DialogStyle, getString(R.string.warm_prompt), getString(R.string.delete_mark_all_content));

                }
                deleteDialog.show();
                deleteDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // The whole selection is passed in one call. The success toast shows only
                        // on a true result, but the list is reloaded in either case.
                        if (BookMarkManager.deleteBookMark(listMark)) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_mark_success), Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isCheck()) {
                                listMark.remove(list.get(i));
                                list.get(i).setCheck(false);
                            }
                        }
                        // The reload empties listMark and drops the deleted groups from the view.
                        refreshList();//重新查询列表
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        deleteDialog.dismiss();
                    }
                });

            }
        });
    }
}
