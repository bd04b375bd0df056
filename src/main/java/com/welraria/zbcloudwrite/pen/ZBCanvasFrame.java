/*
 * Draws one page's strokes in two layers. Finished strokes, collected by drawStrokes and
 * drawStroke, are painted in this layout's onDraw. The stroke being written goes through drawPoint
 * to the child SignatureView. drawPoint gives the child this layout's Matrix object itself, so a
 * change to that matrix moves both layers once each redraws. The scale comes from the current view
 * width, so it is 0 before layout gives the view a width.
 */
package com.welraria.zbcloudwrite.pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.zbcloudwrite.model.StrokeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The page canvas: finished strokes are drawn on this layout's own canvas and the live stroke on
 * the child SignatureView; both use the same matrix and the same width-based scale.
 */
public class ZBCanvasFrame extends RelativeLayout {
    /**
     * Pan and zoom for both layers; getMatrix returns it and drawPoint hands the same instance to
     * the child.
     */
    Matrix matrix = new Matrix();
    List<StrokeModel> strokeList = new ArrayList<>();
    //抗锯齿
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private double pageWidth, pageHeight;
    private Context context;
    private SignatureView pointDraw;

    public ZBCanvasFrame(Context context, double pageWidth, double pageHeight) {
        super(context);
        this.context = context;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointDraw = new SignatureView(context);
        pointDraw.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pointDraw);

        // A ViewGroup skips onDraw unless this is cleared, and the finished strokes are drawn
        // there.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Replaces the shown strokes; null or empty clears them. The list is copied, so later changes
     * to the caller's list are not seen, but the stroke objects are shared.
     */
    public void drawStrokes(List<StrokeModel> list) {
        strokeList.clear();
        if (list != null && list.size() > 0)
            strokeList.addAll(list);
        invalidate();
    }

    /**
     * Overrides View.getMatrix to return the pan/zoom matrix instead of the view's own transform.
     * Changes to it show only after the next redraw.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Null is ignored; adding the same stroke twice draws it twice.
     */
    public void drawStroke(StrokeModel model) {
        if (model != null) {
            strokeList.add(model);
            invalidate();
        }
    }

    /**
     * Null clears the live stroke. scale and matrix are set only for a non-null stroke, so the
     * child keeps the last values.
     */
    public void drawPoint(StrokeModel currentStroke) {
        pointDraw.currentStroke = currentStroke;
        if (currentStroke != null) {
            // Maps page units to view pixels.
            float scale = (float) (getWidth() / pageWidth / ZBFormUtil.FormChangeSize);
            // Example: a view 1080 pixels wide on a page 540 wide gives 2 divided by
            // FormChangeSize.
            pointDraw.scale = scale;
            pointDraw.matrix = matrix;
        }
        pointDraw.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke coordinates stay in page space; pan or zoom comes only from the matrix.
        int saveCount = canvas.save();
        canvas.concat(getMatrix());
        canvas.setDrawFilter(paintFlagsDrawFilter);

        if (strokeList != null && strokeList.size() > 0) {
            float scale = (float) (getWidth() / pageWidth / ZBFormUtil.FormChangeSize);
            for (StrokeModel element : strokeList) {
                // Color.parseColor cannot read an empty colour, so such strokes are skipped.
                if (TextUtils.isEmpty(element.getC())) {
                    continue;
                }
                // A colour Color.parseColor rejects throws here; the catch skips only that stroke
                // and the loop goes on.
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
                    if (path != null) {
                        canvas.drawPath(path, paint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Restores the canvas before the children draw, so SignatureView does not get this matrix
        // applied twice.
        canvas.restoreToCount(saveCount);
    }

    // draws the stroke that is currently being written
    public class SignatureView extends View {
        StrokeModel currentStroke;
        float scale;
        Matrix matrix = new Matrix();

        public SignatureView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the same matrix as the parent so the live stroke lines up with finished ones.
            canvas.concat(matrix);
            canvas.setDrawFilter(paintFlagsDrawFilter);
            if (currentStroke != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Unlike the parent's loop, there is no empty check or catch here, so
                // currentStroke must carry a valid #rrggbb colour.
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
