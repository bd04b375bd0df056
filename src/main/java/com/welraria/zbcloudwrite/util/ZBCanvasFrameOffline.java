/*
 * Renders handwriting strokes for one page, scaled from page units to view pixels and transformed
 * by a matrix. Finished strokes live in strokeList and are drawn in the frame's own onDraw, while
 * the stroke being written is handed by drawPoint to a child SignatureView overlay; because
 * children draw after their parent, the live stroke appears on top. Both layers use the same
 * scale, view width divided by pageWidth and by ZBFormUtil.FormChangeSize, and build paths with
 * ZBStrokeUtil.buildBezierPath. Only the page-size constructor sets pageWidth and creates the
 * overlay, so drawPoint needs a frame built that way.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.zbcloudwrite.model.DrawModel;

import java.util.ArrayList;
import java.util.List;

public class ZBCanvasFrameOffline extends RelativeLayout {
    /**
     * Concatenated onto the canvas on each draw; replaced whole by setMatrix rather than edited,
     * and returned by the getMatrix override in place of the view's own transform.
     */
    Matrix matrix = new Matrix();
    /**
     * Drawn in list order, so later strokes paint over earlier ones.
     */
    List<DrawModel> strokeList = new ArrayList<>();
    //抗锯齿
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private double pageWidth, pageHeight;
    private Context context;
    private SignatureView pointDraw;

    public ZBCanvasFrameOffline(Context context, double pageWidth, double pageHeight) {
        super(context);
        this.context = context;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointDraw = new SignatureView(context);
        pointDraw.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pointDraw);

        // A ViewGroup skips its own onDraw unless this is cleared, so without it the finished
        // strokes would never be drawn.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public ZBCanvasFrameOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
    }

    public ZBCanvasFrameOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * Replaces the shown strokes; a null or empty list just clears the frame. Only the references
     * are copied into strokeList.
     */
    public void drawStrokes(List<DrawModel> list) {
        strokeList.clear();
        if (list != null && list.size() > 0)
            strokeList.addAll(list);
        invalidate();

    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The new matrix is kept by reference and the redraw is posted through a Handler bound to the
     * calling thread's Looper, so the caller must be on a Looper thread. The overlay keeps the
     * matrix it got at the last non-null drawPoint until drawPoint runs again.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }

    /**
     * Appends one stroke and redraws; null is ignored.
     */
    public void drawStroke(DrawModel model) {
        if (model != null) {
            strokeList.add(model);
            invalidate();
        }
    }

    /**
     * Null clears the live stroke from the overlay; a non-null stroke also copies this frame's
     * current scale and matrix to the overlay so the two layers line up.
     */
    public void drawPoint(DrawModel currentStroke) {
        pointDraw.currentStroke = currentStroke;
        if (currentStroke != null) {
            float scale = (float) (getWidth() / pageWidth / ZBFormUtil.FormChangeSize);
            pointDraw.scale = scale;
            pointDraw.matrix = matrix;
        }
        pointDraw.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix goes onto the canvas before any path is drawn, so every stroke gets the same
        // transform as the overlay.
        canvas.concat(getMatrix());
        canvas.setDrawFilter(paintFlagsDrawFilter);

        if (strokeList != null && strokeList.size() > 0) {
            // If this works out to 2, a stroke whose getT is 3 is drawn 6 pixels wide and its
            // points are passed the same factor; getWidth() is divided by a double, so no integer
            // truncation occurs.
            float scale = (float) (getWidth() / pageWidth / ZBFormUtil.FormChangeSize);
            for (DrawModel element : strokeList) {
                // Strokes with no color are skipped before a Paint is built.
                if (TextUtils.isEmpty(element.getC())) {
                    continue;
                }
                // The catch is per stroke, so a color string Color.parseColor rejects, or any
                // other failure, drops only that stroke and the rest still draw.
                try {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(Color.parseColor(element.getC()));
                    paint.setStrokeWidth(element.getT() * scale);
                    paint.setDither(true);
                    paint.setAntiAlias(true);

                    Path path = ZBStrokeUtil.buildBezierPath(element.getPoints(), scale);

                    // buildBezierPath can return null; such strokes are only logged, not drawn.
                    if (path != null) {

                        LogUtils.e("" + element.getPoints().size());

                        canvas.drawPath(path, paint);
                    } else {LogUtils.e(element.getPoints().size() +"path != null");}

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }


    }






    // draws the stroke that is currently being written
    public class SignatureView extends View {
        private static final boolean DITHER_FLAG = true;
        private static final boolean GESTURE_RENDERING_ANTIALIAS = true;
        /**
         * These fields are written directly by the outer frame's drawPoint; matrix stays the
         * identity until the first non-null stroke arrives.
         */
        DrawModel currentStroke;
        float scale;
        private float mSignatureWidth = 2;
        Matrix matrix = new Matrix();

        public SignatureView(Context context) {
            super(context);
            init(context);
        }

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public SignatureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.concat(matrix);
            // Reads the outer frame's draw filter, which this non-static inner class can reach.
            canvas.setDrawFilter(paintFlagsDrawFilter);
            if (currentStroke != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // There is no empty-color check or catch here, so the live stroke's color must be
                // a string Color.parseColor accepts.
                paint.setColor(Color.parseColor(currentStroke.getC()));
                paint.setStrokeWidth(currentStroke.getT() * scale);
                paint.setAntiAlias(true);
                Path path = ZBStrokeUtil.buildBezierPath(currentStroke.getPoints(), scale);
                if (path != null) {
                    canvas.drawPath(path, paint);
                }
            }
        }

    }

}
