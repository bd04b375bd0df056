/*
 * Shows a two-button quit confirmation anchored to the bottom of the screen. tv_sure calls
 * doConfirm and tv_cancel calls doCancel. Neither button closes the dialog, so the listener must
 * dismiss it. The listener comes from setClicklistener and must be set before the user taps.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 退出确认弹窗
 */
public class DialogQuit extends Dialog {

    Context mcontext;
    private int check = 0;

    public DialogQuit(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_quit, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure);
        // Confirm only reports the choice; any quitting work is left to the doConfirm
        // implementation.
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();


            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog requests 0 dp of side padding, unlike the 40 dp used by the centred dialogs.
        // With MATCH_PARENT width it stretches edge to edge, and Gravity.BOTTOM pins it to the
        // bottom edge.
        int pading = ZBDensityUtil.dip2px(mcontext, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }



    /**
     * Read inside each click handler, so replacing it after the dialog is shown takes effect on
     * the next tap.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();

        public void doCancel();
    }


}
