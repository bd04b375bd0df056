/*
 * Shows a translucent selection box that the user can drag around its container and resize from
 * eight edge and corner handles. The outer layout holds one MoveView, and each part inside it only
 * records which part was pressed in the shared cursor field on ACTION_DOWN, then declines the
 * event. Because the part declines, the touch falls through to the outer layout's listener. That
 * listener claims the gesture and turns each ACTION_MOVE delta into a new translation or new
 * layout params for the MoveView, keeping each side at least 100 dp and the box inside the
 * container. It clears cursor when the finger lifts or the gesture is cancelled.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

/**
 * Container that bounds the box: its own width and height set the upper limits of the MoveView's
 * translation, and its translation is set to zero so touch coordinates match the MoveView's parent
 * space.
 */
public class RectangleView extends RelativeLayout {
    private int left = 0;
    private int top = 0;
    /**
     * Starting size of the MoveView, 250 by 200 dp converted to pixels through the application
     * instance, fixed when the object is built and before any layout pass.
     */
    private int width = ZBDensityUtil.dip2px(MyApp.getInstance(), 250);
    private int height = ZBDensityUtil.dip2px(MyApp.getInstance(), 200);
    public MoveView moveView;
    /**
     * Pointer position, in this container's coordinates, from the previous handled event; each
     * ACTION_MOVE applies only the difference from it, so the steps add up to the full drag.
     */
    private float lastX;
    private float lastY;

    public RectangleView(Context context) {
        super(context);
        init(context);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor; it creates the single MoveView child and installs the
     * listener that does all moving and resizing.
     */
    public void init(Context context) {
        moveView = new MoveView(context);
        // The MoveView starts at the container's top-left corner; afterwards its position changes
        // only through translation, never through margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        moveView.setLayoutParams(layoutParams);
        addView(moveView);

        setTranslationX(0);
        setTranslationY(0);
        // Runs for touches that no child consumes. The rectangle and handles return false, so
        // after they set cursor on ACTION_DOWN the same event reaches this listener, and returning
        // true here makes this view the target for the rest of the gesture.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These coordinates are relative to this container, which does not move, so
                // differences stay valid while the MoveView is translated or resized.
                float currentX = event.getX();
                float currentY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the anchor is stored here; the pressed part was already written to
                        // cursor by the child listeners during this same ACTION_DOWN dispatch.
                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = currentX - lastX;
                        float dy = currentY - lastY;
                        // Smallest allowed width and height of the MoveView, 100 dp in pixels;
                        // every resize case wraps the new size in Math.max with this value.
                        float limitedSize = ZBDensityUtil.dip2px(context,100);
                        // When the press landed outside the rectangle and every handle, cursor
                        // stays null, the move is ignored and lastX/lastY are not advanced.
                        if (!TextUtils.isEmpty(moveView.cursor)) {

                            switch (moveView.cursor) {
                                case "rectangleView":
                                    // Translation is clamped from minus half a handle up to
                                    // container size minus box size plus half a handle, so the
                                    // visible rectangle, inset by half a handle, can reach each
                                    // container edge while handles overhang. Example: if initSize
                                    // is 30 px, with a 1000 px container and a 250 px box,
                                    // translationX stays within -15 to 765.
                                    moveView.setTranslationX(Math.min(getWidth() - moveView.getWidth() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationX() + dx)));
                                    // Same clamp on the vertical axis, using heights.
                                    moveView.setTranslationY(Math.min(getHeight() - moveView.getHeight() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationY() + dy)));
                                    break;
                                case "leftTopView":
                                    // Dragging the top-left handle left or up (negative dx, dy)
                                    // grows the box. The translation moves by the change in size so
                                    // the right and bottom edges stay put. getWidth()/getHeight()
                                    // still report the last layout pass, not the params just set.
                                    RelativeLayout.LayoutParams leftTopParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() - dx), (int) Math.max(limitedSize, moveView.getHeight() - dy));
                                    moveView.setLayoutParams(leftTopParams);
                                    // The shift is old width minus new width: growing from 200 to
                                    // 240 px gives -40, moving the left edge out by 40 px, and the
                                    // result then passes through the same clamp as a plain move.
                                    moveView.setTranslationX(Math.min(getWidth() - moveView.getWidth() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationX() + (moveView.getWidth() - leftTopParams.width))));
                                    moveView.setTranslationY(Math.min(getHeight() - moveView.getHeight() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationY() + (moveView.getHeight() - leftTopParams.height))));
                                    break;
                                // Right-top handle: width follows dx directly because the left
                                // edge stays fixed, while height grows against dy and only the Y
                                // translation is corrected to hold the bottom edge.
                                case "rightTopView":
                                    RelativeLayout.LayoutParams rightTopParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() + dx), (int) Math.max(limitedSize, moveView.getHeight() - dy));
                                    moveView.setLayoutParams(rightTopParams);
                                    moveView.setTranslationY(Math.min(getHeight() - moveView.getHeight() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationY() + (moveView.getHeight() - rightTopParams.height))));
                                    break;
                                // Left-bottom handle mirrors right-top: width grows against dx
                                // with an X translation correction, and height follows dy with the
                                // top edge fixed. Setting the translation before the params gives
                                // the same values, since both read the last laid-out width.
                                case "leftBottomView":
                                    RelativeLayout.LayoutParams leftBottomParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() - dx), (int) Math.max(limitedSize, moveView.getHeight() + dy));
                                    moveView.setTranslationX(Math.min(getWidth() - moveView.getWidth() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationX() + (moveView.getWidth() - leftBottomParams.width))));
                                    moveView.setLayoutParams(leftBottomParams);
                                    break;
                                // Right-bottom handle keeps the top-left corner fixed, so only the
                                // size changes. Example: width 300 px with dx 20 gives 320; dx
                                // -250 gives 50, which is raised to the 100 dp minimum.
                                case "rightBottomView":
                                    RelativeLayout.LayoutParams rightBottomParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() + dx), (int) Math.max(limitedSize, moveView.getHeight() + dy));
                                    moveView.setLayoutParams(rightBottomParams);
                                    break;
                                // Middle handles change one dimension; the other is passed
                                // through, still wrapped in the minimum. The left and top ones
                                // shift the translation like the corner cases, while the right and
                                // bottom ones need no shift.
                                case "leftMiddleView":
                                    RelativeLayout.LayoutParams leftMiddleParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() - dx), (int) Math.max(limitedSize, moveView.getHeight()));
                                    moveView.setLayoutParams(leftMiddleParams);
                                    moveView.setTranslationX(Math.min(getWidth() - moveView.getWidth() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationX() + (moveView.getWidth() - leftMiddleParams.width))));
                                    break;
                                case "topMiddleView":
                                    RelativeLayout.LayoutParams topMiddleParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth()), (int) Math.max(limitedSize, moveView.getHeight() - dy));
                                    moveView.setLayoutParams(topMiddleParams);
                                    moveView.setTranslationY(Math.min(getHeight() - moveView.getHeight() + moveView.initSize / 2, Math.max((0 - moveView.initSize / 2), moveView.getTranslationY() + (moveView.getHeight() - topMiddleParams.height))));
                                    break;
                                case "rightMiddleView":
                                    RelativeLayout.LayoutParams rightMiddleParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth() + dx), (int) Math.max(limitedSize, moveView.getHeight()));
                                    moveView.setLayoutParams(rightMiddleParams);
                                    break;
                                case "bottomMiddleView":
                                    RelativeLayout.LayoutParams bottomMiddleParams = new RelativeLayout.LayoutParams((int) Math.max(limitedSize, moveView.getWidth()), (int) Math.max(limitedSize, moveView.getHeight() + dy));
                                    moveView.setLayoutParams(bottomMiddleParams);
                                    break;
                            }
                            // The anchor advances only after a handled step, so the next delta is
                            // measured from this point.
                            lastX = currentX;
                            lastY = currentY;
                        }
                        break;
                    // Releasing or cancelling clears cursor, so the next gesture must start on the
                    // rectangle or a handle; the cleared value also lets the rectangle's null
                    // check assign it on the next press.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveView.cursor = null;
                        break;
                }
                // Returning true keeps ACTION_MOVE and ACTION_UP coming here for the whole
                // gesture, even while cursor is null.
                return true;
            }
        });


    }

    /**
     * The box itself is a translucent rectangle inset by half a handle on every side, with four
     * square corner handles and four bar handles at the edge midpoints. cursor is its only state
     * shared with the outer listener. Handles are added after the rectangle, so they draw on top
     * and receive a press before it where they overlap.
     */
    public class MoveView extends RelativeLayout {
        private View rectangleView;
        private View leftTopView;
        private View rightTopView;
        private View leftBottomView;
        private View rightBottomView;
        private View leftMiddleView;
        private View topMiddleView;
        private View rightMiddleView;
        private View bottomMiddleView;
        /**
         * Name of the part under the current press, one of the strings matched in the outer
         * switch, or null between gestures.
         */
        String cursor = null;
        /**
         * Side of the square corner handles; half of it is both the rectangle's inset and how far
         * the box may overhang the container.
         */
        public int initSize = ZBDensityUtil.dip2px(MyApp.getInstance(), 30);
        /**
         * Middle bars use initShort across their edge and initLong along it, so the left and right
         * bars are initShort wide and the top and bottom ones initShort tall.
         */
        public int initShort = ZBDensityUtil.dip2px(MyApp.getInstance(), 30);
        public int initLong = ZBDensityUtil.dip2pxs(MyApp.getInstance(), 50);

        public MoveView(Context context) {
            super(context);
            rectangleView = new View(context);
            rectangleView.setBackgroundResource(R.drawable.ldentify_the_box);
            rectangleView.setAlpha((float) .2);
            RelativeLayout.LayoutParams rectangleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The inset puts each edge of the rectangle through the centre of the handles that sit
            // flush with the MoveView's edges.
            rectangleParams.setMargins(initSize / 2, initSize / 2, initSize / 2, initSize / 2);
            rectangleView.setLayoutParams(rectangleParams);
            addView(rectangleView);
            rectangleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Dispatch tries the topmost child first, so where a handle overlaps
                            // the rectangle the handle has already set cursor during this
                            // ACTION_DOWN; the null check keeps the rectangle from overwriting it.
                            if (cursor == null) {
                                cursor = "rectangleView";
                            }
                            break;
                    }
                    // Declining the event lets dispatch continue to lower siblings and then to the
                    // RectangleView listener, which performs the drag.
                    return false;
                }
            });

            leftTopView = new View(context);
            RelativeLayout.LayoutParams leftTopParams = new RelativeLayout.LayoutParams(initSize, initSize);
            leftTopParams.addRule(ALIGN_PARENT_LEFT);
            leftTopParams.addRule(ALIGN_PARENT_TOP);
            leftTopView.setBackgroundResource(R.drawable.filleted_corner);
            leftTopParams.setMargins(0, 0, 0, 0);
            leftTopView.setLayoutParams(leftTopParams);
            addView(leftTopView);
            leftTopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Handles assign cursor unconditionally, since they sit above the
                            // rectangle and their choice must win.
                            cursor = "leftTopView";
                            break;
                    }
                    return false;
                }
            });

            rightTopView = new View(context);
            RelativeLayout.LayoutParams rightTopParams = new RelativeLayout.LayoutParams(initSize, initSize);
            rightTopParams.addRule(ALIGN_PARENT_RIGHT);
            rightTopParams.addRule(ALIGN_PARENT_TOP);
            rightTopView.setBackgroundResource(R.drawable.filleted_corner);
            rightTopParams.setMargins(0, 0, 0, 0);
            rightTopView.setLayoutParams(rightTopParams);
            addView(rightTopView);
            rightTopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "rightTopView";
                            break;
                    }
                    return false;
                }
            });

            leftBottomView = new View(context);
            RelativeLayout.LayoutParams leftBottomParams = new RelativeLayout.LayoutParams(initSize, initSize);
            leftBottomParams.addRule(ALIGN_PARENT_LEFT);
            leftBottomParams.addRule(ALIGN_PARENT_BOTTOM);
            leftBottomView.setBackgroundResource(R.drawable.filleted_corner);
            leftBottomParams.setMargins(10, 0, 0, 0);
            leftBottomView.setLayoutParams(leftBottomParams);
            addView(leftBottomView);
            leftBottomView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "leftBottomView";
                            break;
                    }
                    return false;
                }
            });

            rightBottomView = new View(context);
            RelativeLayout.LayoutParams rightBottomParams = new RelativeLayout.LayoutParams(initSize, initSize);
            rightBottomParams.addRule(ALIGN_PARENT_RIGHT);
            rightBottomParams.addRule(ALIGN_PARENT_BOTTOM);
            rightBottomView.setBackgroundResource(R.drawable.filleted_corner);
            rightBottomParams.setMargins(0, 0, 0, 10);
            rightBottomView.setLayoutParams(rightBottomParams);
            addView(rightBottomView);
            rightBottomView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "rightBottomView";
                            break;
                    }
                    return false;
                }
            });

            leftMiddleView = new View(context);
            RelativeLayout.LayoutParams leftMiddleParams = new RelativeLayout.LayoutParams(initShort, initLong);
            leftMiddleParams.addRule(ALIGN_PARENT_LEFT);
            // ALIGN_PARENT_LEFT fixes the horizontal position, so CENTER_IN_PARENT only centres
            // this bar vertically; the other middle bars follow the same pattern on their own
            // edge.
            leftMiddleParams.addRule(CENTER_IN_PARENT);
            leftMiddleView.setBackgroundResource(R.drawable.left_middle);
            leftMiddleParams.setMargins(0, 0, 0, 0);
            leftMiddleView.setLayoutParams(leftMiddleParams);
            addView(leftMiddleView);
            leftMiddleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "leftMiddleView";
                            break;
                    }
                    return false;
                }
            });

            topMiddleView = new View(context);
            RelativeLayout.LayoutParams topMiddleParams = new RelativeLayout.LayoutParams(initLong, initShort);
            topMiddleParams.addRule(ALIGN_PARENT_TOP);
            topMiddleParams.addRule(CENTER_IN_PARENT);
            topMiddleView.setBackgroundResource(R.drawable.top_middle);
            topMiddleParams.setMargins(0, 0, 0, 0);
            topMiddleView.setLayoutParams(topMiddleParams);
            addView(topMiddleView);
            topMiddleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "topMiddleView";
                            break;
                    }
                    return false;
                }
            });


            rightMiddleView = new View(context);
            RelativeLayout.LayoutParams rightMiddleParams = new RelativeLayout.LayoutParams(initShort, initLong);
            rightMiddleParams.addRule(ALIGN_PARENT_RIGHT);
            rightMiddleParams.addRule(CENTER_IN_PARENT);
            rightMiddleView.setBackgroundResource(R.drawable.right_middle);
            rightMiddleParams.setMargins(0, 0, 0, 0);
            rightMiddleView.setLayoutParams(rightMiddleParams);
            addView(rightMiddleView);
            rightMiddleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "rightMiddleView";
                            break;
                    }
                    return false;
                }
            });

            bottomMiddleView = new View(context);
            RelativeLayout.LayoutParams bottomMiddleParams = new RelativeLayout.LayoutParams(initLong, initShort);
            bottomMiddleParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomMiddleParams.addRule(CENTER_IN_PARENT);
            bottomMiddleView.setBackgroundResource(R.drawable.bottom_middle);
            bottomMiddleParams.setMargins(0, 0, 0, 0);
            bottomMiddleView.setLayoutParams(bottomMiddleParams);
            addView(bottomMiddleView);
            bottomMiddleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cursor = "bottomMiddleView";
                            break;
                    }
                    return false;
                }
            });
        }


    }


}
