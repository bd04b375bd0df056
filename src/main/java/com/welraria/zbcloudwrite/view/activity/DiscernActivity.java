/*
 * Shows one page image of a record with that page's pen strokes drawn over it, lets the user frame
 * part of the page with a movable rectangle, and sends the strokes inside it for text recognition
 * on a worker thread. onCreate reads the record id and page number from the intent, then waits for
 * the card's first layout to size the canvas and rectangle. That same layout callback computes
 * imageScale and loads pageStrokes. The recognition click handler needs both values, so it depends
 * on that layout pass having run. The recognized text appears in an editable field that can be
 * copied, and any pen write event closes the screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBCanvasFrame;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.util.RectangleView;
import com.welraria.zbcloudwrite.view.dialog.DialogDiscern;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 动态识别
 */
public class DiscernActivity extends AActivityBase implements View.OnClickListener {
    //标题栏
    private TextView tv_bar_title, tv_right, tv_copy;
    private EditText tv_text;
    private ImageView iv_back, iv_bitmap;
    /**
     * Strokes of the shown page whose e value is 0, filled in the layout callback; null until that
     * callback has run.
     */
    List<StrokeModel> pageStrokes;
    /**
     * View pixels per stroke coordinate unit: a stroke x of s is drawn at s * imageScale pixels,
     * and the click handler divides by it to go back.
     */
    private float imageScale;
    private LinearLayout discern_;
    private RelativeLayout image_content, string_text;
    //自定义的canvas
    private ZBCanvasFrame canvasframe;
    private CardView card_view;
    private RectangleView rectangle_view;
    /**
     * Identifies the record whose page and strokes are shown; read from the intent extra
     * "recordId".
     */
    private String recordId;

    // 识别Loading
    private DialogDiscern dialogDiscern;
    /**
     * Bar holding the recognize and select-all actions; it is swapped with the result panel
     * string_text as recognition completes or is cancelled.
     */
    private LinearLayout bottom_ll;
    private LinearLayout check_all;

    /**
     * Hands the localized title string to AActivityBase's constructor.
     */
    public DiscernActivity() {
        super(MyApp.getInstance().getString(R.string.dynamic_identification));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discern);
        initView();
        //接收记录id和页码
        recordId = getIntent().getStringExtra("recordId");
        // Zero-based page index defaulting to 0; the image file name and the stroke lookup both
        // use pageNum + 1.
        int pageNum = getIntent().getIntExtra("pageNum", 0);
        RecordModel detail = RecordManager.getDetail(recordId);
        canvasframe = new ZBCanvasFrame(this, detail.getBookModel().getPageWidth(), detail.getBookModel().getPageHeight());
        // Page aspect ratio, height over width; the canvas and selection box are given a height of
        // card width times this value.
        double scale = detail.getBookModel().getPageHeight() / detail.getBookModel().getPageWidth();
        // The page image is a PNG named bookId_page under the book image folder, with a one-based
        // page, so pageNum 0 loads "<bookId>_1.png".
        Bitmap localImage = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath() + "/" + detail.getBookId() + "_" + (pageNum + 1) + ".png");
        iv_bitmap.setImageBitmap(localImage);
        card_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing and addView run only once; adding
                // canvasframe a second time would throw, because a view that already has a parent
                // cannot be added again.
                card_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                canvasframe.setLayoutParams(new ViewGroup.LayoutParams(card_view.getMeasuredWidth(), (int) (card_view.getMeasuredWidth() * scale)));
                rectangle_view.setLayoutParams(new RelativeLayout.LayoutParams(card_view.getMeasuredWidth(), (int) (card_view.getMeasuredWidth() * scale)));
                image_content.addView(canvasframe);
                // Card width divided by page width gives pixels per page unit, and dividing again
                // by ZBFormUtil.FormChangeSize converts to pixels per stroke unit; with a 1080 px
                // card and a page width of 540 this is 2 / FormChangeSize.
                imageScale = (float) (card_view.getMeasuredWidth() / detail.getBookModel().getPageWidth() / ZBFormUtil.FormChangeSize);
                // 获取所有e=0笔迹
                pageStrokes = PageStrokeUtil.getPageStrokes(recordId, pageNum + 1).stream().filter(model -> model.getE() == 0).collect(Collectors.toList());
                // Draws only the filtered strokes, so the user frames exactly the strokes the
                // click handler will search.
                canvasframe.drawStrokes(pageStrokes);
            }
        });
        // 识别按钮点击事件
        discern_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the listener that initView set to this, because it is set after
                // initView returns.
                LogUtils.e(imageScale+"---"+card_view.getMeasuredWidth());
                // The inner selection area is inset by half of initSize on each side: a
                // translation of 100 with initSize 40 gives x1 = 120, and a view width of 300
                // gives w = 260, so the area spans x 120 to 380.
                float x1 = rectangle_view.moveView.getTranslationX() + rectangle_view.moveView.initSize / 2;
                float y1 = rectangle_view.moveView.getTranslationY() + rectangle_view.moveView.initSize / 2;
                int w = rectangle_view.moveView.getWidth() - rectangle_view.moveView.initSize;
                int h = rectangle_view.moveView.getHeight() - rectangle_view.moveView.initSize;
                LogUtils.w(x1+"当前矩形xy坐标" + y1 + "-w-" + w + "-h-" + h);
                // Maps the box back to stroke units by dividing by imageScale and keeps strokes
                // whose start point (X1, Y1) lies inside, edges included; a stroke that starts
                // outside but crosses into the box is left out.
                List<StrokeModel> collect = pageStrokes.stream().filter(model -> model.getX1() >= x1 / imageScale
                        && model.getX1() <= (x1+w) / imageScale
                        && model.getY1() >= y1 /imageScale
                        && model.getY1() <= (y1+h) /imageScale )
                        .collect(Collectors.toList());
                // The request goes on only when ZBClickLimitUtil.isFastClick returns true, then
                // needs a network connection and at least one selected stroke.
                if (ZBClickLimitUtil.isFastClick()) {
                    // 判断是否有网络
                    if (ZBNetUtil.isNetWork(DiscernActivity.this)) {
                        // 是否选中点或是否存在笔迹
                        if (collect!=null&&collect.size() > 0) {
                            // A new dialog is made for each request, so a cancelled request's
                            // dialog is never the field's value again.
                            dialogDiscern = new DialogDiscern(DiscernActivity.this, R.style.dialog_style);
                            dialogDiscern.setCanceledOnTouchOutside(false);
                            if (!dialogDiscern.isShowing()) {
                                dialogDiscern.show();
                                // Captured so the UI callback can compare it with the field and
                                // tell whether this request is still the current one.
                                final DialogDiscern current = dialogDiscern;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        //识别
                                        String discernText = StrokeManager.getDiscernText(collect);
                                        // Recognition runs off the main thread; the result is
                                        // handed back through runOnUiThread because views may only
                                        // be changed on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After a cancel the field is null or holds a newer
                                                // request's dialog, so a late result is dropped
                                                // instead of overwriting the view. A null text leaves
                                                // the dialog open.
                                                if (dialogDiscern != null && dialogDiscern == current && discernText != null) {
                                                    dialogDiscern.dismiss();
                                                    dialogDiscern = null;
                                                    // Hides the action bar and shows the result panel
                                                    // with an editable field holding the recognized
                                                    // text.
                                                    bottom_ll.setVisibility(View.GONE);
                                                    tv_text.setCursorVisible(true);
                                                    string_text.setVisibility(View.VISIBLE);
                                                    tv_text.setText(discernText + "");
                                                }
                                            }
                                        });
                                    }
                                };
                                // A plain thread not bound to the activity lifecycle; if the
                                // activity is destroyed first, onDestroy nulls dialogDiscern, so
                                // the guard above drops the result.
                                Thread thread = new Thread(runnable);
                                thread.start();
                                // Cancel dismisses the dialog and clears the field, which makes
                                // any later result from this request be dropped, and brings the
                                // action bar back.
                                dialogDiscern.setClicklistener(new DialogDiscern.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        dialogDiscern.dismiss();
                                        dialogDiscern = null;
                                        string_text.setVisibility(View.GONE);
                                        bottom_ll.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            // Logs the number of strokes sent for recognition.
                            LogUtils.w("有笔迹" + collect.size());
                        } else {
                            //提示失败
                            Toast.makeText(DiscernActivity.this, getString(R.string.no_stroke), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DiscernActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Binds the views and registers this activity as click listener; onClick handles only tv_text,
     * string_text, tv_copy and check_all, so taps on the other registered views do nothing.
     */
    private void initView() {
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
        discern_ = (LinearLayout) findViewById(R.id.discern_);
        discern_.setOnClickListener(this);//识别点击事件
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        tv_text = (EditText) findViewById(R.id.tv_text);
        tv_text.setOnClickListener(this);//点击编辑
        card_view = (CardView) findViewById(R.id.card_view);
        card_view.setOnClickListener(this);
        image_content = (RelativeLayout) findViewById(R.id.image_content);
        image_content.setOnClickListener(this);
        rectangle_view = (RectangleView) findViewById(R.id.rectangle_view);
        rectangle_view.setOnClickListener(this);
        check_all = (LinearLayout) findViewById(R.id.check_all);
        check_all.setOnClickListener(this);
        string_text = (RelativeLayout) findViewById(R.id.string_text);
        string_text.setOnClickListener(this);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottom_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                // The cursor is hidden after a copy and shown again when the field is tapped.
                tv_text.setCursorVisible(true);
                break;
            // A tap on the result panel outside the field closes the keyboard and returns to the
            // selection bar without clearing the text.
            case R.id.string_text:
                //关闭软键盘
                InputMethodManager imm2 = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(tv_text.getWindowToken(), 0);
                string_text.setVisibility(View.GONE);
                bottom_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_copy:
                if (ZBClickLimitUtil.isFastClick()) {
                    //关闭软键盘
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_text.getWindowToken(), 0);
                    tv_text.setCursorVisible(false);
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 复制识别文字
                    cm.setText(tv_text.getText());
                    Toast.makeText(this, MyApp.getInstance().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_all:
                // 选框覆盖整个页面
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(card_view.getWidth(), card_view.getHeight());
                rectangle_view.moveView.setTranslationX(0);
                rectangle_view.moveView.setTranslationY(0);
                rectangle_view.moveView.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * A pen write event closes the screen; all other pen events are only passed to the base class.
     */
    @Override
    public void doPenEvent(ZBPenEventObject obj) {
        super.doPenEvent(obj);
        switch (obj.getPenEventEnum()) {
            case onPointWrite:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaking the dialog's window, and clearing the field makes a
        // still-running recognition drop its result.
        if (dialogDiscern != null) {
            dialogDiscern.dismiss();
            dialogDiscern = null;
        }
        super.onDestroy();
    }
}
