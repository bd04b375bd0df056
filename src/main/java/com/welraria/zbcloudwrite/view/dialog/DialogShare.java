/*
 * Shows a bottom sheet with two share targets and a cancel button. The ll_weixin row calls
 * doConfirm(0), the ll_pengyouquan row calls doConfirm(1), and tv_cancel calls doCancel. The
 * caller branches on that integer to pick the target and dismisses the dialog itself. The sheet
 * spans the full screen width and sits at the bottom, and the listener must be set before any row
 * is tapped.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 分享弹窗
 */
public class DialogShare extends Dialog {

    Context mcontext;
    private int check = 0;

    public DialogShare(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_share, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

        LinearLayout llWeixin = (LinearLayout) v.findViewById(R.id.ll_weixin);
        LinearLayout llPengyouquan = (LinearLayout) v.findViewById(R.id.ll_pengyouquan);

        // A whole LinearLayout row is clickable, not just an icon or a label, so a tap anywhere in
        // the row counts.
        llWeixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Target code 0 is sent for the ll_weixin row.
                clickListenerInterface.doConfirm(0);

            }
        });
        llPengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Target code 1 is sent for the ll_pengyouquan row; 0 and 1 are the only values
                // this dialog ever passes.
                clickListenerInterface.doConfirm(1);

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();


            }
        });

        // Zero side padding with MATCH_PARENT width and bottom gravity gives an edge-to-edge
        // sheet.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mcontext, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }



    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        /**
         * shareTarget is 0 or 1, as set by the two row handlers above.
         */
        public void doConfirm(int shareTarget);

        public void doCancel();
    }


}
