/*
 * Lists the records returned by RecordManager.getList("", 1), grouped by book, and lets the user
 * enter an edit mode to act on selected records. The selection lives in the public listStroage;
 * this class only reads, removes from and clears it. Rename works on the first selected record,
 * delete asks for confirmation, and the other action calls RecordManager.setStroage with 0 for
 * each selected record. Every action ends with refreshList, which rebuilds the groups from
 * RecordManager.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.BookRecordMapModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.view.adapter.FilingAdapter;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 归档
 */
public class FilingActivity extends AActivityBase implements View.OnClickListener {
    private TextView tv_right;
    private RecyclerView recycleview;
    private FilingAdapter adapter;
    /**
     * Flat record list from the last refreshList call, before grouping.
     */
    private List<RecordModel> list;
    /**
     * Edit-mode flag; the edit toggle changes it together with isBeginManage, so the two always
     * hold the same value.
     */
    private boolean isbianji = false;
    private LinearLayout ll_bianji;
    private UpdateCollectNameDialog updateCollectNameDialog;
    private TipDialog deleteCollectTipDialog;
    public LinearLayout ll_rename;
    private LinearLayout ll_cancle;
    private LinearLayout ll_delete;
    /**
     * Records currently selected for rename, unarchive or delete; public so code outside this
     * class can change the selection.
     */
    public List<RecordModel> listStroage = new ArrayList<>();
    public ImageView iv_mingming;
    /**
     * The instance handed to the adapter at construction; refreshList clears and refills it in
     * place rather than assigning a new list.
     */
    List<BookRecordMapModel> bookRecordMapModels = new ArrayList<>();
    private boolean isBeginManage = false;

    /**
     * Reports whether edit mode is on, read from outside this class.
     */
    public boolean isBeginManage() {
        return isBeginManage;
    }

    public FilingActivity() {
        super(MyApp.getInstance().getString(R.string.filing));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filing);
        initView();
        tv_right.setText(getString(R.string.redact));
        // The adapter must exist before refreshList runs, because refreshList returns without work
        // while adapter is null.
        adapter = new FilingAdapter(bookRecordMapModels, this);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(adapter);
        adapter.setEmptyView(View.inflate(this,R.layout.layout_empty,null));
        refreshList();

    }

    /**
     * Groups records by book with a linear search for each record: groups appear in order of their
     * first record, and records keep list order inside a group. For example, book ids A, B, A give
     * A: {r1, r3} and B: {r2}.
     */
    public void refreshList() {
        if(adapter == null){
            return;
        }

        bookRecordMapModels.clear();
        list = RecordManager.getList("", 1);
        // 按书本分组归档记录
        for (RecordModel m : list) {
            // Matches a group when its book model's id equals the record's book id.
            List<BookRecordMapModel> collect = bookRecordMapModels.stream().filter(item -> (item.getBookModel().getId().equals(m.getBookId()))).collect(Collectors.toList());
            BookRecordMapModel bookRecordMapModel;
            if (collect == null || collect.size() == 0) {
                bookRecordMapModel = new BookRecordMapModel();
                bookRecordMapModel.setBookModel(m.getBookModel());
                bookRecordMapModels.add(bookRecordMapModel);
            }else {
                bookRecordMapModel = collect.get(0);
            }
            bookRecordMapModel.getList().add(m);

        }
        // A full refresh, since groups may have appeared, vanished or changed size.
        adapter.notifyDataSetChanged();
    }


    private void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        iv_mingming = (ImageView) findViewById(R.id.iv_mingming);
        ll_rename = (LinearLayout) findViewById(R.id.ll_rename);
        ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_rename.setOnClickListener(this);
        ll_cancle.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_bianji = (LinearLayout) findViewById(R.id.ll_bianji);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Leaving edit mode clears the selection, and in both directions every group row
                // is redrawn to show or hide the edit state.
                if (isbianji) {
                    tv_right.setText(getString(R.string.redact));
                    isbianji = false;
                    ll_bianji.setVisibility(View.GONE);
                    isBeginManage = false;
                    listStroage.clear();
                    adapter.notifyItemRangeChanged(0, bookRecordMapModels.size());
                } else {
                    tv_right.setText(getString(R.string.cancel));
                    isbianji = true;
                    ll_bianji.setVisibility(View.VISIBLE);
                    isBeginManage = true;
                    adapter.notifyItemRangeChanged(0, bookRecordMapModels.size());
                }
                break;
            case R.id.ll_cancle:
                guidangClick();
                break;
            case R.id.ll_rename:
                // Rename needs at least one selected record; only the first one is renamed.
                if (listStroage.size() == 0) {
                    ll_rename.setClickable(true);
                    Toast.makeText(this, getString(R.string.select_book), Toast.LENGTH_SHORT).show();
                    return;
                }
                rename();
                break;
            case R.id.ll_delete:
                shanchuClick();
                break;
        }
    }

    /**
     * The dialog is built once and reused; its click listener is set again on every call.
     */
    private void rename() {
        //设置dialog
        if (updateCollectNameDialog == null) {
            updateCollectNameDialog = new UpdateCollectNameDialog(this, R.style.DialogStyle, 1, 8, "");
        }
        updateCollectNameDialog.show();

        updateCollectNameDialog.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String name) {
                updateCollectNameDialog.dismiss();
                RecordManager.rename(listStroage.get(0).getRecordId(), name);
                Toast.makeText(FilingActivity.this, getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
                listStroage.remove(0);
                refreshList();
                adapter.notifyItemRangeChanged(0, bookRecordMapModels.size());
            }

            @Override
            public void doCancel() {
                updateCollectNameDialog.dismiss();
            }
        });
    }

    /**
     * Deletes every selected record, but only after the confirmation dialog, which is built once
     * and reused.
     */
    private void shanchuClick() { //删除归档记录
        if (listStroage.size() == 0) {
            Toast.makeText(this, getString(R.string.select_book_delete), Toast.LENGTH_SHORT).show();
        } else {
            if (deleteCollectTipDialog == null) {
                deleteCollectTipDialog = new TipDialog(getActivity(), R.style.dialog_style, getString(R.string.warm_prompt), getString(R.string.delete_confirm) + "？");
            }
            deleteCollectTipDialog.show();

            deleteCollectTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    deleteCollectTipDialog.dismiss();
                    for (RecordModel model : listStroage) {
                        // All deletions run before the selection is cleared and the list rebuilt.
                        RecordManager.delete(model.getRecordId());
                    }
                    listStroage.clear();
                    // Selection is now empty, so the icon returns to its renamef image.
                    iv_mingming.setImageResource(R.mipmap.renamef);
                    refreshList();
                }

                @Override
                public void doCancel() {
                    deleteCollectTipDialog.dismiss();
                }
            });
        }
    }

    /**
     * Calls RecordManager.setStroage with 0 for each selected record without asking for
     * confirmation, then clears the selection and reloads, so records no longer returned by
     * getList leave the list.
     */
    private void guidangClick() {
        if (listStroage.size() == 0) {
            Toast.makeText(this, getString(R.string.select_book), Toast.LENGTH_SHORT).show();

        } else {
            for (RecordModel model : listStroage) {
                RecordManager.setStroage(model.getRecordId() ,0);
            }
            listStroage.clear();
            iv_mingming.setImageResource(R.mipmap.renamef);
            refreshList();
        }
    }
}
