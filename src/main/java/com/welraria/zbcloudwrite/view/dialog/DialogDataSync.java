/*
 * Centered progress dialog with no buttons and no listener: it inflates its layout and spins one
 * image at constant speed. The caller, or the theme's cancel behaviour, must close it.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

public class DialogDataSync extends Dialog {
    Context mcontext;

    public DialogDataSync(Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext = context;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_update, null);
        setContentView(view);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pen_connecting);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The animation starts at construction, before show, and this class never clears it.
        iv_image.startAnimation(operatingAnim);


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 40 dp side padding keeps a margin around the centered, full-width window.
        int dense = ZBDensityUtil.dip2px(context, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);
    }
}
