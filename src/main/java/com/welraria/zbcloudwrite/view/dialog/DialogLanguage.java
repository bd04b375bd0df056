/*
 * Shows a full-width choice dialog anchored to the bottom, with three options and a cancel button.
 * Each option reports a numeric type through doConfirm, and cancel reports doCancel, both to the
 * listener from setClicklistener. The dialog never dismisses itself, so the listener must close
 * it. Views are looked up and wired in init, which the constructor calls.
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

public class DialogLanguage extends Dialog {

    Context mcontext;
    private ClickListenerInterface clickListenerInterface;

    public DialogLanguage(Context context, int style) {
        super(context, style);
        mcontext = context;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_language, null);
        setContentView(view);

        tv_jianti = (TextView) view.findViewById(R.id.tv_jianti);
        tv_fanti = (TextView) view.findViewById(R.id.tv_fanti);
        tv_english = (TextView) view.findViewById(R.id.tv_english);

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setClicklistener must run before any button is tapped, because every handler
                // calls the listener without a null check.
                clickListenerInterface.doCancel();

            }
        });

        // Option codes: tv_jianti sends 1, tv_fanti sends 2 and tv_english sends 3. The receiver
        // must use the same mapping.
        tv_jianti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doConfirm(1);
            }
        });
        tv_fanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doConfirm(2);
            }
        });
        tv_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doConfirm(3);
            }
        });

        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Padding of dip2px(0), together with MATCH_PARENT width and BOTTOM gravity, lets the
        // panel span edge to edge at the bottom of the screen.
        int padding = ZBDensityUtil.dip2px(mcontext, 0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);
    }

    private TextView tv_cancel, tv_jianti, tv_fanti, tv_english;

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        public void doCancel();

        public void doConfirm(int type);
    }
}
