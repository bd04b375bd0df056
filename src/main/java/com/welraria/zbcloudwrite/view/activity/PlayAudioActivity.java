/*
 * Plays one audio item through the shared ZBMediaPlayerUtil player and shows its title, text,
 * progress and a paged grid of detail images. When started with extras, onCreate loads new audio
 * through changeAudio; without extras it reattaches to whatever the shared player already holds
 * and syncs the controls with it. A one-second Timer copies the player position into the seek bar
 * and start label, except while the user drags the bar (isFromUser). Images are fetched on a
 * background thread and shown four at a time as the user loads more. Opening the floating
 * MediaWindow lets playback continue after the activity closes; otherwise finish resets the shared
 * player.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on AActivityBase, which supplies requestOverlayPermission, dialogFloatingWindow and the
 * doPenEvent hook used below.
 */
public class PlayAudioActivity extends AActivityBase {
    //悬浮窗
    private LinearLayout ll_xuanfu;
    /**
     * Its checked state mirrors play or pause and drives the disc animations in onCheckedChanged.
     */
    private CheckBox ck_play;
    private TextView tv_start_time, tv_end_time;
    private SeekBar seek_bar;
    /**
     * URL last loaded by changeAudio; a repeat call with the same URL toggles playback instead of
     * rebuilding the player.
     */
    String path;
    private TextView tv_title;
    private TextView tv_content;
    private LinearLayout control_ll;
    private ImageView audio_music, record_m;
    private TextView tv_bar_title;
    private SmartRefreshLayout smart_refresh;
    private TextView tv_right;
    private ImageView iv_back;
    private LinearLayout title_ll;
    private View view_text, view_image;
    private LinearLayout ll_text;
    private TextView tv_image;
    private LinearLayout ll_image;
    private RecyclerView rv;
    /**
     * imageList holds every detail image; imageLoadList is the prefix actually handed to the
     * adapter and grows by up to four per load-more.
     */
    List<String> imageList, imageLoadList;
    private LinearLayout ll_progress;
    private ImageAdapter imageAdapter;
    /**
     * True while the seek bar is being touched, so the timer does not move the thumb under the
     * user's finger.
     */
    boolean isFromUser = false;
    Timer mTimer = new Timer();
    /**
     * Created on the first share click and reused afterwards.
     */
    private DialogShare dialogShare;
    private ScrollView sv_view;

    public PlayAudioActivity() {
        // Passes the localized "audio" string to the base class.
        super(MyApp.getInstance().getString(R.string.audio));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        imageList = new ArrayList<>();
        imageLoadList = new ArrayList<>();
        // ll_share must be found before initView runs, because initView sets its click listener
        // and would fail on a null view.
        ll_share = findViewById(R.id.ll_share);

        // Closes the floating window, since this screen now shows the same player.
        MediaWindow.dismiss();
        initView();

        //执行定时器
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //更新ui放在主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //如果是用户拖动的进度条 则不执行
                        if (isFromUser) {
                            return;
                        }
                        //将毫秒转成时间格式
                        String startTime = formatTime(ZBMediaPlayerUtil.getCurrentPosition());
                        //设置时间当前时间
                        tv_start_time.setText(startTime);
                        if (isFromUser) {
                            return;
                        }
                        seek_bar.setProgress(ZBMediaPlayerUtil.getCurrentPosition());
                    }
                });

            }
        };
        // The task starts at once and repeats every 1000 ms on the Timer's own thread, hence the
        // hop to the UI thread above. It is cancelled in finish() or onDestroy.
        mTimer.schedule(timerTask, 0, 1000);

        //拖动监听
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度变化时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //当我们开始触摸的调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freezes the timer's updates until the finger is lifted.
                isFromUser = true;
            }

            //当我们离开的时候调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //获取播放进度
                int progress = seekBar.getProgress();
                // Seeks only on release, so dragging does not issue a seek for every intermediate
                // position; the flag is cleared afterwards so the next tick reads the new
                // position.
                ZBMediaPlayerUtil.seekTo(progress);
                isFromUser = false;
            }
        });

        Bundle extras = getIntent().getExtras();

        // Missing keys arrive as null; a null or empty path makes changeAudio hide the controls
        // and reset the player.
        if (extras != null) {
            getImages(extras.getString("imageUrl"), extras.getString("bookId"));
            changeAudio(extras.getString("path"), extras.getString("title"), extras.getString("content"), extras.getString("bookId"), extras.getString("imageUrl"));
        } else {
            // Without extras, the title and text come from the shared player's stored media
            // fields.
            tv_title.setText(ZBMediaPlayerUtil.getMedia_title());
            tv_content.setText(ZBMediaPlayerUtil.getMedia_content());
            // Registers this screen's listeners on the shared player so its prepare and completion
            // events update these views.
            setMediaPlayer();
            // A duration of zero is treated as nothing loaded, so the controls stay hidden; the
            // prepared listener registered just above can still show them later.
            if (ZBMediaPlayerUtil.getDuration() == 0) {
                control_ll.setVisibility(View.GONE);
            } else {
                // The shared player already holds this audio, so this only syncs the box and
                // animation with its state. It does not start the player.
                ck_play.setChecked(ZBMediaPlayerUtil.isPlaying());
                int duration = ZBMediaPlayerUtil.getDuration();
                String endTime = formatTime(duration);
                //设置进度条的最大进度为视频流的最大播放时长
                seek_bar.setMax(duration);
                //将最大时长赋值给总时长
                tv_end_time.setText("" + endTime);
                // Reloads the images from the book id and image URL stored with the current media.
                getImages(ZBMediaPlayerUtil.getMedia_image_url(), ZBMediaPlayerUtil.getMedia_bookId());
            }
        }
    }

    private LinearLayout ll_share;

    /**
     * Binds the views and wires every listener; it runs once from onCreate, after ll_share is set.
     */
    private void initView() {
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        ck_play = (CheckBox) findViewById(R.id.ck_play);
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        control_ll = findViewById(R.id.control_ll);
        audio_music = (ImageView) findViewById(R.id.audio_music);
        record_m = (ImageView) findViewById(R.id.record_m);
        ll_xuanfu = (LinearLayout) findViewById(R.id.ll_xuanfu);
        // Clicking a CheckBox also flips its checked state, so this click toggles the player while
        // onCheckedChanged below runs the matching animation.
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
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogShare == null) {
                    dialogShare = new DialogShare(PlayAudioActivity.this, R.style.dialog_style);
                }
                dialogShare.show();
                // The listener is set again on every show; both branches send the same title, text
                // and link built from the current media's book id and image URL, differing only in
                // the last argument, which is the shareType value the dialog reports.
                dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int shareType) {
                        if (shareType == 0) {
                            WXShareUtil.getInstance().VideoShare(ZBMediaPlayerUtil.getMedia_title(), ZBMediaPlayerUtil.getMedia_content(), "https://share.example/musicshare.html?id=media/" + ZBMediaPlayerUtil.getMedia_bookId() + "/" + ZBMediaPlayerUtil.getMedia_image_url(), R.mipmap.share_music, 0);
                            dialogShare.dismiss();
                        } else {
                            WXShareUtil.getInstance().VideoShare(ZBMediaPlayerUtil.getMedia_title(), ZBMediaPlayerUtil.getMedia_content(), "https://share.example/musicshare.html?id=media/" + ZBMediaPlayerUtil.getMedia_bookId() + "/" + ZBMediaPlayerUtil.getMedia_image_url(), R.mipmap.share_music, 1);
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

        //播放监听
        ck_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Playing starts the arrow animation at once and the disc rotation 500 ms later.
                if (b) {
                    //开启动画
                    Animation rotatingAnimation = AnimationUtils.loadAnimation(PlayAudioActivity.this, R.anim.rotate_arrows);
                    rotatingAnimation.setInterpolator(new LinearInterpolator());
                    audio_music.startAnimation(rotatingAnimation);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //开启动画
                            Animation rotatingAnimation = AnimationUtils.loadAnimation(PlayAudioActivity.this, R.anim.rotate_music);
                            rotatingAnimation.setInterpolator(new LinearInterpolator());
                            record_m.startAnimation(rotatingAnimation);
                        }
                    }, 500);
                } else {
                    //关闭动画
                    Animation rotatingAnimation = AnimationUtils.loadAnimation(PlayAudioActivity.this, R.anim.rotate_arrows_back);
                    rotatingAnimation.setInterpolator(new LinearInterpolator());
                    // setFillAfter keeps the arrow at the end pose of the reverse animation
                    // instead of snapping back.
                    rotatingAnimation.setFillAfter(true);
                    audio_music.startAnimation(rotatingAnimation);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //关闭动画
                            record_m.clearAnimation();
                        }
                    }, 500);
                }
            }
        });
        ll_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues only when ZBClickLimitUtil.isFastClick() returns true, and then only
                // when requestOverlayPermission() returns false.
                if (ZBClickLimitUtil.isFastClick()) {
                    if (!requestOverlayPermission()) {
                        MediaWindow.showAudio();
                        // finish() skips the player reset when MediaWindow.isShow() reports the
                        // window, so playback can carry on there.
                        finish();
                    }
                }
            }
        });
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        smart_refresh = findViewById(R.id.smart_refresh);
        // Only pull-up loading is used, to page in more images.
        smart_refresh.setEnableRefresh(false);//启用或禁用刷新功能

        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                int size = imageLoadList.size();

                // Appends the next slice of at most four images; with 10 images and 4 loaded, end
                // is min(10, 8) = 8 and indices 4 to 7 are added, then 8 and 9, after which the
                // sizes match and nothing more is added.
                int end = Math.min(imageList.size(), size + 4);
                if (imageLoadList.size() != imageList.size()){
                    imageLoadList.addAll(imageList.subList(imageLoadList.size(),end));
                }
                imageAdapter.notifyDataSetChanged();

                //设置 - 完成刷新 / 加载 - 延时动画消失
                refreshLayout.finishLoadMore(500);
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title_ll = (LinearLayout) findViewById(R.id.title_ll);
        view_text = findViewById(R.id.view_text);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        tv_image = (TextView) findViewById(R.id.tv_image);
        view_image = findViewById(R.id.view_image);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);

        sv_view = (ScrollView) findViewById(R.id.sv_view);


        rv = (RecyclerView) findViewById(R.id.rv);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);

        // The text tab shows the scroll view and the progress bar and hides the image grid.
        ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_text.setVisibility(View.VISIBLE);
                view_image.setVisibility(View.INVISIBLE);
                sv_view.setVisibility(View.VISIBLE);
                smart_refresh.setVisibility(View.GONE);
                ll_progress.setVisibility(View.VISIBLE);
            }
        });

        // The image tab shows the grid and hides the text and the progress bar.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_text.setVisibility(View.INVISIBLE);
                view_image.setVisibility(View.VISIBLE);
                sv_view.setVisibility(View.GONE);
                smart_refresh.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.GONE);
            }
        });

        // A one-column grid lists the images one under another.
        rv.setLayoutManager(new GridLayoutManager(this, 1));
        getWindowManager().getDefaultDisplay().getWidth();

        // The adapter holds imageLoadList itself, so changing that list and calling
        // notifyDataSetChanged refreshes the rows.
        imageAdapter = new ImageAdapter(imageLoadList);
        rv.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the image list off the main thread; both lists are changed only inside
     * runOnUiThread, so the adapter never sees them mid-update.
     */
    public void getImages(String imageUrl, String bookId) {
        LogUtils.e(imageUrl, bookId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> detailImages = BookManager.getDetailImages(bookId, imageUrl);
                if (detailImages != null) {
                    PlayAudioActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageList.clear();
                            imageLoadList.clear();
                            imageList.addAll(detailImages);

                            int size = imageLoadList.size();
                            // The first page holds up to four images; with three results, end is
                            // min(3, 4) = 3 and all three are shown.
                            int end = Math.min(imageList.size(), size + 4);
                            if (imageLoadList.size() != imageList.size()){
                                imageLoadList.addAll(imageList.subList(imageLoadList.size(),end));
                            }
                            imageAdapter.notifyDataSetChanged();
                            // The label shows the full count, not just the loaded page.
                            tv_image.setText("图集(" + detailImages.size() + ")");
                        }
                    });

                } else {
                    // A null result clears both lists and shows a count of zero.
                    PlayAudioActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageList.clear();
                            imageLoadList.clear();
                            tv_image.setText("图集(0)");
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Minutes are not wrapped at 60: 3,725,000 ms gives 62 minutes and 3725 % 60 = 5 seconds, so
     * "62:05".
     */
    private String formatTime(int millis) {
        return String.format("%02d:%02d", millis / 60000, (millis / 1000) % 60);
    }

    /**
     * Registers this screen's callbacks on the shared player; it is called from onCreate when
     * there are no extras and from changeAudio for each new URL.
     */
    private void setMediaPlayer() {
        //添加播放数据监听
        ZBMediaPlayerUtil.addInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false leaves info events unhandled.
                return false;
            }
        });
        //视频流的加载完成后回调
        ZBMediaPlayerUtil.addPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Controls hidden while the audio loaded become visible once it is prepared.
                control_ll.setVisibility(View.VISIBLE);
                //获取视频的总时长
                int duration = mp.getDuration();
                //将毫秒转成时间格式
                String endTime = formatTime(duration);
                //设置进度条的最大进度为视频流的最大播放时长
                seek_bar.setMax(duration);
                //将最大时长赋值给总时长
                tv_end_time.setText("" + endTime);
                // Starts playback automatically only while the app is in the foreground; otherwise
                // it stays paused and the box stays unchecked.
                if (MyApp.isAppForeground()) {
                    ZBMediaPlayerUtil.start();
                    ck_play.setChecked(true);
                    LogUtils.e("执行恢复，，，，");
                }
            }
        });
        //视频播放出错后回调
        ZBMediaPlayerUtil.addErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Toast.makeText(PlayAudioActivity.this, getString(R.string.audio_not_play), Toast.LENGTH_SHORT).show();

                return false;
            }
        });
        //视频播放结束后触发回调
        ZBMediaPlayerUtil.addCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Unchecking also stops the disc animation through the checkbox listener.
                ck_play.setChecked(false);//同时更换图片
                // Rewinds so the next press of play starts from the beginning.
                ZBMediaPlayerUtil.seekTo(0);
            }
        });
    }

    /**
     * Either toggles the current audio or builds a new player for a new URL; any exception along
     * the way is printed and shown as a "cannot play" toast.
     */
    public void changeAudio(String url, String title, String content, String bookId, String image_url) {
        try {
            tv_title.setText(title);
            tv_content.setText(content);
            if (TextUtils.isEmpty(url)) {
                control_ll.setVisibility(View.GONE);
                ZBMediaPlayerUtil.resetMediaPlayer();
                return;
            }
            // Same URL as the loaded one, so the box and the player are both flipped instead of
            // reloading.
            if (url.equals(path)) {
                //说明同一条视频  改变视频播放状态
                if (ck_play.isChecked()) {
                    ck_play.setChecked(false);
                    ZBMediaPlayerUtil.pause();
                } else {
                    ck_play.setChecked(true);
                    ZBMediaPlayerUtil.start();
                }
            } else {
                MediaWindow.dismiss();
                //创建播放器
                ZBMediaPlayerUtil.createMediaPlayer(url, title, content, bookId, image_url);
                setMediaPlayer();
                path = url;
                //设置播放地址
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                Log.e("video_path", MyApp.DataPath() + "/" + fileName);
                //判断是否存在
                if (ZBFileUtil.isExist(MyApp.DataPath() + "/" + fileName)) {
                    control_ll.setVisibility(View.VISIBLE);
                    // A downloaded copy already exists, so it is played from disk.
                    ZBMediaPlayerUtil.setDataSource(MyApp.DataPath() + "/" + fileName);
                } else {
                    // No local copy yet: the file downloads in the background while the player
                    // streams straight from the URL, and the controls stay hidden until onPrepared
                    // shows them.
                    control_ll.setVisibility(View.GONE);
                    //线程下载
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //下载文件
                            ZBFileUtil.downloadFile(url, MyApp.DataPath() + File.separator + fileName);
                        }
                    }).start();
                    ZBMediaPlayerUtil.setDataSource(path);
                }
                // prepare runs on both branches once a data source is set.
                ZBMediaPlayerUtil.prepare();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PlayAudioActivity.this, getString(R.string.audio_not_play), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by onStop only when it paused playback itself, so onResume restarts only audio it
     * stopped.
     */
    boolean isPlaying = false;

    @Override
    protected void onResume() {
        //说明不是第一次启动该页面
        if (isPlaying) {
            if (!ZBMediaPlayerUtil.isPlaying()) {
                ZBMediaPlayerUtil.start();
            }
            isPlaying = false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        //关闭页面，但是没有跳转到窗口
        if (!MediaWindow.isShow() && !MyApp.isAppForeground()) {
            //判断播放器是不是播放
            if (ZBMediaPlayerUtil.isPlaying()) {
                //让播放器暂停
                ZBMediaPlayerUtil.pause();
                //更改状态
                isPlaying = true;
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("playaudio销毁");
        // Cancelling an already cancelled Timer has no effect, so running this after finish() is
        // harmless.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The timer is stopped here as well as in onDestroy. The player is reset unless the floating
     * window has taken over playback.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!MediaWindow.isShow()) {
            ZBMediaPlayerUtil.resetMediaPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(resultCode + "   v   " + data);
        // Acts on request code 1 with any result other than 0, which is Activity.RESULT_CANCELED,
        // by showing the audio window if it is not already up and closing.
        if (requestCode == 1 && resultCode != 0) {
            if (!MediaWindow.isShow()) {
                MediaWindow.showAudio();
            }
            finish();
        }
    }


    @Override
    public void doPenEvent(ZBPenEventObject zbPenEventObject) {
        super.doPenEvent(zbPenEventObject);
        // Only onPageStrokeChanged is handled here; other events get just the base handling.
        switch (zbPenEventObject.getPenEventEnum()) {
            case onPageStrokeChanged:
                // With the floating-window dialog already open, the screen simply closes;
                // otherwise it opens the audio window when requestOverlayPermission() returns
                // false, as the floating button does, and then closes.
                if (dialogFloatingWindow != null && dialogFloatingWindow.isShowing()) {
                    finish();
                } else {
                    if (!requestOverlayPermission()) {
                        if (!MediaWindow.isShow()) {
                            MediaWindow.showAudio();
                        }
                        finish();
                    }
                }
                break;
        }
    }
}
