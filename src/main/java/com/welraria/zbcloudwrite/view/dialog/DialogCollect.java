/*
 * Centered dialog for entering a bookmark-collection name, used both to add a collection and to
 * rename one, depending on the type passed in. type 1 sets the title to the rename string, and any
 * other value sets the add string. Confirm rejects blank input with a toast; otherwise it passes
 * the text to doConfirm and clears the field. Cancel calls doCancel and also clears the field.
 * setEt_name prefills the field, for example with the current name before a rename.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 新建收藏
 */
public class DialogCollect extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    Context mcontext;

    public interface ClickListenerInterface {
        void doConfirm(String name);

        void doCancel();
    }

    EditText et_name;

    public DialogCollect(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.mcontext = context;
        init(context, type);
    }

    public void init(Context context, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect, null);
        setContentView(view);
        TextView tv_type = view.findViewById(R.id.tv_type);
        et_name = view.findViewById(R.id.et_name);
        showSoftInputFromWindow(et_name);
        // Only 1 selects rename; 0, 2 or any other value shows the add title.
        if (type == 1) {
            tv_type.setText(mcontext.getString(R.string.rename));
        } else {
            tv_type.setText(mcontext.getString(R.string.add_mark));
        }
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_queding = view.findViewById(R.id.tv_queding);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doCancel();
                        // Clearing after doCancel means a reused dialog opens empty next time
                        // unless setEt_name refills it.
                        et_name.setText("");
                    }
                });
        tv_queding.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The emptiness check uses the trimmed text, but doConfirm gets the text
                        // untrimmed, so " Notes " arrives with its spaces.
                        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                            Toast.makeText(context, mcontext.getString(R.string.content_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            clickListenerInterface.doConfirm(et_name.getText().toString());
                            et_name.setText("");
                        }
                    }
                });
        iv_delete.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        et_name.setText("");
                    }
                });


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        int dense = ZBDensityUtil.dip2px(context, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);

    }

    /**
     * Works at any time after construction, because init assigns et_name; it overwrites whatever
     * the user has typed.
     */
    public void setEt_name(String name) {
        et_name.setText(name);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Makes the given field focusable in touch mode, focuses it and sets the window to always show
     * the soft keyboard.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
