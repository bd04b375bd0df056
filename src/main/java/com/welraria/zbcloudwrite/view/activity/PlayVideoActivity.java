/*
 * Plays one video on a SurfaceView through the static ZBMediaPlayerUtil player, showing its title,
 * text and an image gallery, and lets the user seek, pause, share or hand the video to the
 * floating MediaWindow. onCreate either starts a video from intent extras through changeVideo, or,
 * with no extras, reattaches to whatever the shared player already holds and reads its duration
 * and state. A one-second Timer copies the player position into the seek bar and time label,
 * except while the user drags. getImages fetches gallery paths on a worker thread, and the
 * load-more listener reveals them four at a time. finish resets the player unless the floating
 * window has taken it over.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.welraria.common.ZBFileUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.util.ZBMediaPlayerUtil;
import com.welraria.zbcloudwrite.view.adapter.ImageAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;
import com.welraria.zbcloudwrite.window.MediaWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频页面
 */

public class PlayVideoActivity extends AActivityBase {

    /**
     * Formats millisecond positions; onCreate sets it to UTC so that 75000 ms prints 01:15 rather
     * than being shifted by the device's zone offset.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
    private static final int PROGRESS = 1;
    /**
     * Cancelled in both finish and onDestroy; Timer.cancel may be called more than once without
     * harm.
     */
    Timer mTimer = new Timer();
    /**
     * True from touch start to touch release on the seek bar, so timer ticks don't move the thumb
     * out from under the user's finger.
     */
    boolean isFromUser = false;
    private CheckBox ck_play;
    private SeekBar seek_bar;
    private SurfaceView surfaceView;
    private RelativeLayout root_rl;
    private TextView tv_end_time;
    private TextView tv_start_time;
    /**
     * Last holder reported by the surface callback, kept so changeVideo can attach a newly created
     * player to a surface that already exists.
     */
    private SurfaceHolder mediaPlayerHolder = null;
    private TextView tv_title;
    private TextView tv_content;
    private RelativeLayout rl_none;
    private RelativeLayout rl_loading;
    private LinearLayout ll_xuanfu;
    private LinearLayout ll_share;
    private TextView tv_image;
    private View view_image;
    private View view_text;
    private LinearLayout ll_text;
    private LinearLayout ll_image;
    private ImageAdapter imageAdapter;
    /**
     * 是否正在播放，用于界面跳转验证
     */
    boolean isPlaying = false;
    /**
     * Every gallery path from the last getImages call; imageLoadList is the leading part of it
     * handed to the adapter, grown four entries at a time.
     */
    List<String> imageList;
    List<String> imageLoadList;
    private ScrollView sv_view;
    private RecyclerView rv;
    private DialogShare dialogShare;
    private SmartRefreshLayout smart_refresh;
    /**
     * Video URL this screen last loaded; changeVideo compares against it to toggle play and pause
     * instead of reloading the same video.
     */
    private String path;

    public PlayVideoActivity() {
        super(MyApp.getInstance().getString(R.string.video));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Closes any floating video window before this screen takes over the shared player.
        MediaWindow.dismiss();
        imageList = new ArrayList<>();
        imageLoadList = new ArrayList<>();

        initView();
        Bundle extras = getIntent().getExtras();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromUser) {
                            return;
                        }
                        // Player position is in milliseconds, matching the formatter and the seek
                        // bar maximum set from getDuration.
                        String start = simpleDateFormat.format(ZBMediaPlayerUtil.getCurrentPosition());
                        tv_start_time.setText(start);
                        if (isFromUser) {
                            return;
                        }
                        seek_bar.setProgress(ZBMediaPlayerUtil.getCurrentPosition());
                    }
                });
            }
        };
        // The first tick runs immediately, then one runs every 1000 ms until finish() or onDestroy
        // cancels the timer.
        mTimer.schedule(task, 0, 1000);
        surfaceView.setBackgroundColor(0);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is re-attached on every create and change so the player always draws
                // onto the current surface.
                mediaPlayerHolder = holder;
                ZBMediaPlayerUtil.setDisplay(mediaPlayerHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mediaPlayerHolder = holder;
                ZBMediaPlayerUtil.setDisplay(mediaPlayerHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isFromUser = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only on release, so dragging issues one seek rather than one per step;
                // clearing the flag afterwards lets timer ticks resume.
                ZBMediaPlayerUtil.seekTo(seekBar.getProgress());
                isFromUser = false;
            }
        });
        if (extras != null) {
            // The imageUrl extra serves both as the player's image url and as the gallery name
            // passed to getImages.
            changeVideo(extras.getString("path"), extras.getString("title"), extras.getString("content"), extras.getString("bookId"), extras.getString("imageUrl"));

            getImages( extras.getString("imageUrl"), extras.getString("bookId"));
        } else {

            tv_title.setText(ZBMediaPlayerUtil.getMedia_title() );
            tv_content.setText(ZBMediaPlayerUtil.getMedia_content() );

            // Registers prepare, error, completion and info listeners on the player that is
            // already running, so this screen still reacts to its events.
            setMediaPlayer();
            // A width of 0 means the player has not reported a video size yet, so the spinner
            // shows until the prepared listener hides it.
            if (ZBMediaPlayerUtil.getVideoWidth() == 0) {
                rl_loading.setVisibility(View.VISIBLE);
            }
            // Without extras the shared player already holds this video, so the control follows
            // its state.
            ck_play.setChecked(ZBMediaPlayerUtil.isPlaying());
            // Duration in milliseconds doubles as the seek bar maximum, so progress and position
            // share one scale.
            int duration = ZBMediaPlayerUtil.getDuration();
            // 转化成日期类型
            String end = simpleDateFormat.format(duration);
            seek_bar.setMax(duration);
            tv_end_time.setText("" + end);

            getImages(ZBMediaPlayerUtil.getMedia_image_url(), ZBMediaPlayerUtil.getMedia_bookId());
        }

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; its listener is set again on each click.
                if (dialogShare == null) {
                    dialogShare = new DialogShare(PlayVideoActivity.this, R.style.dialog_style);
                }
                dialogShare.show();
                dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int flag) {

                        // Both branches build the same share link from the current book id and
                        // image url; only the last argument differs, 0 for flag 0 and 1 for any
                        // other flag.
                        if (flag == 0){

                            WXShareUtil.getInstance().VideoShare(ZBMediaPlayerUtil.getMedia_title(),ZBMediaPlayerUtil.getMedia_content(), "https://share.example/videoshare.html?id="+"media/"+ZBMediaPlayerUtil.getMedia_bookId()+"/"+ZBMediaPlayerUtil.getMedia_image_url(),R.mipmap.share_tv,0);

                            dialogShare.dismiss();
                        }else {
                            WXShareUtil.getInstance().VideoShare(ZBMediaPlayerUtil.getMedia_title(),ZBMediaPlayerUtil.getMedia_content(), "https://share.example/videoshare.html?id="+"media/"+ZBMediaPlayerUtil.getMedia_bookId()+"/"+ZBMediaPlayerUtil.getMedia_image_url(),R.mipmap.share_tv,1);
                            dialogShare.dismiss();
                        }



                    }

                    @Override
                    public void doCancel() {
                        dialogShare.dismiss();
                    }
                });

            }
        });


    }

    /**
     * Keeps the surface width and sets height = width * videoHeight / videoWidth to preserve the
     * aspect ratio, then centers it; e.g. a 1080-pixel-wide surface and a 1920x1080 video give
     * 1080 * 1080 / 1920 = 607 pixels high. Multiplying before dividing keeps integer precision.
     * Called from the player's info listener.
     */
    public void changeVideoSize() {

        int videoWidth = ZBMediaPlayerUtil.getVideoWidth();
        int videoHeight = ZBMediaPlayerUtil.getVideoHeight();
        int width2 = surfaceView.getWidth();
        int height2 = surfaceView.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getWidth() * videoHeight / videoWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, root_rl.getId());
        surfaceView.setLayoutParams(params);
    }

    /**
     * An empty fileName returns at once and leaves the current gallery untouched; otherwise the
     * paths load off the UI thread and both lists are rebuilt on the UI thread.
     */
    public void getImages(String fileName, String bookId) {
        LogUtils.e("执行图集");
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The catch only covers creating and starting the thread; anything thrown inside run
        // surfaces on the worker thread instead.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List images = BookManager.getDetailImages(bookId, fileName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are cleared first, so a new result replaces the old
                            // gallery instead of appending to it.
                            imageList.clear();
                            imageLoadList.clear();

                            if (images != null && images.size() > 0) {

                                imageList.addAll(images);

                                // With imageLoadList just cleared this yields min(n, 4): 10 images
                                // show 4 now, and later load-more calls raise that to 8, then 10.
                                int size = Math.min(imageList.size(), imageLoadList.size() + 4);
                                if (imageLoadList.size() != imageList.size()) {
                                    imageLoadList.addAll(imageList.subList(imageLoadList.size(), size));
                                }

                                imageAdapter.notifyDataSetChanged();
                                // The tab label counts every image, not just the ones revealed so
                                // far.
                                tv_image.setText("图集(" + images.size() + ")");
                            } else {
                                tv_image.setText("图集(" + 0 + ")");
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate when reattaching and from changeVideo after a new player is created, so
     * each player this screen uses gets these callbacks.
     */
    private void setMediaPlayer() {
        //添加 播放器监听
        ZBMediaPlayerUtil.addInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Every info event re-runs the aspect-ratio layout.
                changeVideoSize();
                return false;
            }
        });

        ZBMediaPlayerUtil.addPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                rl_loading.setVisibility(View.GONE);
                int duration = mp.getDuration();
                // 转化成日期类型
                String end = simpleDateFormat.format(duration);
                seek_bar.setMax(duration);
                tv_end_time.setText("" + end);

                // Playback starts on its own only while the app is in the foreground; otherwise
                // the video stays prepared with the play box unchecked.
                if (MyApp.isAppForeground()) {
                    ZBMediaPlayerUtil.start();
                    ck_play.setChecked(true);
                }

            }
        });
        ZBMediaPlayerUtil.addErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false means the player also calls the completion listener, which
                // rewinds and resets the controls.
                rl_loading.setVisibility(View.GONE);
                rl_none.setVisibility(View.VISIBLE);
                return false;
            }
        });
        ZBMediaPlayerUtil.addCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds so the next tap on the play box starts from the beginning, and resets
                // the controls to match.
                ZBMediaPlayerUtil.seekTo(0);
                ck_play.setChecked(false);
                seek_bar.setProgress(0);
                tv_start_time.setText("00:00");
            }
        });
    }

    /**
     * Three outcomes: an empty path resets the player and shows the empty view; the path already
     * loaded toggles play and pause; any other path gets a new player, using a cached copy in the
     * data folder when one exists. Any exception ends at the empty view.
     */
    public void changeVideo(String path, String fileName, String content, String bookId, String imageUrl) {
        try {
            tv_title.setText( fileName );
            tv_content.setText( content );
            if (TextUtils.isEmpty(path)){
                rl_loading.setVisibility(View.GONE);
                rl_none.setVisibility(View.VISIBLE);
                ZBMediaPlayerUtil.resetMediaPlayer();
                return;
            }
            // Also reached when a caller passes the current video again, which then acts like the
            // play button.
            if (path.equals( this.path)){
                if (ck_play.isChecked()){
                    ck_play.setChecked(false);
                    ZBMediaPlayerUtil.pause();
                }else {
                    ck_play.setChecked(true);
                    ZBMediaPlayerUtil.start();
                }
                return;
            }

            MediaWindow.dismiss();
            ZBMediaPlayerUtil.createMediaPlayer(path, fileName, content, bookId,imageUrl );
            rl_none.setVisibility(View.GONE);
            // On the first call from onCreate the surface may not exist yet; surfaceCreated then
            // attaches the display later.
            if (mediaPlayerHolder != null) {
                ZBMediaPlayerUtil.setDisplay(mediaPlayerHolder);
            }

            setMediaPlayer();

            // Set only on this branch, so an empty path never becomes the current one.
            this.path = path;
            // The cache key is the text after the last slash, e.g. ".../media/clip.mp4" gives
            // "clip.mp4"; two URLs ending in the same name share one cached file.
            final String fileName1 = path.substring(path.lastIndexOf("/") + 1);//获取文件名称
            Log.e("video_path",MyApp.DataPath() + "/" + fileName1);
            if (ZBFileUtil.isExist(MyApp.DataPath() + "/" + fileName1)) {
                rl_loading.setVisibility(View.GONE);
                ZBMediaPlayerUtil.setDataSource(MyApp.DataPath() + "/" + fileName1);
            } else {
                rl_loading.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZBFileUtil.downloadFile(path, MyApp.DataPath() + File.separator + fileName1);
                    }
                }).start();
                // Streams the remote URL while the download runs beside it; the saved copy is
                // picked up the next time this path is opened.
                ZBMediaPlayerUtil.setDataSource(path);
            }
            ZBMediaPlayerUtil.prepare();
        }catch (Exception e){
            e.printStackTrace();
            rl_loading.setVisibility(View.GONE);
            rl_none.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tv_start_time = findViewById(R.id.tv_start_time);

        smart_refresh = findViewById(R.id.smart_refresh);
        smart_refresh.setEnableRefresh(false);
        // Each pull adds the next four paths, or fewer at the end; once all are shown nothing is
        // added, and the footer still closes after 500 ms.
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                int size = Math.min(imageList.size(), imageLoadList.size() + 4);
                if (imageLoadList.size() != imageList.size()) {
                    imageLoadList.addAll(imageList.subList(imageLoadList.size(), size));
                }
                imageAdapter.notifyDataSetChanged();
                layout.finishLoadMore(500);
            }
        });

        ck_play = findViewById(R.id.ck_play);
        seek_bar = findViewById(R.id.seek_bar);
        tv_end_time = findViewById(R.id.tv_end_time);
        root_rl = findViewById(R.id.root_rl);
        surfaceView = findViewById(R.id.surfaceView);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        rl_none = findViewById(R.id.rl_none);
        rl_loading = findViewById(R.id.rl_loading);
        ll_xuanfu = findViewById(R.id.ll_xuanfu);
        // The CheckBox flips its own checked state on click, so this handler only drives the
        // player.
        ck_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBMediaPlayerUtil.isPlaying()) {
                    ZBMediaPlayerUtil.pause();
                } else {
                    ZBMediaPlayerUtil.start();
                }
            }
        });
        ll_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()){
                    //悬浮窗权限
                    if (!requestOverlayPermission()) {
                        MediaWindow.showVideo();
                        finish();
                    }
                }

            }
        });
        ImageView ivLoading = findViewById(R.id.iv_loading);
        // Spins the loading image about its own center, one turn per 2 seconds at constant speed,
        // without end.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        ivLoading.setAnimation(rotateAnimation);

        ll_share = findViewById(R.id.ll_share);

        view_text = findViewById(R.id.view_text);
        ll_text = findViewById(R.id.ll_text);
        tv_image = findViewById(R.id.tv_image);
        view_image = findViewById(R.id.view_image);
        ll_image = findViewById(R.id.ll_image);
        sv_view = findViewById(R.id.sv_view);
        rv = findViewById(R.id.rv);
        // The two tabs swap between the text scroll view and the image list, moving the underline
        // marker along.
        ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_text.setVisibility(View.VISIBLE);
                view_image.setVisibility(View.INVISIBLE);

                sv_view.setVisibility(View.VISIBLE);
                smart_refresh.setVisibility(View.GONE);
            }
        });
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_image.setVisibility(View.VISIBLE);
                view_text.setVisibility(View.INVISIBLE);

                sv_view.setVisibility(View.GONE);
                smart_refresh.setVisibility(View.VISIBLE);
            }
        });

        LogUtils.e(getWindowManager().getDefaultDisplay().getWidth());
        imageAdapter = new ImageAdapter(imageLoadList);
        // A span count of 1 lays the images out in a single column.
        rv.setLayoutManager(new GridLayoutManager(this, 1));
        rv.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only playback that onStop paused; the flag is cleared so a video the user paused
        // is not restarted on a later return.
        if (isPlaying && !ZBMediaPlayerUtil.isPlaying()) {
            ZBMediaPlayerUtil.start();
        }
        isPlaying = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the floating window shows, playback goes on there, so nothing is paused; otherwise
        // playback pauses only once the app as a whole has left the foreground.
        if (!MediaWindow.isShow()){
            if (!MyApp.isAppForeground() && ZBMediaPlayerUtil.isPlaying()) {
                ZBMediaPlayerUtil.pause();
                isPlaying = true;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("playvedio销毁");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelled here as well as in onDestroy so no tick touches views after the screen starts
        // to close.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // The floating window keeps using the same shared player, so it is reset only when no
        // window has taken it over.
        if (!MediaWindow.isShow()) {
            ZBMediaPlayerUtil.resetMediaPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(resultCode + "   v   " + data);
        //判断用户 是否开启悬浮窗 权限
        if (requestCode == 1) {
            if (0 != resultCode) {
                if (!MediaWindow.isShow()) {
                    MediaWindow.showVideo();
                }
                finish();
            }
        }
    }

    @Override
    public void doPenEvent(ZBPenEventObject penEvent) {
        super.doPenEvent(penEvent);
        switch (penEvent.getPenEventEnum()) {
            case onPageStrokeChanged://停笔
                // If the base class's floating-window dialog is showing, the screen just closes;
                // otherwise it follows the same hand-off as the floating-window button, closing
                // only when requestOverlayPermission returns false.
                if (dialogFloatingWindow != null && dialogFloatingWindow.isShowing()) {
                    finish();
                } else {
                    if (!requestOverlayPermission()) {
                        if (!MediaWindow.isShow()) {
                            MediaWindow.showVideo();
                        }
                        finish();
                    }
                }
                break;
        }
    }

}
