/*
 * Centered text-entry dialog for naming a new notebook, with a second state that swaps the form
 * for a spinning image. init inflates the layout, focuses the name field and asks for the soft
 * keyboard. The confirm button passes the trimmed name to the listener, or shows a toast when the
 * name is blank. llVisibilityGONE hides the form and starts the animation; llVisibilityVISIBLE
 * reverses this and requests the keyboard again, so callers switch between the two states.
 * setClicklistener must be called before confirm or cancel is tapped.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

/**
 * 新建笔记本
 */
public class DialogAddNotebook extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private int check = 0;
    Context mcontext;
    private LinearLayout text_ll;
    private RelativeLayout image_ll;
    private ImageView iv_image;
    public interface ClickListenerInterface {
        void doConfirm(String name);

        void doCancel();
    }

    private EditText et_name;

    public DialogAddNotebook(Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext = context;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_addbook, null);
        setContentView(view);
        // These three lookups use the dialog's findViewById, which works only because
        // setContentView has already run; they are kept in fields for the two visibility methods.
        text_ll = findViewById(R.id.text_ll);
        image_ll = findViewById(R.id.image_ll);
        iv_image = findViewById(R.id.iv_image);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        et_name = view.findViewById(R.id.et_name);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        et_name.requestFocus();
        showSoftInputFromWindow(et_name);
        tv_sure.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Trimming first makes input such as three spaces count as empty and show
                        // the toast; doConfirm gets the same trimmed text, so " Work " arrives as
                        // "Work".
                        if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                            clickListenerInterface.doConfirm(et_name.getText().toString().trim());
                        } else {
                            Toast.makeText(context, MyApp.getInstance().getString(R.string.name_null), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        iv_delete.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Clears the field only; no listener is notified.
                        et_name.setText("");
                    }
                });
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clickListenerInterface.doCancel();
                    }
                });

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 40 dp of horizontal padding on the decor view leaves a margin on each side even though
        // the width is MATCH_PARENT.
        int dense = ZBDensityUtil.dip2px(context, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);


    }
    /**
     * Switches to the busy state: hides the form, shows image_ll and spins iv_image with a linear
     * interpolator so the rotation speed stays constant.
     */
    public void llVisibilityGONE(){
        text_ll.setVisibility(View.GONE);
        image_ll.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),R.anim.pen_connecting);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_image.startAnimation(operatingAnim);

    }
    /**
     * Restores the form, stops the spin through clearAnimation and asks for the keyboard on
     * et_name again.
     */
    public void llVisibilityVISIBLE(){
        text_ll.setVisibility(View.VISIBLE);
        image_ll.setVisibility(View.GONE);
        iv_image.clearAnimation();
        showSoftInputFromWindow(et_name);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    /**
     * Makes the field focusable in touch mode before requesting focus, then sets the window's
     * soft-input mode to always visible so the keyboard appears with the window.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
