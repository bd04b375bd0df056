/*
 * Shows a prompt with a message, a start button that forwards to the positive listener, and a
 * cancel area that dismisses it. The five-argument constructor stores the message and listener.
 * The one-argument constructor leaves them null, so the message is set to null and the start
 * button does nothing. The window is sized to a fraction of the screen width and has a transparent
 * background.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;

/**
 * Content is built in onCreate, not in the constructor. onCreate reads the dialog's own context for
 * the width, so either constructor can be used.
 */
public class DialogFloatingWindow extends Dialog {

    LinearLayout ll_start;

    private String title;
    private String message;
    private String positiveText;
    private AActivityBase mContext;
    private DialogInterface.OnClickListener onClickListenerPositive;
    TextView message_tv;
    private LinearLayout tv_cancel;

    public DialogFloatingWindow(Context context) {
        super(context);
    }

    public DialogFloatingWindow(AActivityBase mContext, String title, String message, String positiveText,
                                OnClickListener onClickListenerPositive) {
        super(mContext);
        this.mContext = mContext;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.onClickListenerPositive = onClickListenerPositive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_floating_window);
        message_tv = (TextView)findViewById(R.id.message_tv);

        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        tv_cancel = (LinearLayout) findViewById(R.id.tv_cancel);

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();

        // Width is 80% of the display width in pixels, truncated to an int; a 1080-pixel-wide
        // screen gives 864.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels*0.8);

        win.setAttributes(lp);
        // A ColorDrawable of 0 is fully transparent and replaces the default dialog window
        // background.
        win.setBackgroundDrawable(new ColorDrawable(0));

        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes the back key, so back never closes the dialog. Other
                // keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        message_tv.setText(message);
        ll_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The positive listener is optional. When present, it receives this dialog and
                // BUTTON_POSITIVE, and closing the dialog is left to it.
                if (onClickListenerPositive != null) {
                    onClickListenerPositive.onClick(DialogFloatingWindow.this, DialogInterface.BUTTON_POSITIVE);
                }
            }

        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
