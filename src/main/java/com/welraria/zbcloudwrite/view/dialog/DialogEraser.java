/*
 * Offers three size choices in a centered dialog and reports the chosen value through setSize on
 * the listener set with setClickListener. Each choice maps to a pixel value computed once in init
 * by ZBDensityUtil.dip2px from 20, 25 or 30, using the application instance. The click handlers
 * capture those final values. Selecting a size does not close the dialog. The window is full
 * width, with side padding from dip2px of 30.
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

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

public class DialogEraser extends Dialog {

    Context mcontext;

    private ClickListenerInterface clickListenerInterface;

    public DialogEraser(Context context, int style) {
        super(context, style);
        mcontext=context;
        init(context);
    }
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface=clickListenerInterface;
    }
    private LinearLayout size_20,size_25,size_30;
    public void init(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_eraser,null);
        setContentView(view);

        size_20=(LinearLayout)view.findViewById(R.id.size_20);
        size_25=(LinearLayout)view.findViewById(R.id.size_25);
        size_30=(LinearLayout)view.findViewById(R.id.size_30);


        // These values are computed once here rather than on each click, so a handler passes the
        // same number every time: size_20 sends tv20, size_25 sends tv25 and size_30 sends tv30.
        final int tv20= ZBDensityUtil.dip2px(MyApp.getInstance(), 20);
        final int tv25= ZBDensityUtil.dip2px(MyApp.getInstance(), 25);
        final int tv30= ZBDensityUtil.dip2px(MyApp.getInstance(), 30);

        size_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setClickListener must be called before any tap, because all three handlers use
                // the listener without a null check.
                clickListenerInterface.setSize(tv20);
            }
        });
        size_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.setSize(tv25);
            }
        });
        size_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.setSize(tv30);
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

    public interface ClickListenerInterface{
        public void setSize(int size);

    }
}
