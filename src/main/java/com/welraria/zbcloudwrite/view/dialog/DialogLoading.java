/*
 * Centered loading dialog that starts the pen_connecting animation on its image as soon as it is
 * constructed, with a linear interpolator applied. The window is full width with 40dp of decor
 * padding on each side, so the content is the screen width minus 80dp.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 连接设备的加载对话框
 */

public class DialogLoading extends Dialog {

    public DialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);
        ImageView iv_loading = view.findViewById(R.id.iv_image);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pen_connecting);
        LinearInterpolator lin = new LinearInterpolator();//匀速播放
        animation.setInterpolator(lin);
        // The animation starts in the constructor, before show(), so it is already running when
        // the dialog first draws.
        iv_loading.startAnimation(animation);//开始动画


        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        int leftAndRightMargin = ZBDensityUtil.dip2px(context, 40f);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(leftAndRightMargin, 0, leftAndRightMargin, 0);
        // 一定要重新设置, 才能生效
        window.setAttributes(lp);
    }


    /**
     * Makes the EditText focusable by touch, focuses it, and sets the window's soft-input mode to
     * always visible. Focus gives the keyboard its target, and the mode makes the keyboard open
     * with the window.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
