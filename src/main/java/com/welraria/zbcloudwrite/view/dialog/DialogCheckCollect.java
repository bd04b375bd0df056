/*
 * Bottom sheet that lists bookmark collections in a height-capped RecyclerView, where the user
 * picks one or asks to add a new one. The dialog and its MyCollectAdapter share the one list
 * passed to the constructor, so setList refills that list in place and then notifies the adapter.
 * Tapping an item reports its position through doConfirm, the add button reports -1, and cancel
 * calls doCancel. A listener must be set before any of these taps.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.util.MaxHeightRecyclerView;
import com.welraria.zbcloudwrite.view.adapter.MyCollectAdapter;

import java.util.List;

/**
 * 选择收藏
 */
public class DialogCheckCollect extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private int check = 0;
    Context mcontext;
    MyCollectAdapter adapter;
    MaxHeightRecyclerView recyclerView;
    List<BookMarkModel> list;

    /**
     * If the caller passes the list object already held, clearing it first would also empty the
     * source of addAll, so the copy is skipped and only the adapter is refreshed. Otherwise the
     * contents are replaced in place, so the adapter's reference stays valid.
     */
    public void setList(List<BookMarkModel> list) {
        if (this.list != list) {
            this.list.clear();
            this.list.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public interface ClickListenerInterface {
        void doConfirm(int position);

        void doCancel();
    }

    public DialogCheckCollect(List<BookMarkModel> list, Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext = context;
        // Stored before init because init hands this same list object to the adapter.
        this.list = list;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_check_collect, null);
        setContentView(view);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doCancel();
                    }
                });
        recyclerView = view.findViewById(R.id.recycleview);
        adapter = new MyCollectAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickListenerInterface.doConfirm(position);
            }
        });
        TextView tv_add = view.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // -1 lies outside every item position (0 and up), so the caller can tell
                        // an add request from a selection.
                        clickListenerInterface.doConfirm(-1);
                    }
                });


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero padding plus MATCH_PARENT width makes the sheet span the screen at the bottom.
        int dense = ZBDensityUtil.dip2px(context, 0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);


    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
