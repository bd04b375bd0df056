/*
 * Shows the bitmap of an IllustrationModel as a view whose position, size and rotation come from
 * the model, and lets the user move, resize and rotate it while writing each change back to the
 * model. Model values are multiplied by imageScale to get view pixels, and changeLocation and
 * changeSize divide by it on the way back. A double tap while unfocused focuses the sticker, shows
 * its three control icons and notifies StickerInterface. While focused, one finger drags it inside
 * the StickerLayout, two fingers pinch-resize it with the image's aspect ratio, and a double tap
 * toggles between filling the layout and a centred half-width size.
 */
package com.welraria.zbcloudwrite.util.sticker;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;

/**
 * sticky
 */

public class Sticker extends RelativeLayout {



    /**
     * Copy of the previous two-finger event, used as the pinch baseline; null means a MOVE is
     * treated as a single-finger drag.
     */
    private MotionEvent lastEvent;
    /**
     * Set on ACTION_DOWN and cleared on pointer-up or up; while it is null, MOVE events are
     * ignored.
     */
    private PointF onDownPoint;
    /**
     * Raw screen position of the last handled drag event, so each MOVE applies only the delta
     * since the previous one.
     */
    private PointF lastPoint;
    private StickerLayout stickerLayout;
    /**
     * When false, the touch listener returns false at once and the sticker ignores all gestures.
     */
    private boolean canOperate = true;
    public IllustrationModel illustrationModel;
    /**
     * Chooses the touch branch: true runs drag, pinch and double-tap toggling, and false only
     * watches for a double tap to gain focus.
     */
    private boolean isFocus = false;
    private ImageView deleteImage;
    private ImageView clockwiseImage;
    private ImageView anti_clockwiseImage;
    /**
     * Maximum gap in milliseconds between the event stored in mPreviousUpEvent and the next event
     * for the pair to count as a double tap.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;
    //上一次触摸事件
    private MotionEvent mPreviousUpEvent;

    //实际宽高
    public int ImageWidth;
    public int ImageHeight;

    /**
     * Current view size in pixels, kept in step with the layout params by changeSize and used for
     * drag clamping and pinch scaling.
     */
    public int StickerWidth;
    public int StickerHeight;
    public  boolean isCanOperate() {
        return canOperate;
    }

    public  void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    /**
     * Factor from model units to view pixels; for example, with scale 1.5 a model x of 100 becomes
     * a translationX of 150, and changeLocation(150) stores 150 / 1.5 = 100 again.
     */
    float imageScale;
    StickerInterface stickerInterface;
    public void setStickerInterface(StickerInterface stickerInterface) {
        this.stickerInterface = stickerInterface;
    }

    /**
     * Size and translation are the model values times scale, while rotation and z are applied
     * unscaled. ImageWidth and ImageHeight keep the bitmap's own pixel size and are used only for
     * the aspect ratio when resizing.
     */
    public Sticker(Context context, IllustrationModel illustrationModel, StickerLayout stickerLayout, float scale) {
        super(context);
        this.illustrationModel = illustrationModel;
        imageScale = scale;
        this.stickerLayout = stickerLayout;
        ImageWidth = illustrationModel.getImage().getWidth();
        ImageHeight = illustrationModel.getImage().getHeight();
        StickerWidth = (int) (illustrationModel.getW() * scale);
        StickerHeight = (int) (illustrationModel.getH() * scale);
        LayoutParams layoutParams = new LayoutParams(StickerWidth,StickerHeight);
        setLayoutParams(layoutParams);
        LogUtils.e(scale+"$$$"+StickerWidth+"$$$"+StickerHeight);
        setRotation(illustrationModel.getRotate());
        setTranslationX(illustrationModel.getX() * scale);
        setTranslationY(illustrationModel.getY() * scale);
        setTranslationZ(illustrationModel.getZ());

        // FIT_XY stretches the bitmap to whatever size the sticker has, so changeSize alone
        // resizes the picture.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(illustrationModel.getImage());
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        addView(imageView);

        // The delete and rotate icons are built hidden, and only setFocus(true) makes them
        // visible.
        deleteImage = new ImageView(context);
        deleteImage.setImageResource(R.mipmap.icon_delete_image);
        deleteImage.setVisibility(GONE);
        LayoutParams deleteLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLayout.addRule(ALIGN_PARENT_RIGHT);
        deleteLayout.addRule(ALIGN_PARENT_TOP);
        deleteLayout.setMargins(0,10,10,0);
        deleteImage.setLayoutParams(deleteLayout);
        addView(deleteImage);

        clockwiseImage = new ImageView(context);
        clockwiseImage.setImageResource(R.mipmap.icon_clockwise);
        clockwiseImage.setVisibility(GONE);
        LayoutParams clockwiseLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockwiseLayout.addRule(ALIGN_PARENT_LEFT);
        clockwiseLayout.addRule(ALIGN_PARENT_BOTTOM);
        clockwiseLayout.setMargins(10,0,0,10);
        clockwiseImage.setLayoutParams(clockwiseLayout);
        addView(clockwiseImage);

        anti_clockwiseImage = new ImageView(context);
        anti_clockwiseImage.setImageResource(R.mipmap.icon_anti_clockwise);
        anti_clockwiseImage.setVisibility(GONE);
        LayoutParams antiLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        antiLayout.addRule(ALIGN_PARENT_RIGHT);
        antiLayout.addRule(ALIGN_PARENT_BOTTOM);
        antiLayout.setMargins(0,0,10,10);
        anti_clockwiseImage.setLayoutParams(antiLayout);
        addView(anti_clockwiseImage);

        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal needs the owning StickerLayout; a sticker with no interface set ignores
                // the delete tap.
                if (null != stickerInterface){
                    stickerInterface.removeSticker(Sticker.this);
                }
            }
        });

        clockwiseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on a rotate icon turns the sticker 10 degrees, clockwise here and
                // anticlockwise below, and changeRotate also passes the model to PageStrokeUtil.
                changeRotate(getRotation()+10);
            }
        });

        anti_clockwiseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeRotate(getRotation()-10);
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canOperate){
                    return false;
                }

                if (isFocus) {
                    //操作状态
                    switch (event.getAction() & event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw screen coordinates are used because the view itself moves under
                            // the finger, so view-relative coordinates would shift with every
                            // translation.
                            onDownPoint = new PointF(event.getRawX(), event.getRawY());
                            lastPoint = onDownPoint;
                            lastEvent = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
                            // MotionEvent objects are reused by the system, so a private copy is
                            // kept and recycled when it is replaced.
                            lastEvent = MotionEvent.obtain(event);
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            if (onDownPoint==null){
                                break;
                            }
                            //单点移动，移动
                            if (lastEvent == null) {
                                float movedX = event.getRawX() - lastPoint.x;
                                float movedY = event.getRawY() - lastPoint.y;
                                // The new translation is clamped so the unrotated bounds stay
                                // inside the layout; with a layout width of 1000 and StickerWidth
                                // 300, x is kept in 0..700.
                                float newX = Math.min(stickerLayout.getWidth() - StickerWidth, Math.max(0, getTranslationX() + movedX));
                                float newY = Math.min(stickerLayout.getHeight() - StickerHeight, Math.max(0, getTranslationY() + movedY));
                                changeLocation(newX, newY);
                                lastPoint = new PointF(event.getRawX(), event.getRawY());
                            }
                            //两点触摸，缩放
                            else {
                                float oldDistance = getSpacing(lastEvent);
                                float newDistance = getSpacing(event);
                                // The width scales by the change in finger distance since the last
                                // event; for example, 200 × 150 / 100 = 300. With a 400×200
                                // bitmap, the height becomes 300 × 200 / 400 = 150.
                                int newStickerWidth = (int) (StickerWidth * newDistance / oldDistance);
                                // The width is held between the value ZBDensityUtil.dip2px gives
                                // for 60 and the layout width.
                                newStickerWidth = Math.min(stickerLayout.getWidth(), Math.max(ZBDensityUtil.dip2px(getContext(),60), newStickerWidth));
                                int newStickerHeight = (int) (newStickerWidth * 1.0 * ImageHeight / ImageWidth);
                                // Shifting by half the size change keeps the centre fixed: growing
                                // from 200 to 300 wide moves x by (200 − 300) / 2 = −50.
                                changeLocation((float) (getTranslationX() + (((StickerWidth - newStickerWidth) / 2.0))), (float) (getTranslationY() + (((StickerHeight - newStickerHeight) / 2.0))));
                                changeSize(newStickerWidth, newStickerHeight);
                                // The baseline is swapped for the current event, so each MOVE
                                // scales relative to the previous one rather than to the first
                                // two-finger touch.
                                lastEvent.recycle();
                                lastEvent = MotionEvent.obtain(event);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP:
                            if (lastEvent != null) {
                                lastEvent.recycle();
                            }
                            lastEvent = null;
                            // Clearing onDownPoint makes later moves of the remaining finger do
                            // nothing until a new ACTION_DOWN, so the drag does not resume from a
                            // lastPoint left over from before the pinch.
                            onDownPoint = null;
                            break;
                        case MotionEvent.ACTION_UP:{
                            if (null != mPreviousUpEvent && isConsideredDoubleTap(MotionEvent.obtain(event), mPreviousUpEvent, event)) {
                                // The sticker counts as filling the layout only at translation
                                // (0,0) with exactly the layout size. For a 1000×800 layout and a
                                // 400×200 bitmap, the shrink gives 500×250 placed at (250, 275).
                                if (getTranslationX()==0&&getTranslationY()==0&&StickerWidth==stickerLayout.getWidth()&&StickerHeight==stickerLayout.getHeight()){
                                    int newStickerWidth = stickerLayout.getWidth()/2;
                                    int newStickerHeight = (int) (newStickerWidth * 1.0 * ImageHeight / ImageWidth);
                                    changeSize(newStickerWidth, newStickerHeight);
                                    changeLocation((stickerLayout.getWidth() - newStickerWidth)/2,(stickerLayout.getHeight() - newStickerHeight)/2);
                                }else {
                                    changeLocation(0,0);
                                    changeSize(stickerLayout.getWidth(),stickerLayout.getHeight());
                                    changeRotate(0);
                                }
                            }
                            mPreviousUpEvent = MotionEvent.obtain(event);
                            onDownPoint = null;
                            lastPoint = null;
                            lastEvent = null;
                            // changeLocation and changeSize only update the model fields, so the
                            // model is handed to PageStrokeUtil once at the end of each gesture.
                            PageStrokeUtil.modifyIllustration(illustrationModel);
                            break;
                        }
                        default:
                            break;
                    }
                    //消费本次事件
                    return true;
                }else{
                    //非操作状态
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //手指按下，判断是否双击
                        if (null != mPreviousUpEvent && isConsideredDoubleTap(MotionEvent.obtain(event), mPreviousUpEvent, event)) {
                            // On a double tap the gesture state is reset and focus is taken.
                            // Otherwise this DOWN is stored in mPreviousUpEvent, so in the
                            // unfocused state two quick downs form the double tap.
                            onDownPoint = null;
                            lastPoint = null;
                            lastEvent = null;
                            mPreviousUpEvent = null;
                            setFocus(true);
                            return true;
                        }
                        //再一次保存点击位置
                        mPreviousUpEvent = MotionEvent.obtain(event);
                    }
                }
                //其他情况，返回false,为了底层可操作
                return false;
            }
        });
    }



    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A double tap needs at most 200 ms between the two events and less than 100 px between them
     * (squared distance under 10000). For example, offsets of 60 and 70 give 8500 and pass.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < 10000;
    }

    /**
     * Model coordinates are the view pixels divided by imageScale and truncated to int.
     */
    public void changeLocation(float x,float y){
        setTranslationX(x);
        setTranslationY(y);
        illustrationModel.setX((int) (x/imageScale));
        illustrationModel.setY((int) (y/imageScale));
    }

    /**
     * Replaces the layout params with new ones of the given size and stores the unscaled size in
     * the model, truncated to int.
     */
    public void changeSize(int wide,int height){
        StickerWidth = wide;
        StickerHeight = height;
        LayoutParams layoutParams = new LayoutParams(StickerWidth, StickerHeight);
        setLayoutParams(layoutParams);
        illustrationModel.setW((int) (wide/imageScale));
        illustrationModel.setH((int) (height/imageScale));
    }

    /**
     * Unlike changeLocation and changeSize, this passes the model to PageStrokeUtil immediately,
     * because the icon taps have no ACTION_UP step of their own.
     */
    public void changeRotate(float rotate){
        setRotation(rotate);
        illustrationModel.setRotate(rotate);
        PageStrokeUtil.modifyIllustration(illustrationModel);
    }

    /**
     * Focusing calls focusSticker, which lets StickerLayout unfocus every other sticker;
     * unfocusing only hides the icons and notifies no one.
     */
    public void setFocus(boolean focus){
        isFocus = focus;
        if (isFocus){
            deleteImage.setVisibility(VISIBLE);
            clockwiseImage.setVisibility(VISIBLE);
            anti_clockwiseImage.setVisibility(VISIBLE);
            if (null != stickerInterface){
                stickerInterface.focusSticker(Sticker.this);
            }
        }else {
            deleteImage.setVisibility(GONE);
            clockwiseImage.setVisibility(GONE);
            anti_clockwiseImage.setVisibility(GONE);
        }
    }

    /**
     * Implemented by StickerLayout.addSticker so that deletion and focus changes on one sticker
     * reach its container.
     */
    interface  StickerInterface{
        void removeSticker(Sticker sticker);
        void focusSticker(Sticker sticker);
    }
}
