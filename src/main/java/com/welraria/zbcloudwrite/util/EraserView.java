package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welraria.common.ZBDensityUtil;

/**
 * 橡皮擦层：在触摸点显示橡皮圆圈，并把橡皮所在的正方形(视图像素)和触摸动作回调出去
 */
public class EraserView extends RelativeLayout {
    private int size;
    private onListener listener;
    private View eraser;

    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = ZBDensityUtil.dip2px(context, 20);
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /**
     * Eraser diameter in pixels; it also sets the width and height reported to the listener.
     */
    public void setSize(int size) {
        this.size = size;
        if (eraser != null) {
            eraser.setLayoutParams(new LayoutParams(size, size));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The square is centred on the finger: x, y is its top-left corner.
        float x = event.getX() - size / 2f;
        float y = event.getY() - size / 2f;
        showEraser(x, y);
        if (listener != null) {
            listener.OnListener(x, y, size, size, event.getActionMasked());
        }
        return true;
    }

    /**
     * The circle is a child view, so removeAllViews() hides it; the next touch adds it again.
     */
    private void showEraser(float x, float y) {
        if (eraser == null) {
            eraser = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x55FFFFFF);
            circle.setStroke(ZBDensityUtil.dip2px(getContext(), 1), Color.GRAY);
            eraser.setBackground(circle);
        }
        if (eraser.getParent() == null) {
            addView(eraser, new LayoutParams(size, size));
        }
        eraser.setX(x);
        eraser.setY(y);
    }

    public interface onListener {
        /**
         * @param x            left of the eraser square, in view pixels
         * @param y            top of the eraser square, in view pixels
         * @param w            square width (the eraser size)
         * @param h            square height (the eraser size)
         * @param motionAction MotionEvent action (ACTION_DOWN, ACTION_MOVE, ACTION_UP ...)
         */
        void OnListener(float x, float y, int w, int h, int motionAction);
    }
}
