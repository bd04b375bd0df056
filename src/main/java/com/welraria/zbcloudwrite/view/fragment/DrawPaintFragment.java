/*
 * Shows one notebook page: the page's background image, a canvas that draws the page's saved pen
 * strokes, a sticker layer for illustrations and, when PaintingActivity hosts it, an eraser layer
 * that deletes strokes. The constructor used sets exactly one of the two host activity fields, and
 * onCreateView branches on which one is non-null to read the current record and book. Sizing waits
 * for a global layout pass of the card. That pass sets the canvas, sticker and eraser sizes from
 * the card width and the page ratio, then loads strokes and illustrations. Eraser events map view
 * pixels back to stroke coordinates through scaleEraser, delete the strokes they hit and redraw
 * the canvas.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.audio2.AudioTask;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBCanvasFrame;
import com.welraria.zbcloudwrite.util.EraserView;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.util.sticker.Sticker;
import com.welraria.zbcloudwrite.util.sticker.StickerLayout;
import com.welraria.zbcloudwrite.view.activity.FilingContactActivity;
import com.welraria.zbcloudwrite.view.activity.PaintingActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogEraser;

import java.util.List;
import java.util.stream.Collectors;

public class DrawPaintFragment extends Fragment {

    /**
     * Page index used in the background image file name, the page label and every stroke and
     * illustration lookup for this fragment.
     */
    private int page=0;
    public FilingContactActivity filingContactActivity;
    public PaintingActivity paintingActivity;
    private float scaleEraser; //橡皮的压缩比例
    /**
     * Built once in the constructor, so the same canvas object outlives each view of this fragment
     * and is attached again whenever the view is rebuilt.
     */
    public ZBCanvasFrame canvasframe;
    /**
     * Page height divided by page width. It is multiplied by the card's measured width to get the
     * height of the canvas, sticker and eraser layers.
     */
    public double scale;
    public ImageView imageView;
    public StickerLayout sticker_layout;
    /**
     * 橡皮底层
     */
    public EraserView eraser_layout;
    private DialogEraser dialogEraser;
    private List<StrokeModel> pageStrokes;

    View view;
    public RelativeLayout rl_cardView;
    /**
     * True from an eraser ACTION_DOWN until the matching ACTION_UP. MOVE and UP events that arrive
     * without a prior DOWN are dropped.
     */
    boolean actionDown = false;
    /**
     * Card pixels per page width unit, set in the layout callback. It stays 0 until that callback
     * has run, so addIllustration called before the first layout hands 0 to the sticker.
     */
    float imageScale=0;
    public ZBCanvasFrame getCanvasframe(){
        return canvasframe;
    }
    /**
     * Host for viewing: illustrations loaded under this host are made non-operable, and no eraser
     * listener is installed.
     */
    public DrawPaintFragment(FilingContactActivity filingContactActivity, int page){
        this.filingContactActivity=filingContactActivity;
        canvasframe=new ZBCanvasFrame(filingContactActivity,filingContactActivity.getCurrentRecordModel().getBookModel().getPageWidth(),filingContactActivity.getCurrentRecordModel().getBookModel().getPageHeight());
        this.page=page;
    }

    /**
     * Host for editing: only this constructor leads to the eraser listener being installed in
     * onCreateView.
     */
    public DrawPaintFragment(PaintingActivity paintingActivity, int page){
        this.paintingActivity=paintingActivity;
        canvasframe=new ZBCanvasFrame(paintingActivity,paintingActivity.getCurrentRecordModel().getBookModel().getPageWidth(),paintingActivity.getCurrentRecordModel().getBookModel().getPageHeight());
        this.page=page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the saved app language before inflating, so the layout's strings resolve in that
        // language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        view = inflater.inflate(R.layout.fragment_draw_paint, container, false);
        view.setTag(page);
        // An ACTION_DOWN that reaches the page root clears focus from every sticker. Returning
        // false lets the view's own touch handling still run.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("DrawPaintFragment", MotionEvent.actionToString(event.getAction()));
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    sticker_layout.clearAllFocus();
                }
                return false;
            }
        });
        CardView cardView = view.findViewById(R.id.cv_canvas);
        rl_cardView=view.findViewById(R.id.rl_cardView);
        ImageView iv_bitmap = view.findViewById(R.id.iv_bitmap);
        sticker_layout=view.findViewById(R.id.sticker_layout);
        TextView tv_pageNum=view.findViewById(R.id.tv_pageNum);
        eraser_layout=view.findViewById(R.id.eraser_layout);
        sticker_layout.setStickerLayoutInterface(new StickerLayout.StickerLayoutInterface() {
            @Override
            public void onSetFocus() {

            }
            @Override
            public void onClearAllFocus() {

            }
        });
        Bitmap bitmap;
        BookModel bookModel;
        if(paintingActivity!=null) {
            bookModel=paintingActivity.getCurrentRecordModel().getBookModel();
            scale = paintingActivity.getCurrentRecordModel().getBookModel().getPageHeight() / paintingActivity.getCurrentRecordModel().getBookModel().getPageWidth();
            bitmap = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath()+"/"+paintingActivity.getCurrentRecordModel().getBookId()+"_"+page+".png");

        }else{
            bookModel=filingContactActivity.getCurrentRecordModel().getBookModel();
            bitmap = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath()+"/"+filingContactActivity.getCurrentRecordModel().getBookId()+"_"+page+".png");
            scale = filingContactActivity.getCurrentRecordModel().getBookModel().getPageHeight() / filingContactActivity.getCurrentRecordModel().getBookModel().getPageWidth();

        }
        tv_pageNum.setText(BookManager.getPageName(page, bookModel.getPageCount(), bookModel.getHeadPage(), bookModel.getTailPage()));
        iv_bitmap.setImageBitmap(bitmap);
        // The card's width is only known after layout, so all sizing and content loading waits for
        // this callback.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("canvasframe", "onGlobalLayout: ");
                // Removed first, so the work runs once per created view and not on every later
                // layout pass.
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // For example, with scale 1.4 and a card 1000 px wide, each of the three layers
                // becomes 1000 x 1400 px.
                canvasframe.setLayoutParams(new ViewGroup.LayoutParams(cardView.getMeasuredWidth(), (int)(cardView.getMeasuredWidth() * scale)));
                sticker_layout.setLayoutParams(new RelativeLayout.LayoutParams(cardView.getMeasuredWidth(), (int)(cardView.getMeasuredWidth() * scale)));
                eraser_layout.setLayoutParams(new RelativeLayout.LayoutParams(cardView.getMeasuredWidth(), (int)(cardView.getMeasuredWidth() * scale)));
                // The pager rebuilds this page's view after paging away and back; the canvas made in
                // the constructor still sits in the old view then.
                if (canvasframe.getParent() != null) ((ViewGroup) canvasframe.getParent()).removeView(canvasframe);
                // Added after its layout params are set, so the canvas enters the card at the
                // computed size.
                rl_cardView.addView(canvasframe);

                String recordId;
                if(paintingActivity!=null) {
                    recordId = paintingActivity.getCurrentRecordModel().getRecordId();
                    // For example, a 1080 px card over a page 540 units wide gives 2.0 px per
                    // unit. Each Sticker built here and in addIllustration receives this value.
                    imageScale = (float) (cardView.getMeasuredWidth() / paintingActivity.getCurrentRecordModel().getBookModel().getPageWidth());
                }else {
                    recordId = filingContactActivity.getCurrentRecordModel().getRecordId();
                    imageScale = (float) (cardView.getMeasuredWidth() / filingContactActivity.getCurrentRecordModel().getBookModel().getPageWidth());
                }
                LogUtils.e(""+page);
                // Only this record and page's strokes whose getE() is 0 are drawn.
                List<StrokeModel> strokes = PageStrokeUtil.getPageStrokes( recordId, page).stream().filter(model -> model.getE() == 0).collect(Collectors.toList());
                canvasframe.drawStrokes(strokes);
                List<IllustrationModel> pageIllustrations = PageStrokeUtil.getPageIllustrations(recordId,page);
                for(IllustrationModel illustrationModel : pageIllustrations){
                    Sticker sticker = new Sticker(getContext(), illustrationModel, sticker_layout,imageScale);
                    // Under the FilingContactActivity host, stickers are shown but set
                    // non-operable.
                    if(filingContactActivity!=null){
                        sticker.setCanOperate(false);
                    }
                    sticker_layout.addSticker(sticker);
                }
            }
        });
        // Erasing is wired only for the PaintingActivity host.
        if(paintingActivity != null) {
            eraser_layout.setListener(new EraserView.onListener() {
                @Override
                public void OnListener(float xx, float yy, int ww, int hh, int type) {
                    // The page's strokes are read again from PageStrokeUtil on every eraser event,
                    // so each event tests against the current list.
                    List<StrokeModel> stroke = PageStrokeUtil.getPageStrokes(paintingActivity.getCurrentRecordModel().getRecordId(), page).stream().filter(model -> model.getE() == 0).collect(Collectors.toList());

                    switch (type) {
                        case MotionEvent.ACTION_DOWN:
                            actionDown = true;
                            // Converts view pixels to stroke coordinates: dividing the eraser
                            // rectangle by this factor gives the range tested against stroke
                            // points. For example, with scaleEraser 0.5, x=100 and w=20 cover
                            // stroke x from 200 to 240. It is recomputed on each DOWN from the
                            // canvas's current width.
                            scaleEraser = (float) (canvasframe.getWidth() / paintingActivity.getCurrentRecordModel().getBookModel().getPageWidth() / ZBFormUtil.FormChangeSize);
                            LogUtils.e(scaleEraser);
                            // The counters are fields, so they carry from one event to the next;
                            // DOWN starts them fresh.
                            deleteCount = 0;
                            moveCount = 0;
                            moveCount++;
                            // A stroke is deleted if any one of its points lies inside the eraser
                            // rectangle, edges included.
                            for (StrokeModel model : stroke) {
                                if (model.getE() == 1) {
                                    continue;
                                }
                                List<ZBStrokePoint> points = model.getPoints();
                                List<ZBStrokePoint> collect = points.stream().filter(s -> isPointInEraser(xx, ww, yy, hh, s)).collect(Collectors.toList());
                                if (collect == null || collect.size() <= 0) {
                                    continue;
                                }
                                StrokeManager.deleteStroke(model);
                                deleteCount++;
                            }
                            // The canvas is redrawn only when something was deleted, from the list
                            // read at the start of this event filtered again by getE().
                            if (deleteCount > 0) {
                                List<StrokeModel> newStroks = stroke.stream().filter(s -> s.getE() == 0).collect(Collectors.toList());
                                canvasframe.drawStrokes(newStroks);

                                // The erased area is sent to AudioTask in stroke coordinates, and
                                // only while AudioTask reports it is working.
                                if (AudioTask.getIsWorking() && actionDown) {
                                    AudioTask.DeleteStroke((int) (xx / scaleEraser), (int) (yy / scaleEraser), (int) (ww / scaleEraser), (int) (hh / scaleEraser));
                                }
                                deleteCount = 0;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A MOVE without a preceding DOWN is ignored. The early return also
                            // skips the log lines at the end.
                            if (!actionDown) {
                                return;
                            }
                            moveCount++;
                            // Uses the same point-in-rectangle test as DOWN, through the twin
                            // helper isPointInEraserCopy.
                            for (StrokeModel model : stroke) {
                                if (model.getE() == 1) {
                                    continue;
                                }
                                List<ZBStrokePoint> points = model.getPoints();
                                List<ZBStrokePoint> collect = points.stream().filter(s -> isPointInEraserCopy(xx, ww, yy, hh, s)).collect(Collectors.toList());
                                if (collect == null || collect.size() <= 0) {
                                    continue;
                                }
                                StrokeManager.deleteStroke(model);
                                deleteCount++;
                            }
                            // After a MOVE that deleted strokes, both counters reset, so moveCount
                            // counts moves since the last deletion.
                            if (deleteCount > 0) {
                                List<StrokeModel> newStroks = stroke.stream().filter(s -> s.getE() == 0).collect(Collectors.toList());
                                canvasframe.drawStrokes(newStroks);

                                if (AudioTask.getIsWorking()) {
                                    AudioTask.DeleteStroke((int) (xx / scaleEraser), (int) (yy / scaleEraser), (int) (ww / scaleEraser), (int) (hh / scaleEraser));
                                }
                                moveCount = 0;
                                deleteCount = 0;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!actionDown) {
                                return;
                            }
                            if (deleteCount > 0) {
                                List<StrokeModel> newStroks = stroke.stream().filter(s -> s.getE() == 0).collect(Collectors.toList());
                                canvasframe.drawStrokes(newStroks);
                                deleteCount = 0;
                            }
                            // When the stroke ends, resetPageStrokes is called for this record and
                            // page. actionDown is then cleared, so later MOVE and UP events are
                            // ignored until the next DOWN.
                            PageStrokeUtil.resetPageStrokes(paintingActivity.getCurrentRecordModel().getRecordId(), page);
                            LogUtils.e(canvasframe.getWidth(), paintingActivity.getCurrentRecordModel().getBookModel().getPageWidth(), paintingActivity.getCurrentRecordModel().getBookModel().getPageHeight() + "//////");
                            actionDown = false;
                            break;
                    }
                    LogUtils.w(xx + "当前矩形xy坐标" + yy + "-w-" + ww + "-h-" + hh);
                    LogUtils.e((int) (xx / scaleEraser), (int) (yy / scaleEraser), (int) ((xx + ww) / scaleEraser), (int) ((yy + hh) / scaleEraser));
                }

                // Both helpers test the same rectangle: point x in [x/scaleEraser,
                // (x+w)/scaleEraser] and y in [y/scaleEraser, (y+h)/scaleEraser]. scaleEraser must
                // already have been set by a DOWN.
                public boolean isPointInEraserCopy(float xCopy, int wCopy, float yCopy, int hCopy, ZBStrokePoint p) {
                    return p.getX() >= xCopy / scaleEraser &&
                            p.getX() <= (xCopy + wCopy) / scaleEraser &&
                            p.getY() >= yCopy / scaleEraser &&
                            p.getY() <= (yCopy + hCopy) / scaleEraser;

                }

                public boolean isPointInEraser(float pointA, int pointB, float pointC, int pointD, ZBStrokePoint p) {
                    return p.getX() >= pointA / scaleEraser &&
                            p.getX() <= (pointA + pointB) / scaleEraser &&
                            p.getY() >= pointC / scaleEraser &&
                            p.getY() <= (pointC + pointD) / scaleEraser;
                }

            });
        }
        return view;
    }


    /**
     * Builds a sticker for a newly added illustration with the current imageScale, adds it to the
     * layer and gives it focus. Stickers loaded in the layout callback do not get focus.
     */
    public void addIllustration(IllustrationModel illustrationModel){
        Sticker sticker = new Sticker(getContext(), illustrationModel, sticker_layout,imageScale);
        sticker_layout.addSticker(sticker);
        sticker.setFocus(true);
    }

    /**
     * Shared by all eraser events of this fragment. deleteCount counts the strokes removed in the
     * current event; moveCount counts MOVE events since the DOWN or the last deletion.
     */
    int moveCount,deleteCount;
}
