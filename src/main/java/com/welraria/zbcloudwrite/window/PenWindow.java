/*
 * Shows a draggable floating pen icon over the app, using a view inflated from a layout and added
 * to the WindowManager, and turns taps on its parts into pen actions. The touch listeners set in
 * initFloating record which part was touched, and the root listener then either moves the window
 * while dragging or runs that part's action on release. updateFloatPosition moves the window and
 * snaps it to the left or right edge, and saves the resting point in static fields, so a later
 * window or show() reappears there. zhankai and zhedie switch between the single status icon and
 * the expanded row of back, list and color buttons. openColor and closeColor open or close the
 * color screen.
 */
package com.welraria.zbcloudwrite.window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.EmptyActivity;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.PenColorActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;

public class PenWindow {
    Context context;

    public View getFloatingLayout() {
        return mFloatingLayout;
    }

    /**
     * Root of the inflated layout. Every part is found by id under it, and it is the view that is
     * added to, updated in and removed from the WindowManager.
     */
    private View mFloatingLayout;
    /**
     * A single params object is reused for the window's life; each move changes its x and y in
     * place and passes it back to updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    int mLastX;
    int mLastY;
    int mScreenWidth;
    int mScreenHeight;
    int mwdith;
    int mheight;
    private LayoutInflater inflater;

    /**
     * Raw screen position of the latest touch, updated on down and move; isRightFloat also reads
     * it to pick a side.
     */
    private float xInScreen;
    private float yInScreen;
    /**
     * Offset of the finger inside the view at ACTION_DOWN, subtracted so the view keeps the same
     * point under the finger while dragged.
     */
    private float xInView;

    private float yInView;

    /**
     * Static, so only the first window ever created gets the default bottom-right placement.
     */
    private static boolean isFirst = true;

    /**
     * Static resting position shared by all instances. After a snap finalX is 0 or the full screen
     * width, and callers treat any value above 0 as the right edge.
     */
    private static int finalX = 0;
    private static int finalY = 0;

    int mTouchSlop = 0;
    /**
     * Count of ACTION_MOVE events since the last ACTION_DOWN; it tells a drag from a tap.
     */
    int touchMoveCount = 0;

    /**
     * Name of the part last touched, set by its own listener before the root listener handles the
     * event; empty means no action on release.
     */
    String clickType = "";

    /**
     * True while the action buttons are shown; it keeps zhankai and zhedie from moving the window
     * twice by 80dp.
     */
    boolean isZhanKai = false;

    /**
     * The constructor is private, so this is the way to get an instance; the window is shown on
     * screen as soon as it returns.
     */
    public static PenWindow createWindow(Context context) {
        PenWindow penWindow = new PenWindow();
        penWindow.initWindow(context);
        return penWindow;
    }

    public void initWindow(Context context) {
        this.context = context;
        mFloatingLayout = LayoutInflater.from(context).inflate(R.layout.pen_icon, null);
        winManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //LayoutParams是定义一个控件在窗口上的显示位置以及如何显示
        wmParams = getParams();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //Set suspension window location
        if (isFirst) {
            // First placement: x is the display width, so the window sits at the right edge, and y
            // is 150dp above the bottom.
            wmParams.x = winManager.getDefaultDisplay().getWidth();
            wmParams.y = winManager.getDefaultDisplay().getHeight() - ZBDensityUtil.dip2px(context, 150);
            finalX = wmParams.x;
            finalY = wmParams.y;
            isFirst = false;
        } else {
            // Later windows reuse the saved position, and a positive x picks the right-hand border
            // shape.
            wmParams.x = finalX;
            wmParams.y = finalY;
            if (wmParams.x > 0) {
                // The side border is applied only while the status icon is shown; the expanded
                // state uses its own background.
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_right));
                }
            } else {
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_left));
                }
            }
        }
        ImageView iv_doubt = (ImageView) mFloatingLayout.findViewById(R.id.iv_doubt);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.magnify_pen);
        iv_doubt.startAnimation(animation);
        // Screen size in pixels; the width sets the snap target and the midpoint used by
        // isRightFloat.
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //Setting layoutParams to suspended views
        winManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // The view must be added before initFloating so later updateViewLayout calls refer to a
        // view the manager holds.
        winManager.addView(mFloatingLayout, wmParams);

        initFloating();
    }

    /**
     * Getting layoutParams，（All setting properties of the window can be）
     *
     * @return params
     */
    private WindowManager.LayoutParams getParams() {
        // Builds new params and assigns them to the field as well, so the caller's assignment and
        // the field point to the same object.
        wmParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        // NOT_FOCUSABLE keeps key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside the icon reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    //无法获取系统焦点
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    /**
     * Update the coordinates of suspended windows
     *
     * @param isgo： Is there an automatic rollback to the left or right
     */
    private void updateFloatPosition(boolean isgo) {
        // Window origin that keeps the finger's offset inside the view. For example, raw x 500
        // with xInView 30 gives x 470.
        int x = (int) (xInScreen - xInView);
        int y = (int) (yInScreen - yInView);
        if (isgo) {
            int width = 0;

            // Edge saved in finalX: the screen width on the right, 0 on the left.
            if (isRightFloat()) {
                width = mScreenWidth;
            }
            ValueAnimator oa;
            int i = 200;
            if (isRightFloat()) {
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_right));
                }
                // Animates to the right edge less the view width. For example, a 1080 screen and a
                // 120 wide view end at x 960.
                oa = ValueAnimator.ofInt(wmParams.x, mScreenWidth - mwdith);
            } else {
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_left));
                }
                oa = ValueAnimator.ofInt(wmParams.x, 0);
            }
            oa.setDuration(i);
            // finalX is saved now, before the animation starts, as the edge value rather than the
            // animated end point.
            finalX = width;
            finalY = y;
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    wmParams.x = (int) animation.getAnimatedValue();
                    // Each frame pins y to the saved value, so only x moves during the 200 ms
                    // snap.
                    wmParams.y = finalY;
                    winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
                }
            });
            oa.start();
        } else {
            // Free drag: the window follows the finger at once, with no animation and no edge
            // snap.
            wmParams.x = x;
            wmParams.y = y;
            // While dragging, the plain border is shown, because the window is at neither edge.
            mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border));
            winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
            finalX = wmParams.x;
            finalY = wmParams.y;
        }
    }

    private WindowManager winManager;

    private void initFloating() {
        // The part listeners return false, so they only record which part was hit and leave the
        // event unconsumed for the root listener to act on.
        mFloatingLayout.findViewById(R.id.rl_pen_state).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                clickType = "rl_pen_state";
                return false;
            }
        });
        mFloatingLayout.findViewById(R.id.rl_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                clickType = "rl_back";
                return false;
            }
        });
        mFloatingLayout.findViewById(R.id.rl_pen_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                clickType = "rl_pen_list";
                return false;
            }
        });
        mFloatingLayout.findViewById(R.id.rl_pen_color).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                clickType = "rl_pen_color";
                return false;
            }
        });

        // Root handler for the whole gesture: down records the start, move drags, and up either
        // runs the recorded part's action or snaps to an edge.
        mFloatingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resets the gesture. The offsets from here stay fixed for the rest of the
                        // drag.
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                        yInView = event.getY();
                        xInView = event.getX();
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY();
                        // View size, used for the right-edge snap target.
                        mwdith = mFloatingLayout.getWidth();
                        mheight = mFloatingLayout.getHeight();
                        touchMoveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY();
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                        touchMoveCount += 1;
                        // The first five move events do nothing, so a small wobble during a tap
                        // does not shift the window.
                        if (touchMoveCount > 5) {
                            updateFloatPosition(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Up to 10 moves still counts as a click. With 6 to 10 moves the window
                        // has already shifted and the click action runs as well. For example, 8
                        // moves gives 3 position updates plus a click. clickType is cleared after
                        // each release, so a touch outside the four parts runs no action.
                        if (touchMoveCount <= 10) {
                            System.out.println("xxxxxxx  " + clickType + " xxxxxxx");
                            switch (clickType) {
                                case "rl_pen_state":
                                    // Clicking connection or disconnection
                                    if (ZBPenManager.penState() != ZBPenStateEnum.Connected) {
                                        mwdith = mFloatingLayout.getWidth();
                                        mheight = mFloatingLayout.getHeight();
                                        updateFloatPosition(true);
                                        if (UserManager.currentUserInfo.getPenInfos().size() == 0) {
                                            AActivityBase.startActivity(PenBindActivity.class);
                                        } else {
                                            AActivityBase.startActivity(PenDetailActivity.class);
                                        }
                                    } else {
                                        // If the pen is connected, the icon expands only while the
                                        // app is in the foreground; otherwise the app is brought
                                        // forward through EmptyActivity.
                                        if (MyApp.isAppForeground()) {
                                            zhankai();
                                        } else {
                                            AActivityBase.isRunningForegroundToApp(context, EmptyActivity.class);
                                        }
                                    }
                                    break;
                                case "rl_back":
                                    // Fold to shrink the state to its original state
                                    zhedie();
                                    break;
                                case "rl_pen_list":
                                    // list
                                    PlayAudioActivity activity = (PlayAudioActivity) AActivityBase.findActivity(PlayAudioActivity.class);
                                    if (activity != null && activity.isActivityAlive()) {
                                        MediaWindow.showAudio();
                                    }

                                    PlayVideoActivity activity1 = (PlayVideoActivity) AActivityBase.findActivity(PlayVideoActivity.class);
                                    if (activity1 != null && activity1.isActivityAlive()) {
                                        MediaWindow.showVideo();
                                    }
                                    AActivityBase.finishActivity(PlayAudioActivity.class);
                                    AActivityBase.finishActivity(PlayVideoActivity.class);
                                    AActivityBase.finishActivity(PenColorActivity.class);

                                    AActivityBase.startActivity(PenDetailActivity.class);
                                    zhedie();
                                    break;
                                case "rl_pen_color":
                                    // Other functions (changing colors, etc.)
                                    if (AActivityBase.findActivity(PenColorActivity.class) == null) {
                                        openColor();
                                    } else {
                                        closeColor();
                                    }
                                    break;
                            }
                        } else {
                            // Dragged: snap back to the nearest edge
                            mwdith = mFloatingLayout.getWidth();
                            mheight = mFloatingLayout.getHeight();
                            updateFloatPosition(true);
                        }
                        clickType = "";
                        break;
                    default:
                        break;
                }
                // Always consumes the event, so the root keeps receiving the later move and up
                // events of the gesture.
                return true;
            }
        });
    }


    //    展开
    public void zhankai() {
        // Shows the action buttons in place of the status icon and lifts the window 80dp; zhedie
        // undoes both.
        if (isZhanKai == false) {
            isZhanKai = true;
            mFloatingLayout.findViewById(R.id.rl_pen_state).setVisibility(View.GONE);
            mFloatingLayout.findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
            mFloatingLayout.findViewById(R.id.rl_pen_list).setVisibility(View.VISIBLE);
            mFloatingLayout.findViewById(R.id.rl_pen_color).setVisibility(View.VISIBLE);
            mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_expand));

            // The 80dp lift is reversed exactly in zhedie, so the collapsed position returns to
            // where it was.
            wmParams.y = wmParams.y - ZBDensityUtil.dip2px(context, 80);
            winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
        }
    }

    // 折叠起来
    public void zhedie() {
        if (isZhanKai == true) {
            isZhanKai = false;
            // Folding also closes the color screen and resets its icon, so no color screen stays
            // open without its button showing.
            closeColor();
            mFloatingLayout.findViewById(R.id.rl_pen_state).setVisibility(View.VISIBLE);
            mFloatingLayout.findViewById(R.id.rl_back).setVisibility(View.GONE);
            mFloatingLayout.findViewById(R.id.rl_pen_list).setVisibility(View.GONE);
            mFloatingLayout.findViewById(R.id.rl_pen_color).setVisibility(View.GONE);
            if (isRightFloat()) {
                mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_right));
            } else {
                mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_left));
            }
            // Lowers the window by the same 80dp it was raised in zhankai.
            wmParams.y = wmParams.y + ZBDensityUtil.dip2px(context, 80);
            winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
        }
    }

    //    开启颜色
    public void openColor() {
        // Opens the color screen only when none is open. The green icon is set in either case.
        ImageView imageView = (ImageView) mFloatingLayout.findViewById(R.id.iv_pen_Color);
        if (AActivityBase.findActivity(PenColorActivity.class) == null) {
            AActivityBase.startActivity(PenColorActivity.class);
            // Keeps at least 400dp below the window's top. For example, with a 2000px display and
            // 400dp converted to 1200px, y 1000 leaves 1000px, so y moves up to 800.
            if ((winManager.getDefaultDisplay().getHeight() - wmParams.y) < ZBDensityUtil.dip2px(context, 400)) {
                wmParams.y = winManager.getDefaultDisplay().getHeight() - ZBDensityUtil.dip2px(context, 400);
                winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
            }
        }
        imageView.setImageResource(R.mipmap.icon_color_green);
    }

    //    关闭颜色
    public void closeColor() {
        ImageView imageView = (ImageView) mFloatingLayout.findViewById(R.id.iv_pen_Color);
        // Finishes the color screen only when one is found, and always resets the icon to its
        // normal image.
        if (AActivityBase.findActivity(PenColorActivity.class) != null) {
            AActivityBase.finishActivity(PenColorActivity.class);
        }
        imageView.setImageResource(R.mipmap.icon_color);
    }

    public void dismiss() {
        if (winManager != null && mFloatingLayout != null) {
            // Takes the view out of the WindowManager; the saved finalX and finalY stay for the
            // next window.
            winManager.removeView(mFloatingLayout);
            LogUtils.e("执行视图移除", "执行视图移除");
        }
    }

//    隐藏
    public void hide() {
        if (winManager != null && mFloatingLayout != null) {
            // Only hides the view. It stays attached, so show() can bring it back without adding
            // it again.
            mFloatingLayout.setVisibility(View.GONE);
        }
    }

//    显示
    public void show() {
        if (winManager != null && mFloatingLayout != null) {
            mFloatingLayout.setVisibility(View.VISIBLE);
            // Moves the window back to the saved resting point, and picks the border side from its
            // sign just as initWindow does.
            wmParams.x = finalX;
            wmParams.y = finalY;
            winManager.updateViewLayout(mFloatingLayout, wmParams); //刷新显示
            if (wmParams.x >  0) {
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_right));
                }
            } else {
                if (mFloatingLayout.findViewById(R.id.rl_pen_state).getVisibility() == View.VISIBLE) {
                    mFloatingLayout.findViewById(R.id.rl_bg_pen_border).setBackground(context.getDrawable(R.drawable.bg_pen_border_left));
                }
            }
        }
    }



    //    boolean类型判断漂浮窗位置  ，true=在右，false=在左
    boolean isRightFloat() {
        boolean isright;
        // Compares the last touch x with half the screen width, using integer division. For
        // example, with a 1080 screen the midpoint is 540, so x 600 is on the right and x 540 is
        // on the left.
        if (xInScreen > mScreenWidth / 2) {
            isright = true;
        } else {
            isright = false;
        }
        return isright;
    }

    /**
     * Private, so every instance comes through createWindow, which calls initWindow before
     * returning.
     */
    private PenWindow() {
    }
}
