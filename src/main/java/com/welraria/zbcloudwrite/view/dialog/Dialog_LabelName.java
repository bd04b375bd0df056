/*
 * Shows a dialog for entering a label name. The trimmed text is validated, stored in the public
 * field trim and then passed to doConfirm. The tv_add button is relabelled with R.string.confirm;
 * an empty or whitespace-only entry shows the name_null toast instead. The clear icon empties the
 * field, and cancel calls doCancel. The listener field and setClicklistener use
 * DialogPenRename.ClickListenerInterface, so that is the type callers implement. The dialog never
 * dismisses itself.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

/**
 * 标签名称输入弹窗
 */
public class Dialog_LabelName extends Dialog {

    Context mcontext;
    private int check = 0;

    public Dialog_LabelName(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }

    /**
     * Holds the last name passed to doConfirm. It stays null until the first confirm with
     * non-empty text, and a failed confirm leaves the earlier value in place.
     */
    public String trim;

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_label_name, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
        EditText et_name = (EditText) v.findViewById(R.id.et_name);
        ImageView iv_delete=(ImageView) v.findViewById(R.id.iv_delete);
        tvAdd.setText(MyApp.getInstance().getString(R.string.confirm));
        showSoftInputFromWindow(et_name);
        et_name.requestFocus();

        tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, " Work " passes the check, so trim becomes "Work" before the
                // callback runs and the callback can read the field.
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())){
                    trim = et_name.getText().toString().trim();
                    clickListenerInterface.doConfirm(trim);
                }else {
                    Toast.makeText(context, MyApp.getInstance().getString(R.string.name_null), Toast.LENGTH_SHORT).show();

                }

            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.setText("");

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });

        // MATCH_PARENT width with 40 dp of decor padding gives a centred dialog inset on both
        // sides.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mcontext, 40);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * The parameter is DialogPenRename's listener type, so callers pass an object with
     * doConfirm(String) and doCancel from that interface.
     */
    public void setClicklistener(DialogPenRename.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    //强制开启输入法
    public void showSoftInputFromWindow(EditText editText) {
        // Touch-mode focusability is needed for requestFocus to succeed on a touch screen.
        // ALWAYS_VISIBLE then raises the keyboard when the window gains focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private DialogPenRename.ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm(String labelName);

        public void doCancel();
    }


}
