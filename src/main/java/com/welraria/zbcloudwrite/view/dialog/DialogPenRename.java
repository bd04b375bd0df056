/*
 * Shows a rename dialog for a pen, and the constructor builds all of it. It reuses the
 * dialog_penaname layout and relabels its confirm button with R.string.confirm. Confirm trims the
 * typed text and hands it to doConfirm only when it is non-empty; otherwise it shows the name_null
 * toast. Cancel calls doCancel, and the delete icon clears the field. The dialog does not dismiss
 * itself, and the listener must be registered through setClicklistener before either button is
 * tapped.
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
 * 笔重命名弹窗
 */
public class DialogPenRename extends Dialog {

    Context mcontext;
    private int check = 0;

    public DialogPenRename(Context context, int themeResId) {
        super(context, themeResId);
        mcontext = context;
        init(context);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_penaname, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure);
        EditText et_name = (EditText) v.findViewById(R.id.et_name);
        ImageView iv_delete=(ImageView) v.findViewById(R.id.iv_delete);
        // Only the button label changes. The validation, the clear icon and the window sizing
        // match the pen-name dialog that uses the same layout.
        tvSure.setText(MyApp.getInstance().getString(R.string.confirm));
        showSoftInputFromWindow(et_name);
        et_name.requestFocus();

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming happens twice, once to test and once to deliver. For example, "  A1 "
                // passes the test and doConfirm receives "A1", while whitespace-only text shows
                // the toast and calls nothing.
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())){
                    clickListenerInterface.doConfirm(et_name.getText().toString().trim());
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

        // MATCH_PARENT width combined with 40 dp of side padding on the decor view leaves a
        // centred dialog with a margin on each side.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int padding = ZBDensityUtil.dip2px(mcontext, 40);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    //强制开启输入法
    public void showSoftInputFromWindow(EditText editText) {
        // The field must also be focusable in touch mode, or requestFocus fails while the device
        // is in touch mode. SOFT_INPUT_STATE_ALWAYS_VISIBLE then shows the keyboard when the
        // window takes focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm(String renameName);

        public void doCancel();
    }


}
