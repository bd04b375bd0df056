/*
 * Shows a text-entry dialog for a pen name, and the constructor builds all of it. init inflates
 * the layout, wires the three controls, raises the soft keyboard and sizes the window. Confirm
 * trims the input and passes it to the listener's doConfirm only when it is non-empty; otherwise
 * it shows the name_null toast. Cancel calls doCancel, and the delete icon clears the field. The
 * dialog never dismisses itself, so the listener decides when to close it. setClicklistener must
 * be called before the user taps confirm or cancel, because both handlers call the listener with
 * no null check.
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
 * 笔名称输入弹窗
 */
public class DialogPenName extends Dialog {

    Context mcontext;
    private int check = 0;

    public DialogPenName(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }


    public void init(Context context) {
        // mcontext holds the same context the constructor received, so the inflater and the
        // padding conversion below share it.
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_penaname, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure);
        EditText et_name = (EditText) v.findViewById(R.id.et_name);
        ImageView iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        // Requests focus and keyboard visibility right after inflation, so the user can type as
        // soon as the dialog appears.
        showSoftInputFromWindow(et_name);
        et_name.requestFocus();

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed before the emptiness check, so input made only of spaces
                // counts as empty and shows the toast. For example, "  " is rejected, while " Pen1
                // " is delivered as "Pen1".
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    clickListenerInterface.doConfirm(et_name.getText().toString().trim());
                } else {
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

        // MATCH_PARENT width plus 40 dp of left and right padding on the decor view gives a
        // centred dialog as wide as the screen minus 80 dp.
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

    //强制开启输入法
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Set through setClicklistener and read by the confirm and cancel handlers at tap time.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm(String penName);

        public void doCancel();
    }


}
