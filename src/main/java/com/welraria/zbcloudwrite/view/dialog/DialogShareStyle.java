/*
 * Shows a share dialog for one notebook page. It replays the page's handwriting on a
 * ZBCanvasFrame, lays the page's illustrations over it as stickers, and lets the user preview and
 * pick a background track, edit a title and share. The constructor stores the page aspect ratio
 * and calls init, which inflates the layout, loads the strokes, wires listeners (many through
 * initView) and runs the first play tick. play reposts itself on playHandler every 80 ms until all
 * points are drawn; onStart restarts that loop and onStop cancels it. The first tab hands the
 * share to the ClickListenerInterface given to setClickListener, while the second sends a
 * logo-stamped bitmap through WXShareUtil; preview audio is handled by setMediaPlayer and
 * closeMedia.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBCanvasFrame;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.util.sticker.Sticker;
import com.welraria.zbcloudwrite.util.sticker.StickerLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Callers pass a theme, the title used when the name field is empty, an optional bitmap for the
 * image tab, the record id and page number that select strokes and illustrations, the page size in
 * page units, and the book id that names the local background image.
 */
public class DialogShareStyle extends Dialog {

    /**
     * Replay surface built in init with the page size but added to rl_cardView only after rl_gif
     * has been measured, so it is attached with its final layout params.
     */
    private ZBCanvasFrame canvasframe;
    RelativeLayout cv_cardView;
    CardView cv_canvas_gif;
    ImageView iv_viewpager;
    RelativeLayout rl_cardView;
    ScrollView scroll_view;
    /**
     * Overlay sized to match canvasframe in onGlobalLayout and filled there with one sticker per
     * page illustration.
     */
    StickerLayout sticker_layout;
    TextView tv_open;
    LinearLayout ll_state;
    ImageView iv_gif_image;
    LinearLayout ll_music_list;
    View view_pic;
    TextView tv_music;
    LinearLayout ll_pic;
    EditText et_name;
    /**
     * Content of the first tab, visible at start and after ll_state is tapped, hidden after ll_pic
     * is tapped.
     */
    LinearLayout ll_state_content;
    RelativeLayout rl_wu;
    RelativeLayout rl_yi;
    RelativeLayout rl_zhu;
    RelativeLayout rl_huan;
    RelativeLayout rl_zhong;
    RelativeLayout rl_chun;
    TextView tv_state;
    TextView tv_pic;
    /**
     * view_state and view_pic are the tab indicators; the share rows read their visibility, not
     * position, to choose which share path runs.
     */
    View view_state;
    TextView bt_wu;
    TextView bt_yi;
    TextView bt_zhu;
    TextView bt_huan;
    TextView bt_zhong;
    TextView bt_chun;
    LinearLayout ll_weixin;
    LinearLayout ll_pengyouquan;

    Context mcontext;
    /**
     * Created alongside player in setMediaPlayer; closeMedia does nothing unless both are
     * non-null.
     */
    private MediaPlayer mediaPlayer=null;
    /**
     * URL prefix for preview tracks; each rl_* row listener except rl_wu appends its file name to
     * it.
     */
    private String music=BusinessUtil.getServerUrl()+"/music/demo/";

    /**
     * Strokes of the page whose getE() is 0, in the order returned; play counts points across them
     * in this order.
     */
    List<StrokeModel> pageStrokes;
    Bitmap viewpagerBitmap;
    /**
     * Image-tab content, hidden at start and shown only after ll_pic is tapped.
     */
    RelativeLayout rl_image_content;
    /**
     * Streams and plays the previewed track; null after closeMedia.
     */
    MediaPlayer player=null;
    /**
     * Track file name, without the URL prefix, passed to doClick; each bt_* listener sets it, and
     * bt_wu sets it to the empty string.
     */
    String musicMP3 = "无";
    RelativeLayout rl_gif;
    /**
     * Tab index passed to doClick as type: 0 after ll_state is tapped, 1 after ll_pic.
     */
    int position=0;
    /**
     * Tracks whether ll_music_list is expanded; tv_open flips it together with the list visibility
     * and label.
     */
    boolean isOpen=false;

    //页面高宽比
    double finalScale=1;

    /**
     * Point count reached by the last play tick. It starts at 0, grows by 10 per tick and is never
     * reset, so a restart after onStop resumes from here instead of replaying from the start.
     */
    int begin = 0;

    /**
     * play and onStart post playRunnable only to this handler, so removeCallbacks on it cancels
     * any pending replay step.
     */
    private final Handler playHandler = new Handler();
    /**
     * One replay step; it calls play, which decides whether to post the next one.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * finalScale is set before init so the layout listener can size the sticker layer with the
     * same ratio. Example: a 210 by 297 page gives 297 / 210 = 1.414.
     */
    public DialogShareStyle(Context context, int themeResId,String title,Bitmap map,String recordId,int pageNum,
                            double pageWidth, double pageHeight, String bookId) {
        super(context, themeResId);
        mcontext=context;
        finalScale = pageHeight/pageWidth;
        init(context,title,map,recordId,pageNum,pageWidth,pageHeight,bookId);
    }

    /**
     * Order matters: the layout must be set before initView looks up views, canvasframe and
     * pageStrokes must exist before play draws, and the button styling below needs the views that
     * initView found.
     */
    public void init(Context context,String title,Bitmap map,String recordId,int pageNum,
                     double pageWidth, double pageHeight, String bookId){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_share_style, null);
        setContentView(view);

        canvasframe = new ZBCanvasFrame(mcontext,pageWidth,pageHeight);

        // Filtering happens once here, so every later play tick walks the same fixed list.
        pageStrokes = PageStrokeUtil.getPageStrokes(recordId, pageNum).stream()
                .filter(m -> m.getE() == 0).collect(Collectors.toList());

        initView(view);
        //渲染到屏幕上的bitmap
        Bitmap bitmap = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath()+"/"+bookId+"_"+pageNum+".png");
        // The first tick runs immediately and posts the next; onStart later removes and reposts
        // it, so only one tick stays pending.
        play();

        // The background comes from a local file named bookId_pageNum.png under
        // MyApp.BookImagePath(). Example: book b1, page 3 reads b1_3.png.
        iv_gif_image.setImageBitmap(bitmap);

        // Initial button look: bt_wu marked used and the other five available, the same look its
        // own listener sets.
        bt_wu.setText(R.string.have_used);
        bt_wu.setBackgroundResource(R.drawable.bg_green);
        bt_wu.setTextColor(getContext().getColor(R.color.white));

        bt_yi.setText(R.string.use);
        bt_yi.setBackgroundResource(R.drawable.bg_shi);
        bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

        bt_zhu.setText(R.string.use);
        bt_zhu.setBackgroundResource(R.drawable.bg_shi);
        bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

        bt_huan.setText(R.string.use);
        bt_huan.setBackgroundResource(R.drawable.bg_shi);
        bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

        bt_zhong.setText(R.string.use);
        bt_zhong.setBackgroundResource(R.drawable.bg_shi);
        bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));

        bt_chun.setText(R.string.use);
        bt_chun.setBackgroundResource(R.drawable.bg_shi);
        bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));

        // Only rl_yi starts highlighted; the highlighted row and the used button are tracked
        // separately, so they can differ.
        rl_yi.setBackgroundResource(R.color.share);
        //默认的标题
        et_name.setText(title);

        // The label and isOpen change together with the list visibility, so the next tap reverses
        // the action.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen){
                    isOpen = false;
                    tv_open.setText("展开");
                    ll_music_list.setVisibility(View.GONE);
                }else{
                    isOpen = true;
                    tv_open.setText("收起");
                    ll_music_list.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sizing needs rl_gif's measured size, known only after layout, so the frame and stickers
        // are built in this listener; it removes itself first so later layouts do not add
        // canvasframe again.
        rl_gif.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //监听rl_gif在屏幕上布局好
                Log.d("canvasframe", "onGlobalLayout: ");
                rl_gif.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                double scale = pageHeight/pageWidth;
                // Picks the side that limits the page. Example: rl_gif 900 by 1000 px with scale
                // 1.414 gives 900 × 1.414 = 1273 > 1000, so the height stays 1000 and the width
                // becomes 1000 / 1.414 = 707 px; a 900 by 1400 box takes the else branch and gets
                // 900 by 1273.
                if(rl_gif.getMeasuredWidth() * scale > rl_gif.getMeasuredHeight()){
                    //canvasframe固定高度，按比例计算宽度
                    canvasframe.setLayoutParams(new ViewGroup.LayoutParams((int)(rl_gif.getMeasuredHeight()/scale),rl_gif.getMeasuredHeight()));
                    //sticker_layout与canvasframe同尺寸
                    sticker_layout.setLayoutParams(new RelativeLayout.LayoutParams((int)(rl_gif.getMeasuredHeight()/scale),rl_gif.getMeasuredHeight()));
                }else{
                    //canvasframe固定宽度，按比例计算高度
                    canvasframe.setLayoutParams(new ViewGroup.LayoutParams((int)rl_gif.getMeasuredWidth(),(int)(rl_gif.getMeasuredWidth() * scale)));
                    //sticker_layout按宽度和页面高宽比设置
                    sticker_layout.setLayoutParams(new RelativeLayout.LayoutParams((int)rl_gif.getMeasuredWidth(),(int)(rl_gif.getMeasuredWidth() * finalScale)));
                }
                // rl_cardView, and so canvasframe, is centred in rl_gif; the sticker layer is too.
                ((RelativeLayout.LayoutParams) sticker_layout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

                // Attached only now, after its layout params match the computed size.
                rl_cardView.addView(canvasframe);
                // Page units to pixels, based on the frame width. Example: 600 px / 210 = 2.857.
                // Stickers are scaled with this same factor in both branches.
                float frameZoom = (float)(sticker_layout.getLayoutParams().width / pageWidth);
                // Each illustration becomes a sticker scaled by frameZoom, so page-unit positions
                // map onto the same pixels as the strokes beneath.
                List<IllustrationModel> pageIllustrations = PageStrokeUtil.getPageIllustrations(recordId, pageNum);
                for (IllustrationModel pageIllustration : pageIllustrations) {
                    Sticker sticker = new Sticker(getContext(), pageIllustration, sticker_layout, frameZoom);
                    sticker.setCanOperate(false);
                    sticker_layout.addSticker(sticker);
                }
            }
        });

        // When map is null or recycled, no logo is stamped and the two share rows get no click
        // listener at all.
        if(map !=null && !map.isRecycled()){
            // createViewBitmap draws into map itself and returns it, so viewBitmap and map are the
            // same object.
            Bitmap viewBitmap = createViewBitmap(map);

            iv_viewpager.setImageBitmap(viewBitmap);

            ll_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // With view_state visible the share goes to the caller: type is position,
                  // sharetype 0 for this row, the typed name or, if empty, the constructor title,
                  // and the chosen track name. clickListenerInterface must have been set through
                  // setClickListener before this tap.
                  if(view_state.getVisibility() == View.VISIBLE){
                      if(TextUtils.isEmpty(et_name.getText().toString())){
                          clickListenerInterface.doClick(position,0,title,musicMP3);
                      }else{
                          clickListenerInterface.doClick(position,0,et_name.getText().toString(),musicMP3);
                      }
                  }
                    // With view_pic visible the stamped bitmap is sent with share type 0 and the
                    // dialog closes. The tab listeners make the two indicators exclusive, so once
                    // a tab has been tapped only one branch runs.
                    if(view_pic.getVisibility() == View.VISIBLE){
                      WXShareUtil.getInstance().shareBitmap(viewBitmap,0);
                      dismiss();
                    }
                }
            });
            // Same as the row above, but with sharetype 1 for both doClick and shareBitmap.
            ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(view_state.getVisibility() == View.VISIBLE){

                        if(TextUtils.isEmpty(et_name.getText().toString())){
                            clickListenerInterface.doClick(position,1,title,musicMP3);
                        }else{
                            clickListenerInterface.doClick(position,1,et_name.getText().toString(),musicMP3);
                        }
                    }
                    if(view_pic.getVisibility() == View.VISIBLE){
                        WXShareUtil.getInstance().shareBitmap(viewBitmap,1);
                        dismiss();
                    }
                }
            });

        }
        // Stretches the window to the screen width, centres it and insets its content by 40 dp on
        // each side through the decor view padding.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        int padding = ZBDensityUtil.dip2px(context, 40);
        int h = ZBDensityUtil.dip2px(context, 170);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(padding,0,padding,0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Replays the page one tick at a time. Each call draws the first begin + 10 points of
     * pageStrokes, counted across strokes in order, then, until every point is drawn, schedules
     * itself again 80 ms later. Each
     * tick redraws the whole prefix, so the drawing grows by 10 points per tick.
     */
    private void play() {
        int tempQuantity = begin + 10;
        List<StrokeModel> strokeModels = new ArrayList<>();
        int current = 0;
        boolean done = true;
        for (StrokeModel strokeModel : pageStrokes) {
            // Strict < sends a stroke that exactly reaches tempQuantity to the else branch whole,
            // with done false, so one extra tick runs before the loop ends. Example: strokes of 6
            // and 8 points at begin 0 give tempQuantity 10. The first stroke fits (current 6) and
            // the second is cut to its first 4 points. The next tick, at 20, takes both whole and
            // stops.
            if (strokeModel.getPoints().size() + current < tempQuantity) {
                strokeModels.add(strokeModel);
                current += strokeModel.getPoints().size();
            } else {
                StrokeModel model = strokeModel.clone();
                model.getPoints().clear();
                model.getPoints().addAll(strokeModel.getPoints().subList(0, tempQuantity - current));
                strokeModels.add(model);
                done = false;
                break;
            }
        }
        canvasframe.drawStrokes(strokeModels);
        // begin only grows. Once it passes the total point count, every stroke fits, the full
        // page is drawn and no further tick is scheduled.
        begin = tempQuantity;
        // Removing before posting keeps at most one tick pending, whether play was entered from
        // init, onStart or the runnable.
        playHandler.removeCallbacks(playRunnable);
        if (!done) {
            playHandler.postDelayed(playRunnable, 80);
        }
    }

    /**
     * Restarts the loop 80 ms after each start; if the replay has already finished, that single
     * tick redraws the full page and posts nothing more.
     */
    @Override
    protected void onStart() {
        super.onStart();
        playHandler.removeCallbacks(playRunnable);
        playHandler.postDelayed(playRunnable, 80);
    }

    /**
     * Cancels the pending tick; begin keeps its value, so the next onStart resumes from the same
     * point.
     */
    @Override
    protected void onStop() {
        super.onStop();
        playHandler.removeCallbacks(playRunnable);
    }
    /**
     * Draws the logo into the given bitmap and returns that same bitmap, so the argument must be
     * mutable for Canvas to accept it. The logo is scaled by 0.3 × 0.3 = 0.09, with its top-left
     * corner at width / 1.7 and height / 1.18. Example: a 1000 by 1500 bitmap and a 400 px logo
     * give a 36 px logo at (588, 1271). The logo resource must decode to a BitmapDrawable for the
     * cast to hold.
     */
    public Bitmap createViewBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Bitmap bm = ((BitmapDrawable) getContext().getResources().getDrawable( R.mipmap.image_logo)).getBitmap(); //获取logo bitmap
        Matrix matrix = new Matrix(); //初始化矩阵
        float scale = 0.3f*0.3f; //缩放倍数
        matrix.postScale(scale, scale);//设置缩放参数
        Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);//将bm处理后赋值给bm1;
        canvas.drawBitmap(bm1, (float)(bitmap.getWidth()/1.7), (float)(bitmap.getHeight()/1.18), null);
        return bitmap;
    }
    /**
     * Looks up the views, shows the first tab's content and hides the image content, then attaches
     * listeners for the clear button, the two tabs, six rows (rl_*) that preview audio and six
     * buttons (bt_*) that pick the track sent with the share.
     */
    private void initView(View view) {
        iv_viewpager = view.findViewById(R.id.iv_viewpager);
        sticker_layout = view.findViewById(R.id.sticker_layout);
        rl_cardView = view.findViewById(R.id.rl_cardView);
        scroll_view = view.findViewById(R.id.scroll_view);
        cv_cardView = view.findViewById(R.id.cv_cardView);
        rl_gif = view.findViewById(R.id.rl_gif);
        cv_canvas_gif = view.findViewById(R.id.cv_canvas_gif);

        tv_open = view.findViewById(R.id.tv_open);
        ll_state = view.findViewById(R.id.ll_state);
        iv_gif_image = view.findViewById(R.id.iv_gif_image);

        ll_music_list = view.findViewById(R.id.ll_music_list);
        tv_music = view.findViewById(R.id.tv_music);
        ll_pic = view.findViewById(R.id.ll_pic);
        et_name = view.findViewById(R.id.et_name);
        ll_state_content = view.findViewById(R.id.ll_state_content);

        rl_wu = view.findViewById(R.id.rl_wu);
        rl_yi = view.findViewById(R.id.rl_yi);
        rl_zhu = view.findViewById(R.id.rl_zhu);
        rl_huan = view.findViewById(R.id.rl_huan);
        rl_zhong = view.findViewById(R.id.rl_zhong);
        rl_chun = view.findViewById(R.id.rl_chun);

        tv_state = view.findViewById(R.id.tv_state);
        tv_pic = view.findViewById(R.id.tv_pic);
        view_state = view.findViewById(R.id.view_state);
        view_pic = view.findViewById(R.id.view_pic);

        bt_wu = view.findViewById(R.id.bt_wu);
        bt_yi = view.findViewById(R.id.bt_yi);
        bt_zhu = view.findViewById(R.id.bt_zhu);
        bt_huan = view.findViewById(R.id.bt_huan);
        bt_zhong = view.findViewById(R.id.bt_zhong);
        bt_chun = view.findViewById(R.id.bt_chun);

        ll_weixin = view.findViewById(R.id.ll_weixin);
        ll_pengyouquan = view.findViewById(R.id.ll_pengyouquan);

        rl_image_content = view.findViewById(R.id.rl_image_content);

        ll_state_content.setVisibility(View.VISIBLE);
        rl_image_content.setVisibility(View.GONE);

        // An empty name makes the share rows fall back to the constructor title.
        view.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.setText("");
            }
        });
        // Switches to tab 0: shows its content, hides the image, moves the indicator to view_state
        // and bolds tv_state. A running preview keeps playing.
        ll_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position=0;
                ll_state_content.setVisibility(View.VISIBLE);
                rl_image_content.setVisibility(View.GONE);
                view_state.setVisibility(View.VISIBLE);
                view_pic.setVisibility(View.INVISIBLE);
                tv_state.setTextColor(getContext().getResources().getColor(R.color.black));
                tv_pic.setTextColor(getContext().getResources().getColor(R.color.color_6));
                tv_state.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_pic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        // The reverse of the ll_state listener, and it also stops any preview through closeMedia.
        ll_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position=1;
                ll_state_content.setVisibility(View.GONE);
                view_state.setVisibility(View.INVISIBLE);
                view_pic.setVisibility(View.VISIBLE);
                tv_state.setTextColor(getContext().getResources().getColor(R.color.color_6));
                tv_pic.setTextColor(getContext().getResources().getColor(R.color.black));
                tv_state.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_pic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rl_image_content.setVisibility(View.VISIBLE);

                closeMedia();
            }
        });
        // The tapped row gets R.color.share and the other five white; the other row listeners
        // follow the same pattern. rl_wu stops the preview instead of starting one.
        rl_wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.share);
                rl_yi.setBackgroundResource(R.color.white);
                rl_zhu.setBackgroundResource(R.color.white);
                rl_huan.setBackgroundResource(R.color.white);
                rl_zhong.setBackgroundResource(R.color.white);
                rl_chun.setBackgroundResource(R.color.white);
                closeMedia();
            }
        });
        // Sets musicMP3, the tv_music label and the used or available look of all six buttons. Row
        // taps only preview and never change musicMP3. Each bt_* listener repeats this for its own
        // track.
        bt_wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "";
                tv_music.setText("背景音乐：无");
                bt_wu.setText(R.string.have_used);
                bt_wu.setBackgroundResource(R.drawable.bg_green);
                bt_wu.setTextColor(getContext().getColor(R.color.white));

                bt_yi.setText(R.string.use);
                bt_yi.setBackgroundResource(R.drawable.bg_shi);
                bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhu.setText(R.string.use);
                bt_zhu.setBackgroundResource(R.drawable.bg_shi);
                bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_huan.setText(R.string.use);
                bt_huan.setBackgroundResource(R.drawable.bg_shi);
                bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhong.setText(R.string.use);
                bt_zhong.setBackgroundResource(R.drawable.bg_shi);
                bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_chun.setText(R.string.use);
                bt_chun.setBackgroundResource(R.drawable.bg_shi);
                bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
        // Streams music plus the file name, replacing any earlier preview.
        rl_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.white);
                rl_yi.setBackgroundResource(R.color.share);
                rl_zhu.setBackgroundResource(R.color.white);
                rl_huan.setBackgroundResource(R.color.white);
                rl_zhong.setBackgroundResource(R.color.white);
                rl_chun.setBackgroundResource(R.color.white);
                String s = "意义.mp3";
                setMediaPlayer(music+s);

            }
        });
        // Stores the same file name that the rl_yi row previews.
        bt_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "意义.mp3";
                tv_music.setText("背景音乐：《意义》");
                bt_wu.setText(R.string.use);
                bt_wu.setBackgroundResource(R.drawable.bg_shi);
                bt_wu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_yi.setText(R.string.have_used);
                bt_yi.setBackgroundResource(R.drawable.bg_green);
                bt_yi.setTextColor(getContext().getColor(R.color.white));

                bt_zhu.setText(R.string.use);
                bt_zhu.setBackgroundResource(R.drawable.bg_shi);
                bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_huan.setText(R.string.use);
                bt_huan.setBackgroundResource(R.drawable.bg_shi);
                bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhong.setText(R.string.use);
                bt_zhong.setBackgroundResource(R.drawable.bg_shi);
                bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_chun.setText(R.string.use);
                bt_chun.setBackgroundResource(R.drawable.bg_shi);
                bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
        rl_zhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.white);
                rl_yi.setBackgroundResource(R.color.white);
                rl_zhu.setBackgroundResource(R.color.share);
                rl_huan.setBackgroundResource(R.color.white);
                rl_zhong.setBackgroundResource(R.color.white);
                rl_chun.setBackgroundResource(R.color.white);

                String s = "祝福你.mp3";
                setMediaPlayer(music+s);
            }
        });
        bt_zhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "祝福你.mp3";
                tv_music.setText("背景音乐：《祝福你》");
                bt_wu.setText(R.string.use);
                bt_wu.setBackgroundResource(R.drawable.bg_shi);
                bt_wu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_yi.setText(R.string.use);
                bt_yi.setBackgroundResource(R.drawable.bg_shi);
                bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhu.setText(R.string.have_used);
                bt_zhu.setBackgroundResource(R.drawable.bg_green);
                bt_zhu.setTextColor(getContext().getColor(R.color.white));

                bt_huan.setText(R.string.use);
                bt_huan.setBackgroundResource(R.drawable.bg_shi);
                bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhong.setText(R.string.use);
                bt_zhong.setBackgroundResource(R.drawable.bg_shi);
                bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_chun.setText(R.string.use);
                bt_chun.setBackgroundResource(R.drawable.bg_shi);
                bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
        rl_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.white);
                rl_yi.setBackgroundResource(R.color.white);
                rl_zhu.setBackgroundResource(R.color.white);
                rl_huan.setBackgroundResource(R.color.share);
                rl_zhong.setBackgroundResource(R.color.white);
                rl_chun.setBackgroundResource(R.color.white);

                String s = "欢乐中国年.mp3";
                setMediaPlayer(music+s);
            }
        });
        bt_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "欢乐中国年.mp3";
                tv_music.setText("背景音乐：《欢乐中国年》");
                bt_wu.setText(R.string.use);
                bt_wu.setBackgroundResource(R.drawable.bg_shi);
                bt_wu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_yi.setText(R.string.use);
                bt_yi.setBackgroundResource(R.drawable.bg_shi);
                bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhu.setText(R.string.use);
                bt_zhu.setBackgroundResource(R.drawable.bg_shi);
                bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_huan.setText(R.string.have_used);
                bt_huan.setBackgroundResource(R.drawable.bg_green);
                bt_huan.setTextColor(getContext().getColor(R.color.white));

                bt_zhong.setText(R.string.use);
                bt_zhong.setBackgroundResource(R.drawable.bg_shi);
                bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_chun.setText(R.string.use);
                bt_chun.setBackgroundResource(R.drawable.bg_shi);
                bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
        rl_zhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.white);
                rl_yi.setBackgroundResource(R.color.white);
                rl_zhu.setBackgroundResource(R.color.white);
                rl_huan.setBackgroundResource(R.color.white);
                rl_zhong.setBackgroundResource(R.color.share);
                rl_chun.setBackgroundResource(R.color.white);

                String s = "仲夏少女梦.mp3";
                setMediaPlayer(music+s);
            }
        });
        bt_zhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "仲夏少女梦.mp3";
                tv_music.setText("背景音乐：《仲夏少女梦》");
                bt_wu.setText(R.string.use);
                bt_wu.setBackgroundResource(R.drawable.bg_shi);
                bt_wu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_yi.setText(R.string.use);
                bt_yi.setBackgroundResource(R.drawable.bg_shi);
                bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhu.setText(R.string.use);
                bt_zhu.setBackgroundResource(R.drawable.bg_shi);
                bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_huan.setText(R.string.use);
                bt_huan.setBackgroundResource(R.drawable.bg_shi);
                bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhong.setText(R.string.have_used);
                bt_zhong.setBackgroundResource(R.drawable.bg_green);
                bt_zhong.setTextColor(getContext().getColor(R.color.white));

                bt_chun.setText(R.string.use);
                bt_chun.setBackgroundResource(R.drawable.bg_shi);
                bt_chun.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
        rl_chun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wu.setBackgroundResource(R.color.white);
                rl_yi.setBackgroundResource(R.color.white);
                rl_zhu.setBackgroundResource(R.color.white);
                rl_huan.setBackgroundResource(R.color.white);
                rl_zhong.setBackgroundResource(R.color.white);
                rl_chun.setBackgroundResource(R.color.share);

                String s = "春风十里报新年.mp3";
                setMediaPlayer(music+s);
            }
        });
        // Same selection as the other buttons, with bt_chun styled first; the order of these
        // setters does not change the result.
        bt_chun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicMP3 = "春风十里报新年.mp3";
                tv_music.setText("背景音乐：《春风十里报新年》");
                bt_chun.setBackgroundResource(R.drawable.bg_green);
                bt_chun.setTextColor(getContext().getColor(R.color.white));
                bt_chun.setText(R.string.have_used);

                bt_yi.setText(R.string.use);
                bt_yi.setBackgroundResource(R.drawable.bg_shi);
                bt_yi.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_wu.setText(R.string.use);
                bt_wu.setBackgroundResource(R.drawable.bg_shi);
                bt_wu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhu.setText(R.string.use);
                bt_zhu.setBackgroundResource(R.drawable.bg_shi);
                bt_zhu.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_huan.setText(R.string.use);
                bt_huan.setBackgroundResource(R.drawable.bg_shi);
                bt_huan.setTextColor(getContext().getColor(R.color.colorPrimary));

                bt_zhong.setText(R.string.use);
                bt_zhong.setBackgroundResource(R.drawable.bg_shi);
                bt_zhong.setTextColor(getContext().getColor(R.color.colorPrimary));
            }
        });
    }

    /**
     * Stops and releases the current preview, then streams path on a fresh player. Playback starts
     * in onPrepared after asynchronous preparation, so this returns before any audio plays.
     */
    private void setMediaPlayer(String path){
        closeMedia();
        // Both players are created so closeMedia, which returns early unless both are non-null,
        // can release them together.
        mediaPlayer=new MediaPlayer();
        player=new MediaPlayer();
        try
        {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.prepareAsync();//准备
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  //连接成功
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();//执行
            }
        });
    }

    /**
     * Stops and releases player, resets and releases mediaPlayer and nulls both, so a second call
     * returns at the first check. Within this class it is called before each new preview, from the
     * ll_pic tab and from the rl_wu row.
     */
    public void closeMedia() {
        if(player==null || mediaPlayer==null){
            return;
        }
        if(player!=null){
            player.stop();
            player.release();
            player=null;
        }
        if(mediaPlayer!=null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Receives first-tab shares: type is position, sharetype is 0 from ll_weixin or 1 from
     * ll_pengyouquan, title is the typed name or the constructor title, and musicMP3 is the chosen
     * file name without the URL prefix, empty after bt_wu.
     */
    public interface ClickListenerInterface {
        void doClick(int type,int sharetype,String title,String musicMP3);
    }
    private ClickListenerInterface clickListenerInterface;
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Passes the listener on, then requests garbage collection each time a cancel listener is
     * registered.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        System.gc();
    }

    /**
     * Re-encodes the image as JPEG at quality 100, or at 50 when that exceeds 1024 KB, then
     * decodes it back with an integer sample size. For landscape images the width is divided down
     * toward 480 px and for portrait the height toward 800 px; square images and those within the
     * limits decode at full size.
     */
    private Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Example: 1,500,000 bytes is 1464 KB, above 1024, so the stream is cleared and the image
        // re-encoded at quality 50.
        if(baos.toByteArray().length / 1024>1024) {

            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
//开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds true the decode only fills outWidth and outHeight; the returned
        // bitmap is not used.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
//缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Example: 1920 by 1080 gives be = 1920 / 480 = 4; 1080 by 2400 gives be = (int)(2400 /
        // 800) = 3. Equal width and height match neither branch and keep be at 1.
        if (w > h && w > 480) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / 480f);
        } else if (w < h && h > 800) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A fresh stream is needed because the bounds pass has already consumed the first one.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }
}
