/*
 * Shows a centered two-button prompt whose middle text is the type string passed to the
 * constructor. Cancel and confirm forward to doCancel and doConfirm on the listener from
 * setClicklistener. The dialog never dismisses itself, so each callback decides whether to close
 * it. The window spans the width, with side padding from dip2px of 30.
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

public class DialogOpenBluetooth extends Dialog {
    Context mcontext;
    private ClickListenerInterface clickListenerInterface;

    public DialogOpenBluetooth(Context context, int style, String type) {
        super(context, style);
        mcontext=context;
        init(context,type);
    }

    public void init(Context context, String type){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_openbluetooth,null);
        setContentView(view);

        TextView tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
        TextView tv_type=(TextView)view.findViewById(R.id.tv_type);
        // type goes straight into the TextView, so a null type shows empty text.
        tv_type.setText(type);
        TextView tv_queding=(TextView)view.findViewById(R.id.tv_queding);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both handlers call the listener without a null check, so setClicklistener must
                // run before the user taps either button.
                clickListenerInterface.doCancel();

            }
        });

        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });

        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int padding = ZBDensityUtil.dip2px(mcontext, 30);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);

    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface=clickListenerInterface;
    }
    public interface ClickListenerInterface{
        public void doCancel();
        public void doConfirm();

    }
}
