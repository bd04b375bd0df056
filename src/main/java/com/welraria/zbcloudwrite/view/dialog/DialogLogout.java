/*
 * Shows a centered notice dialog whose only wired button, tv_queding, dismisses it directly. The
 * constructor builds the content through init. The window spans the screen width, with side
 * padding from ZBDensityUtil.dip2px of 30.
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

public class DialogLogout extends Dialog {

    Context mcontext;

    private ClickListenerInterface clickListenerInterface;

    public DialogLogout(Context context, int style) {
        super(context, style);
        mcontext=context;
        init(context);
    }

    public void init(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_logout,null);
        setContentView(view);

        TextView tv_queding=(TextView)view.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button closes the dialog here rather than through a listener, so callers
                // need no setup before showing it.
                dismiss();
            }
        });
        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int padding = ZBDensityUtil.dip2px(mcontext, 30);
        getWindow().setGravity(Gravity.CENTER);
        // Decor padding insets the MATCH_PARENT window so the content sits that far from each
        // screen edge. The setAttributes call that follows applies the widened width.
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);

    }
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface=clickListenerInterface;

    }
    public interface ClickListenerInterface{
        public void doCancel();
        public void doConfirm();

    }
}
