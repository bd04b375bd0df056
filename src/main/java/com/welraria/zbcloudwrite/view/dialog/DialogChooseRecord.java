/*
 * Non-cancelable centered dialog showing a horizontal list of records; the user picks one and
 * confirms. An item tap only updates the selection: it stores selectedPosition, sets the adapter's
 * sfid to that record's id and redraws the list to mark it. The sure button then reports
 * selectedPosition through doConfirm, and cancel calls doCancel. refreshList passes a page number
 * to the adapter and redraws only when the number changes.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.view.adapter.ChooseRecordAdapter;

import java.util.List;

/**
 * 智能本列表
 */
public class DialogChooseRecord extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    ChooseRecordAdapter adapter;

    private int check = 0;
    Activity mcontext;

    public DialogChooseRecord(Activity context, int themeResId, List<RecordModel> list, int viewType) {
        super(context, themeResId);
        this.mcontext = context;
        init(list, viewType);
        // setCancelable(false) blocks dismissal by the back button or an outside touch, so the
        // dialog closes only through the caller's handling of the two buttons.
        this.setCancelable(false);
    }

    public Activity getMcontext() {
        return mcontext;
    }
    /**
     * Starts at 0, so confirming without tapping an item reports position 0 even though this
     * dialog has not set the adapter's sfid.
     */
    int selectedPosition = 0;
    public void init(List<RecordModel> list , int viewType) {
        // Inflates with the top activity from ActivityUtils; the constructor's activity is used
        // separately, for the padding calculation.
        View view = LayoutInflater.from(ActivityUtils.getTopActivity()).inflate(R.layout.dialog_chooserecord, null);
        setContentView(view);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doCancel();
                    }
                });
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doConfirm(selectedPosition);
                    }
                });

        adapter = new ChooseRecordAdapter(list,viewType);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                // list is the init argument captured by this listener, and position indexes it
                // directly, so it must still match the adapter's items.
                DialogChooseRecord.this.adapter.sfid = list.get(position).getRecordId();
                Log.e("已选择的智能本","已选择的智能本111:"+DialogChooseRecord.this.adapter.sfid);
                // A full redraw updates both the previously selected item and the new one.
                DialogChooseRecord.this.adapter.notifyDataSetChanged();
            }
        });

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 20 dp side padding gives a narrower margin than the other centered dialogs.
        int dense = ZBDensityUtil.dip2px(mcontext, 20);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Skips the redraw when the page number is unchanged; calling with 2 twice refreshes only the
     * first time.
     */
    public void refreshList(int pageNum) {
        if(adapter.pageNum == pageNum){
            return;
        }
        adapter.pageNum = pageNum;
        adapter.notifyDataSetChanged();
    }

    public interface ClickListenerInterface {
        void doConfirm(int position);

        void doCancel();
    }


}
