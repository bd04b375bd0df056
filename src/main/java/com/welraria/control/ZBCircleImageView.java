/*
 * Clips the normal image drawing to a circle, which is recomputed on every draw from the view's
 * current size.
 */
package com.welraria.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片（头像）：内容裁成以视图中心为圆心、短边为直径的圆
 */
public class ZBCircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public ZBCircleImageView(Context context) {
        super(context);
    }

    public ZBCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // For a 200×100 view, the centre is (100, 50) and the radius is 50.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // `save` and `restore` keep the clip from affecting whatever draws on this canvas after
        // the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
