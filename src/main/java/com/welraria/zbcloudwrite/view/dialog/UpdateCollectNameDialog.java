/*
 * Shows a dialog for entering a single name: the heading reads rename when type is 1 and add mark
 * otherwise, and the field is prefilled and capped at length characters. Confirm rejects input
 * that is blank after trimming with a toast, otherwise it hands the text to the listener and
 * clears the field. Cancel notifies the listener and clears the field too. Both buttons call the
 * listener registered through setClicklistener, so it has to be set before the dialog is shown.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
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

public class UpdateCollectNameDialog extends Dialog {
    Context mcontext;
    public UpdateCollectNameDialog(Context context, int themeResId, int type, int length,String text) {
        super(context, themeResId);
        // Assigned before init because init reads mcontext for the heading strings and the dp
        // conversion.
        this.mcontext=context;
        init(context,type,length,text);
    }

    EditText et_name;

    public void init(Context context, int type,int length,String text){
        View contentView = LayoutInflater.from(context).inflate(R.layout.diaog_updatecollet_name,null);
        setContentView(contentView);

        TextView tv_type = contentView.findViewById(R.id.tv_type);
        if (type==1){
            tv_type.setText(mcontext.getString(R.string.rename));
        }else {
            tv_type.setText(mcontext.getString(R.string.add_mark));
        }

        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_queding = contentView.findViewById(R.id.tv_queding);

        et_name = contentView.findViewById(R.id.et_name);
        et_name.setText(text);
        // The filter is added after setText, so it limits later typing and pasting, while the
        // prefilled text keeps its full length.
        et_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});

        // Focus and the always-visible input mode are set here so the keyboard opens with the
        // dialog.
        showSoftInputFromWindow(et_name);

        ImageView iv_delete = contentView.findViewById(R.id.iv_delete);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
                et_name.setText("");
            }
        });
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim is used only for the emptiness check: "   " is rejected, but " ab " is
                // passed to doConfirm with its spaces kept.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                    Toast.makeText(context, MyApp.getInstance().getString(R.string.content_not_null),
                            Toast.LENGTH_SHORT).show();
                }else{
                    clickListenerInterface.doConfirm(et_name.getText().toString());
                    et_name.setText("");
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.setText("");
            }
        });

        final Window dialogWindow = getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT, so the window spans the screen width before the side padding is
        // applied.
        lp.width = -1;
        int drr_left = ZBDensityUtil.dip2px(mcontext,40);
        dialogWindow.setGravity(Gravity.CENTER);
        // 40dp of padding on each side keeps the full-width dialog off the screen edges.
        dialogWindow.getDecorView().setPadding(drr_left,0,drr_left,0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Replaces the field text after construction, for example to reuse the dialog for another
     * item.
     */
    public void setEt_name(String text){
        et_name.setText(text);
    }


    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        void doCancel();

        void doConfirm(String s);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
