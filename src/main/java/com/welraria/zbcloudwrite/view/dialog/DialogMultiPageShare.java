/*
 * Centered dialog for entering a name when sharing several pages. The EditText is pre-filled with
 * the name passed to the constructor, and the keyboard is forced open. Confirm passes the trimmed
 * text to doConfirm only when it is non-empty, otherwise it shows a toast. Cancel calls doCancel.
 * Neither button dismisses the dialog, so the listener given to setClicklistener must do that and
 * must be set before any tap.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

/**
 * 多页分享时输入名称的弹层
 */

public class DialogMultiPageShare extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    /**
     * Initial text for the name field, taken from the constructor.
     */
    String title = "";

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm(String name);
    }

    public DialogMultiPageShare(Context context, int themeResId, String name) {
        super(context, themeResId);
        title = name;
        init(context);

    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_multipage, null);
        setContentView(view);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        EditText et_name = view.findViewById(R.id.et_name);
        // The confirm label comes from the application instance's resources rather than the
        // dialog's context.
        tv_sure.setText(MyApp.getInstance().getString(R.string.confirm));
        // Sets focus and the always-visible keyboard mode before filling the text, so the keyboard
        // opens on the name field when the dialog shows.
        showSoftInputFromWindow(et_name);
        et_name.requestFocus();//设置焦点
        et_name.setText(title);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims before checking, so "   " counts as empty and gets the toast, while " a "
                // is confirmed as "a".
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    clickListenerInterface.doConfirm(et_name.getText().toString().trim());
                }else {
                    Toast.makeText(context, MyApp.getInstance().getString(R.string.content_not_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doCancel();
            }
        });

        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        // 40dp of decor padding on each side of the full-width window leaves the content at screen
        // width minus 80dp.
        int leftAndRightMargin = ZBDensityUtil.dip2px(context, 40f);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(leftAndRightMargin, 0, leftAndRightMargin, 0);
        // 一定要重新设置, 才能生效
        window.setAttributes(lp);
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * The same focus-and-keyboard steps as in DialogLoading. It is called from init for the name
     * field.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
