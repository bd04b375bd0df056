/*
 * Shows a centred two-button confirmation for unbinding. tv_quding calls doConfirm and tv_cancel
 * calls doCancel, and closing the dialog is left to the listener. The layout is inflated with the
 * context of the top activity from ActivityUtils, while the constructor's context is used only for
 * the padding conversion. setClicklistener must be called before either button is tapped.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 解绑弹窗
 */
public class DialogUnbundle extends Dialog {

    Context mcontext;

    public DialogUnbundle(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init();
    }




    public void init() {
        // The inflater uses ActivityUtils.getTopActivity() instead of the context passed to the
        // constructor, so the layout takes that activity's context.
        LayoutInflater inflater = LayoutInflater.from(ActivityUtils.getTopActivity());
        View v = inflater.inflate(R.layout.dialog_unbundle, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvQuding = (TextView) v.findViewById(R.id.tv_quding);
        // Cancel only calls the listener; doCancel must dismiss the dialog if it should close.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();

            }

        });
        tvQuding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
        // Full width with 40 dp of side padding on the decor view gives a centred dialog with
        // equal margins.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mcontext, 40);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }



    /**
     * Read when a button is tapped, so it can be set any time after construction but before the
     * first tap.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();

        public void doCancel();
    }


}
