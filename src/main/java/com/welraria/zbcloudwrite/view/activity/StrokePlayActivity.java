/*
 * Replays the strokes of one notebook page as an animation over the page image, with a seek bar, a
 * play/pause toggle and a speed control. onCreate loads the page's strokes and sums their point
 * counts into total. Once the card has been measured, it sizes the canvas and sticker layer and
 * checks the play box, whose listener starts play(). Each play() tick draws a prefix of the stroke
 * list that is ten points longer than the last one. It then reposts itself through playHandler
 * after sleepTime milliseconds until begin reaches total. The tick, the seek bar, the play toggle
 * and onDestroy all share begin, total and isbreak.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBCanvasFrame;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.util.sticker.Sticker;
import com.welraria.zbcloudwrite.util.sticker.StickerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StrokePlayActivity extends AActivityBase {

    public StrokePlayActivity() {
        super(MyApp.getInstance().getString(R.string.play_back));
    }

    String recordId;
    // 页码
    int pageNum;
    //笔迹要素列表
    List<StrokeModel> pageStrokes;
    private ZBCanvasFrame canvasframe;
    /**
     * Delay in milliseconds between ticks; speedClick cycles it through 200, 150, 100 and 50.
     */
    int sleepTime = 150;
    /**
     * Also set directly when the user drags the seek bar, so the next tick continues from the
     * dragged position.
     */
    int begin = 0;//笔触当前执行到的坐标
    int total = 0;//总笔触坐标
    boolean isbreak = false;//暂停标志
    private final Handler playHandler = new Handler();
    /**
     * Posted and removed by identity, so postDelayed and removeCallbacks must both use this same
     * instance.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    private StickerLayout sticker_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_play);

        Bundle bundle = getIntent().getExtras();
        this.recordId = bundle.getString("recordId");
        this.pageNum = bundle.getInt("pageNum");

        // Keeps only strokes whose getE() returns 0; both total and playback count points of this
        // filtered list only.
        pageStrokes = PageStrokeUtil.getPageStrokes(recordId, pageNum).stream().filter(p -> p.getE() == 0).collect(Collectors.toList());

        // 进度条
        SeekBar sk_pagress = (SeekBar) findViewById(R.id.seek_bar);
        //图片
        ImageView iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
        //页码
        TextView tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
        //画布父布局
        RelativeLayout rl_cardView = (RelativeLayout) findViewById(R.id.rl_cardView);
        //画布容器
        CardView cv_canvas = (CardView) findViewById(R.id.cv_canvas);
        //播放按钮
        CheckBox ck_play = (CheckBox) findViewById(R.id.ck_play);
        //倍速
        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        sticker_layout = (StickerLayout) findViewById(R.id.sticker_layout);

        //计算笔触坐标全长
        for (StrokeModel strokeModel : pageStrokes) {
            total += strokeModel.getPoints().size();
        }

        //设置进度条
        sk_pagress.setMax(total);
        // Only user drags move begin, because setProgress calls made from play() arrive with
        // fromUser false. While paused, a drag only moves begin and nothing is redrawn until
        // playback resumes.
        sk_pagress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    begin = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BookModel bookModel = null;
        double rate = 1.0d;
        RecordModel recordModel = RecordManager.getDetail(recordId);
        if (null != recordModel) {
            bookModel = recordModel.getBookModel();
            rate = (double) (recordModel.getBookModel().getPageHeight() / recordModel.getBookModel().getPageWidth());
            iv_bitmap.setImageBitmap(ZBBitmapUtil.getLocalImage(MyApp.BookImagePath() + "/" + recordModel.getBookId() + "_" + pageNum + ".png"));
        }
        tv_pageNum.setText(BookManager.getPageName(pageNum, bookModel.getPageCount(), bookModel.getHeadPage(), bookModel.getTailPage()));

        // 初始化一张笔迹画布
        canvasframe = new ZBCanvasFrame(this, bookModel.getPageWidth(), bookModel.getPageHeight());

        //设置canvasframe动态大小
        final BookModel finalBookModel = bookModel;
        final double finalrate = rate;
        // Runs once, after the card is measured, because the canvas and sticker sizes depend on
        // its width: height is that width times the page height-to-width ratio. The listener
        // removes itself first, so later layout passes don't add the canvas a second time.
        cv_canvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("canvasframe", "onGlobalLayout: ");
                cv_canvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                canvasframe.setLayoutParams(new ViewGroup.LayoutParams(cv_canvas.getMeasuredWidth(), (int) (cv_canvas.getMeasuredWidth() * finalrate)));
                sticker_layout.setLayoutParams(new RelativeLayout.LayoutParams(cv_canvas.getMeasuredWidth(), (int) (cv_canvas.getMeasuredWidth() * finalrate)));
                rl_cardView.addView(canvasframe);

                // 插图管理
                float rate = (float) (cv_canvas.getMeasuredWidth() / finalBookModel.getPageWidth());
                for (IllustrationModel illustrationModel : PageStrokeUtil.getPageIllustrations(recordId, pageNum)) {
                    Sticker sticker = new Sticker(FlowManager.getContext(), illustrationModel, sticker_layout, rate);
                    sticker.setCanOperate(false);
                    sticker_layout.addSticker(sticker);
                }
                // Starts playback automatically. The check listener set below is already
                // registered when this layout callback runs, so checking the box calls play().
                ck_play.setChecked(true);
            }
        });

        ck_play.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking sets isbreak so a tick already running won't repost, and it removes
                // any tick still waiting.
                if (b) {
                    isbreak = false;
                    play();
                } else {
                    // Setting this flag and removing the pending tick stops playback.
                    isbreak = true;
                    playHandler.removeCallbacks(playRunnable);
                }
            }
        });

        //倍速监听
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedClick();
            }
        });
    }

    /**
     * 播放
     */
    private void play() {
        CheckBox ck_play = findViewById(R.id.ck_play);
        SeekBar sk_pagress = findViewById(R.id.seek_bar);

        //本次播放到的坐标位置
        int end = begin + 10;
        //临时的笔触坐标
        List<StrokeModel> tenList = new ArrayList<>();
        //已累计的笔触坐标数
        int size = 0;
        //截取笔触坐标
        for (StrokeModel strokeModel : pageStrokes) {
            // The test is strict: a stroke that exactly reaches end goes to the else branch, where
            // subList(0, end - size) takes all of its points. In that branch end - size never
            // exceeds the stroke's point count.
            if (strokeModel.getPoints().size() + size < end) {
                tenList.add(strokeModel);
                size += strokeModel.getPoints().size();
            } else {
                // The clone is trimmed, not the original, so pageStrokes keeps every point for
                // later ticks.
                StrokeModel strokeModelCopy = strokeModel.clone();
                strokeModelCopy.getPoints().clear();
                strokeModelCopy.getPoints().addAll(strokeModel.getPoints().subList(0, end - size));
                tenList.add(strokeModelCopy);
                break;
            }
        }
        //绘制笔触
        canvasframe.drawStrokes(tenList);
        // Each tick rebuilds the list from the first stroke, so drawStrokes always receives
        // everything up to end, not just the ten new points.
        begin = end;
        sk_pagress.setProgress(end);
        if (begin < total) {
            if (!isbreak) {
                //延迟接着绘制
                playHandler.postDelayed(playRunnable, sleepTime);
            }
        } else {
            // At the end, begin and the progress rewind to 0, and unchecking the box lets the next
            // press replay from the start.
            begin = 0;
            isbreak = true;
            sk_pagress.setProgress(0);
            ck_play.setChecked(false);
        }
    }

    /**
     * 倍速
     */
    private void speedClick() {
        TextView tv_time = findViewById(R.id.tv_time);
        // A sleepTime outside these four values is left unchanged.
        switch (sleepTime) {
            case 200:
                sleepTime = 150;
                tv_time.setText("1.5X");
                break;
            case 150:
                sleepTime = 100;
                tv_time.setText("2.0X");
                break;
            case 100:
                sleepTime = 50;
                tv_time.setText("2.5X");
                break;
            case 50:
                sleepTime = 200;
                tv_time.setText("1.0X");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so play() does not run after the activity is destroyed.
        playHandler.removeCallbacks(playRunnable);
        super.onDestroy();
    }

    @Override
    public void doPenEvent(ZBPenEventObject event) {
        super.doPenEvent(event);
        switch (event.getPenEventEnum()) {
            case onPointWrite:
                //笔书写时退出页面
                finish();
                break;
        }
    }
}
