/*
 * Bottom-anchored, full-width choice sheet with a cancel button and two option buttons; each tap
 * goes to a ClickListenerInterface supplied by the caller. The constructor stores isCheck before
 * calling init, so the hint row's visibility is fixed once, at construction. tv_paizhao reports
 * code 1 and tv_xiangce reports code 2 through doConfirm, and tv_cancel calls doCancel.
 * setClicklistener must be called before any button is tapped, because each handler calls the
 * listener without a null check.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

public class CheckListDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private int check = 0;
    Context mcontext;

    boolean isCheck = false;

    public interface ClickListenerInterface {
        public void doConfirm(int check);

        public void doCancel();
    }

    public CheckListDialog(Context context, int themeResId, boolean isCheck) {
        super(context, themeResId);
        this.mcontext = context;
        // Must be assigned before init runs, since init reads it to show or hide hint_ll.
        this.isCheck = isCheck;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_checklist, null);
        setContentView(view);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_paizhao = view.findViewById(R.id.tv_paizhao);
        TextView tv_xiangce = view.findViewById(R.id.tv_xiangce);
        LinearLayout hint_ll = view.findViewById(R.id.hint_ll);
        if (isCheck) {
            hint_ll.setVisibility(View.VISIBLE);
        } else {
            hint_ll.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doCancel();
                    }
                });
        tv_paizhao.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Option code 1; the caller tells the two option buttons apart only by
                        // this integer.
                        clickListenerInterface.doConfirm(1);
                    }
                });
        tv_xiangce.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Option code 2.
                        clickListenerInterface.doConfirm(2);
                    }
                });


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // dip2px of 0 gives zero side padding, so with MATCH_PARENT the sheet spans the whole
        // screen width.
        int dense = ZBDensityUtil.dip2px(context, 0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Replaces any earlier listener; taps go only to the most recently set one.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
