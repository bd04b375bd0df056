package com.welraria.zbcloudwrite.util.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 操作接口
 */

public interface ISupportOperation {
    //平移
    void translate(float x,float y);

    //缩放
    void scale(float x,float y);

    //旋转
    void rotate(float angle);

    //绘制
    void onDraw(Canvas canvas, Paint paint);

    //触摸事件
    void onTouch(MotionEvent event);
}
