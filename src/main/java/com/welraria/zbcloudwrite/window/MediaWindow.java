/*
 * Keeps media playing in a floating system overlay after its player screen closes, using the
 * playback state held by ZBMediaPlayerUtil. show first removes any previous window, then builds
 * the view tree in code: a video surface, or an audio icon with the title, followed by play/pause
 * and close buttons. It adds the tree to the WindowManager at the last remembered position. All
 * state is static, and isShow reports whether a window is up. DragListener moves the window by
 * updating the shared layout params and records the position for the next show; a touch that stays
 * within the slop becomes a click, which reopens the matching player screen.
 */
package com.welraria.zbcloudwrite.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.ZBMediaPlayerUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;

/**
 * 悬浮播放窗：播放页关闭后接着播放 ZBMediaPlayerUtil 里的音频或视频。
 * 需要悬浮窗权限(AActivityBase.canOverlay)。点击窗体回到播放页(播放页打开时会关闭本窗)，
 * 播放/暂停按钮控制播放，关闭按钮关闭窗口并释放播放器，拖动可移动位置。
 */
public class MediaWindow {
    /**
     * Kept after dismiss so later calls and the drag listener can still reach it.
     */
    private static WindowManager winManager;
    /**
     * Non-null while a window is added; dismiss clears it and isShow tests it.
     */
    private static View mFloatingLayout;
    private static WindowManager.LayoutParams wmParams;
    /**
     * Chooses which player screen a click on the window opens.
     */
    private static boolean isVideo;
    /** Last position, kept so the next window opens where this one was left. */
    private static boolean isFirst = true;
    /**
     * Screen pixels of the window's top-left corner under LEFT|TOP gravity; every drag updates
     * them.
     */
    private static int finalX;
    private static int finalY;

    public static void showAudio() {
        show(false);
    }

    public static void showVideo() {
        show(true);
    }

    public static boolean isShow() {
        return mFloatingLayout != null;
    }

    public static void dismiss() {
        // Skips removal when nothing was shown; clearing the field afterwards makes repeated calls
        // harmless.
        if (winManager != null && mFloatingLayout != null) {
            winManager.removeView(mFloatingLayout);
        }
        mFloatingLayout = null;
    }

    private static void show(boolean video) {
        // Removes any window already shown, so only the new one remains.
        dismiss();
        Context context = MyApp.getInstance();
        isVideo = video;
        winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int dp8 = ZBDensityUtil.dip2px(context, 8);
        int dp36 = ZBDensityUtil.dip2px(context, 36);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dp8, dp8, dp8, dp8);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp8);
        layout.setBackground(background);

        if (video) {
            // The floating surface becomes the player's display; the player page sets its own
            // surface again when it reopens.
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Each created or resized surface is passed to the player as its display.
                    ZBMediaPlayerUtil.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    ZBMediaPlayerUtil.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            layout.addView(surfaceView, new LinearLayout.LayoutParams(ZBDensityUtil.dip2px(context, 160), ZBDensityUtil.dip2px(context, 90)));
        } else {
            ImageView cover = new ImageView(context);
            cover.setImageResource(R.mipmap.multimedia_audio);
            layout.addView(cover, new LinearLayout.LayoutParams(dp36, dp36));
            TextView title = new TextView(context);
            title.setText(ZBMediaPlayerUtil.getMedia_title());
            title.setTextColor(Color.WHITE);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setMaxWidth(ZBDensityUtil.dip2px(context, 120));
            title.setPadding(dp8, 0, dp8, 0);
            layout.addView(title);
        }

        ImageView play = new ImageView(context);
        // The icon shows the action a tap will take: pause while playing, play otherwise.
        play.setImageResource(ZBMediaPlayerUtil.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        play.setOnClickListener(v -> {
            if (ZBMediaPlayerUtil.isPlaying()) {
                ZBMediaPlayerUtil.pause();
                play.setImageResource(android.R.drawable.ic_media_play);
            } else {
                ZBMediaPlayerUtil.start();
                play.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        layout.addView(play, new LinearLayout.LayoutParams(dp36, dp36));
        // When the media finishes, the button goes back to the play icon.
        ZBMediaPlayerUtil.addCompletionListener(mp -> play.setImageResource(android.R.drawable.ic_media_play));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            // Closing the window ends playback; nothing else holds the player any more.
            dismiss();
            // The window is removed first, then the player is reset.
            ZBMediaPlayerUtil.resetMediaPlayer();
        });
        layout.addView(close, new LinearLayout.LayoutParams(dp36, dp36));

        // The drag listener consumes every touch, so the click listener below runs only through
        // its performClick call.
        layout.setOnTouchListener(new DragListener(context));
        layout.setOnClickListener(v -> AActivityBase.startActivity(isVideo ? PlayVideoActivity.class : PlayAudioActivity.class));

        wmParams = new WindowManager.LayoutParams();
        // From Android 8.0, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touch-modal, so the app underneath keeps keys and outside touches.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (isFirst) {
            // First placement: right edge, a third of the way down.
            finalX = context.getResources().getDisplayMetrics().widthPixels;
            finalY = context.getResources().getDisplayMetrics().heightPixels / 3;
            // Later shows reuse finalX and finalY, which drags keep updated.
            isFirst = false;
        }
        wmParams.x = finalX;
        wmParams.y = finalY;
        mFloatingLayout = layout;
        winManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * Moves the window with the finger once the touch has gone past the touch slop; a touch that
     * stays within it is a click.
     */
    private static class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        /**
         * Raw finger coordinates at DOWN, used to measure total travel.
         */
        private float downRawX, downRawY;
        /**
         * The window's screen position at DOWN, the base that the drag offsets are added to.
         */
        private int downX, downY;
        private boolean dragging;

        DragListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Starts from where the window really is: the first placement asks for the
                    // screen width as x and the window manager keeps the window on screen.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    downX = location[0];
                    downY = location[1];
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Dragging starts once total travel exceeds the slop; with slop 16, a move of
                    // (10, 10) is about 14 px, so it stays a click.
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    // Only the current window is moved; the listener of a dismissed window leaves
                    // the shared params alone.
                    if (dragging && mFloatingLayout == v) {
                        // The new position is the start position plus total travel rather than
                        // summed per-event deltas, so truncation does not accumulate; it is also
                        // stored for the next show.
                        wmParams.x = finalX = downX + (int) dx;
                        wmParams.y = finalY = downY + (int) dy;
                        winManager.updateViewLayout(v, wmParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // A touch that never passed the slop fires the layout's click listener.
                        v.performClick();
                    }
                    break;
            }
            // Returning true keeps the later events of the gesture coming here.
            return true;
        }
    }
}
