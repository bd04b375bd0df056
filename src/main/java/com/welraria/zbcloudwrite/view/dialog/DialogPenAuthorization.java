/*
 * Shows a centered dialog with one confirm button, which calls doConfirm on the listener from
 * setClicklistener; the dialog does not dismiss itself. The content view is inflated and wired,
 * then installed with setContentView. The window spans the width, with side padding from dip2px of
 * 40.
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

public class DialogPenAuthorization extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    Context mcontext;


    public DialogPenAuthorization(Context context, int style) {
        super(context, style);
        mcontext=context;
        init(context);
    }
    public void init(Context context){

        View view= LayoutInflater.from(mcontext).inflate(R.layout.dialog_pen_success,null);


        TextView tv_rqding=(TextView)view.findViewById(R.id.tv_quding);
        tv_rqding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClicklistener must be called before the button is tapped, because the
                // listener is called with no null check.
                clickListenerInterface.doConfirm();
            }
        });
        setContentView(view);

        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT width combined with decor padding leaves a margin on each side of the
        // full-width window.
        int padding = ZBDensityUtil.dip2px(mcontext, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface=clickListenerInterface;
    }
    public interface ClickListenerInterface{
        public void doConfirm();

    }
}
