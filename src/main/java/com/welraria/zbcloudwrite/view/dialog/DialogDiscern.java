/*
 * Shows a dialog with a looping animation on an image and a cancel button, all built in the
 * constructor through init. Tapping cancel forwards to the listener stored by setClicklistener and
 * then stops the animation. The dialog does not dismiss itself, so the listener decides whether to
 * close it. The window spans the screen width, with side padding from ZBDensityUtil.dip2px of 40.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

public class DialogDiscern extends Dialog  {

    Context mcontext;
    private ClickListenerInterface clickListenerInterface;

    public DialogDiscern(Context context, int style) {
        super(context, style);
        mcontext=context;
        init(context);
    }

    public void init(Context context){
        View view= LayoutInflater.from(mcontext).inflate(R.layout.dialg_discern,null);
        setContentView(view);

        ImageView iv_image=(ImageView)view.findViewById(R.id.iv_image);

        TextView tv_cancel=(TextView)view.findViewById(R.id.cancel_tv);

        // The pen_connecting animation gets a linear interpolator so it plays at constant speed,
        // with no easing at the ends of each cycle.
        Animation clockwiseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pen_connecting);
        clockwiseAnimation.setInterpolator(new LinearInterpolator());
        iv_image.startAnimation(clockwiseAnimation);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setClicklistener must have been called before the user can tap cancel, because
                // the listener is called here with no null check.
                clickListenerInterface.doCancel();
                iv_image.clearAnimation();
            }
        });
        //设置窗口宽度为充满全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int padding = ZBDensityUtil.dip2px(mcontext, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        getWindow().setAttributes(params);
    }



    public void setClicklistener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface=clickListenerInterface;
    }
    public interface ClickListenerInterface{
        public void doCancel();

    }
}
