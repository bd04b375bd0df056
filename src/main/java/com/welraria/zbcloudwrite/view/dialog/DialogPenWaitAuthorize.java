/*
 * Shows a one-button notice while the pen's authorization is pending. The single tv_quding button
 * calls doConfirm; there is no cancel callback, and the dialog never dismisses itself. The caller
 * registers the listener with setClicklistener before the button can be used, then closes the
 * dialog from doConfirm or elsewhere. The window is centred, with a 40 dp margin on each side.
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
 * 等待笔授权弹窗
 */
public class DialogPenWaitAuthorize extends Dialog {

    Context mcontext;

    public DialogPenWaitAuthorize(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_pen_wait_authorize, null);

        //确定
        TextView tv_quding = (TextView) v.findViewById(R.id.tv_quding);
        // The button handler calls the listener directly, so a tap before setClicklistener has run
        // has no listener to reach.
        tv_quding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });

        // Here the button is wired before setContentView. The order does not matter, because the
        // click listener is attached to the inflated view itself.
        setContentView(v);

        // Full-width layout parameters plus 40 dp of decor padding give the same centred, inset
        // look as the other centred dialogs.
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

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();

    }


}
