/*
 * Keeps in-memory caches keyed by "recordId_pageNum" for a page's strokes, its illustrations with
 * their loaded bitmaps, a rendered page bitmap, and the listeners waiting for that bitmap to
 * change. getPageStrokes and getPageIllustrations fill their caches from storage on first use.
 * getPageImage draws the page's small book image, its illustrations and its visible strokes into
 * one bitmap and caches it. Adding, moving or deleting an illustration writes through
 * IllustrationManager and is mirrored to AudioTask while it is working; resetPageStrokes then
 * drops the page's lists and rebuilds the bitmap if one was cached. A new stroke passed to
 * addPageStroke is drawn straight onto the cached bitmap, and the page's listeners are notified.
 * Audio models use page units multiplied by 80/3.
 */
package com.welraria.zbcloudwrite.pen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.audio2.AudioSticker;
import com.welraria.audio2.AudioStroke;
import com.welraria.audio2.AudioTask;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.IllustrationManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 单页笔迹
 */
public class PageStrokeUtil {
    /**
     * Stroke lists per "recordId_pageNum"; the list returned to callers is the cached object
     * itself.
     */
    private static Map<String, List<StrokeModel>> pageStrokeMap = new HashMap();
    /**
     * Illustration lists per page, each model holding a loaded bitmap or the placeholder image.
     */
    private static Map<String, List<IllustrationModel>> pageIllustrationMap = new HashMap();
    /**
     * Rendered page bitmaps per page, together with the scale used to draw strokes on them.
     */
    private static Map<String, PageImage> pageImageMap = new HashMap();
    /**
     * Listeners per page that updatePageImage calls after drawing a new stroke.
     */
    private static Map<String,List<PageImageChanged>> pageImageChangedMap = new HashMap();

    /**
     * Callback given to getPageImage; it receives the record id and page number of the page that
     * changed.
     */
    public interface PageImageChanged
    {
        void doPageImageChanged(String recordId, int pageNum);
    }



    //获取页面笔迹列表
    public static List<StrokeModel> getPageStrokes(String recordId, int pageNum)
    {
        // On the first call the list comes from StrokeManager, and each stroke's points are
        // replaced with the points parsed from its P path so it can be drawn. Later calls return
        // the same list object.
        if (!pageStrokeMap.containsKey(recordId + "_" + pageNum))
        {
            List<StrokeModel> list = StrokeManager.getPageStroke(recordId, pageNum);
            for (StrokeModel m:list)
            {
                m.getPoints().clear();
                //解析路径点
                m.getPoints().addAll(ZBStrokeUtil.getPoints(m.getP()));
            }
            pageStrokeMap.put(recordId + "_" + pageNum, list);
        }
        return pageStrokeMap.get(recordId + "_" + pageNum);
    }

    public static List<IllustrationModel> getPageIllustrations(String recordId, int pageNum)
    {
        if (!pageIllustrationMap.containsKey(recordId + "_" + pageNum))
        {
            // A null result becomes an empty list so callers can add to it. An illustration whose
            // file does not load gets the nopic placeholder bitmap instead.
            List<IllustrationModel> list = IllustrationManager.getList(recordId, pageNum);
            if (list == null)
            {
                list = new ArrayList<>();
            }
            else
            {
                for (IllustrationModel m : list)
                {
                    Bitmap bitmap = ZBBitmapUtil.getLocalImage(MyApp.IllustrationPath() + "/" + m.getImageName());
                    if (bitmap == null)
                    {
                        bitmap = ((BitmapDrawable) MyApp.getInstance().getDrawable(R.mipmap.nopic)).getBitmap();
                    }
                    m.setImage(bitmap);
                }
            }
            pageIllustrationMap.put(recordId + "_" + pageNum, list);
        }
        return pageIllustrationMap.get(recordId + "_" + pageNum);
    }
    //把插图模型转换为音频贴图模型
    public static List<AudioSticker> getPageIllustrationsForAudio(String recordId, int pageNum)
    {
        List<AudioSticker> list = new ArrayList<>();
        // The page's pictures are loaded from storage when no view has loaded them yet.
        List<IllustrationModel> pList = getPageIllustrations(recordId, pageNum);
        if (pList != null && pList.size() > 0)
        {
            for(IllustrationModel p:pList)
            {
                AudioSticker sticker = new AudioSticker();
                sticker.setId(p.getIllustrationId());
                // Page units are multiplied by 80/3 and truncated, so a width of 30 becomes 800.
                sticker.setW((int)(p.getW() * 80/3.0));
                sticker.setH((int)(p.getH() * 80/3.0));
                sticker.setX((int)(p.getX() * 80/3.0));
                sticker.setY((int)(p.getY() * 80/3.0));
                // Rotation is truncated to a whole number.
                sticker.setR((int)(p.getRotate()));
                sticker.setPN(MyApp.IllustrationPath() + "/" + p.getImageName());
                list.add(sticker);
            }
        }
        return list;
    }


    //添加页面插图
    public static IllustrationModel addIllustration(String recordId, int pageNum, Bitmap bitmap,double pageWidth,double pageHeight)
    {
        //如果超过800,把图片压缩到800
        if (bitmap.getWidth() > 800)
        {
            // Wide images are scaled to a width of 800 with the same aspect ratio, so 1600x1200
            // becomes 800x600. The caller's bitmap is recycled and cannot be used afterwards.
            Bitmap bmp = ZBBitmapUtil.resizeBitmap(bitmap, 800, (int) (bitmap.getHeight() * 1.0 / bitmap.getWidth() * 800.0));
            bitmap.recycle();
            bitmap = bmp;
        }
        //默认设置宽度为整个页面宽度的 50%
        int w = (int) (pageWidth * 0.5);
        // The illustration is centered on the page at half its width. For page 210x297 and an
        // 800x600 image: w=105, h=78, x=52 and y=109, all truncated.
        int h = (int) ((1.0 * w * bitmap.getHeight()) / bitmap.getWidth());
        int x = (int) (((1.0 * pageWidth - w) * 0.5));
        int y = (int) (((1.0 * pageHeight - h) * 0.5));
        IllustrationModel model = IllustrationManager.createImage(bitmap, recordId, pageNum, x, y, w, h, 0);
        // The model's image is reloaded from the stored file, so it holds the saved version rather
        // than the passed bitmap.
        bitmap = ZBBitmapUtil.getLocalImage(MyApp.IllustrationPath() + "/" + model.getImageName());
        model.setImage(bitmap);
        getPageIllustrations(recordId, pageNum).add(model);
        // This drops the cached lists so they reload from storage, and it rebuilds the page bitmap
        // if one was cached.
        resetPageStrokes(model.getRecordId(), model.getPageNum());
        if (AudioTask.getIsWorking())
        {
            String path = MyApp.IllustrationPath() + "/" + model.getImageName();
            // The recording gets the same position and size in the 80/3 scale, with rotation 0.
            AudioTask.AddSticker(model.getIllustrationId(), path, (int) ( x * 80/3.0), (int) (y * 80/3.0), (int) ( w * 80/3.0), (int) (h * 80/3.0), 0);
        }

        return model;
    }
    //删除页面插入
    public static void deleteIllustration(IllustrationModel model)
    {
        if (AudioTask.getIsWorking())
        {
            AudioTask.DeleteSticker(model.getIllustrationId());
        }
        // The cached list is fetched before the stored image is deleted, so the model is still
        // removed from the list that is in memory.
        List<IllustrationModel> list = getPageIllustrations(model.getRecordId(), model.getPageNum());
        IllustrationManager.deleteImage(model.getIllustrationId());
        list.remove(model);
        resetPageStrokes(model.getRecordId(), model.getPageNum());
    }
    //修改页面插图--仅位置信息
    public static void modifyIllustration(IllustrationModel model)
    {
        if (AudioTask.getIsWorking())
        {
            AudioTask.UpdateSticker(model.getIllustrationId(), (int) ( model.getX() * 80/3.0 ), (int) ( model.getY() * 80/3.0 ), (int) ( model.getW() * 80/3.0 ),(int) ( model.getH() * 80/3.0 ), (int) model.getRotate() );
        }
        // Only position, size and rotation are stored; the image itself is unchanged.
        IllustrationManager.changeImage(model.getIllustrationId(), model.getX(), model.getY(), model.getW(), model.getH(), model.getRotate());
        resetPageStrokes(model.getRecordId(), model.getPageNum());
    }
    public static List<AudioStroke> getPageStrokesForAudio(String recordId, int pageNum)
    {
        List<AudioStroke> list = new ArrayList<>();
        // Only strokes whose E value is 0 are passed on, the same filter used when rendering the
        // page.
        List<StrokeModel> mList = getPageStrokes(recordId, pageNum).stream().filter(d->d.getE() == 0).collect(Collectors.toList());
        for(StrokeModel m:mList)
        {
            AudioStroke s = new AudioStroke();
            s.setC(m.getC());
            s.setT(m.getT());
            s.setP(m.getP());
            list.add(s);
        }
        return list;
    }

    //获取页面Bitmap
    public static Bitmap getPageImage(String recordId, int pageNum, PageImageChanged action)
    {
        String key = recordId + "_" + pageNum;
        //如果有修改事件的,存进去
        if (action != null)
        {
            // Each call with a non-null action appends it, so passing the same action twice
            // registers it twice.
            if(!pageImageChangedMap.containsKey(key))
            {
                pageImageChangedMap.put(key,new ArrayList<>());
            }
            pageImageChangedMap.get(key).add(action);
        }
        if (!pageImageMap.containsKey(key))
        {
            RecordModel record = RecordManager.getDetail(recordId);
            if (record != null)
            {
                // The page is built from the "min_" image and its pixel size. If the record or
                // the image is missing, nothing is cached and null is returned.
                Bitmap image = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath() + "/min_" + record.getBookId() + "_" + pageNum + ".png");
                if (image == null) return null;
                // The image is copied into a mutable ARGB_8888 bitmap so that strokes can be drawn
                // onto it later by updatePageImage.
                Bitmap sourceBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                //创建一个容器
                Canvas canvas = new Canvas(sourceBitmap);
                canvas.drawBitmap(image, null, new Rect(0, 0, image.getWidth(), image.getHeight()), null);
                //原图和用的小尺寸的差异,需要以小尺寸为基准
                float imageScale = (float) (image.getWidth() / record.getBookModel().getPageWidth());

                for(IllustrationModel ill:getPageIllustrations(recordId, pageNum))
                {
                    // Each illustration is scaled to its page size in pixels. With w 105, an
                    // 800-wide bitmap and imageScale 2, scaleW is 210/800 = 0.2625.
                    float scaleW = imageScale * ill.getW() / ill.getImage().getWidth();
                    float scaleH = imageScale * ill.getH() / ill.getImage().getHeight();
                    Matrix matrix = new Matrix();
                    // The order matters: scale at the origin, move to the illustration's position,
                    // then rotate around the center of the placed rectangle.
                    matrix.preScale(scaleW, scaleH, 0, 0);
                    // 修改图片的位置
                    matrix.postTranslate(ill.getX() * imageScale, ill.getY() * imageScale);
                    // 修改图片的旋转角度
                    matrix.postRotate(ill.getRotate(), ill.getX() * imageScale + 1.0f * (ill.getW() * imageScale) / 2, ill.getY() * imageScale + (1.0f * (ill.getH() * imageScale) / 2));
                    canvas.drawBitmap(ill.getImage(), matrix, null);
                }
                //添加笔迹数据
                List<StrokeModel> lines = getPageStrokes(recordId, pageNum).stream().filter(d->d.getE() == 0).collect(Collectors.toList());
                //笔迹坐标还需再除以FormChangeSize
                float scaleSize = (float) (1.0 * (image.getWidth() / record.getBookModel().getPageWidth()) / ZBFormUtil.FormChangeSize);
                //添加笔迹
                for (StrokeModel s : lines)
                {
                    // Strokes with no color are skipped. Any exception, such as a bad color string
                    // in Color.parseColor, is logged and only that stroke is skipped.
                    if (TextUtils.isEmpty(s.getC())) continue;
                    try {
                        Paint curPaint = new Paint();
                        curPaint.setAntiAlias(true);// 画笔为抗锯齿
                        curPaint.setStyle(android.graphics.Paint.Style.STROKE);
                        // android:cap 线的交接处折角样式
                        curPaint.setStrokeJoin(Paint.Join.ROUND);// 设置交接处为圆弧
                        curPaint.setStrokeCap(Paint.Cap.ROUND);// 当画笔样式为STROKE或FILL_AND_STROKE时，设置笔刷的图形样式，如圆形样式
                        curPaint.setColor(Color.parseColor(s.getC()));// 画笔颜色
                        curPaint.setStrokeWidth( s.getT() * scaleSize);// 画笔粗细
                        //构建贝塞尔路径
                        Path curPath = ZBStrokeUtil.buildBezierPath(s.getPoints(),scaleSize);
                        if (curPath != null)
                        {
                            canvas.drawPath(curPath, curPaint);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                PageImage p = new PageImage();
                // The stroke scale is stored so that updatePageImage draws new strokes at the same
                // size as this render.
                p.scale = (float) (1.0 * (image.getWidth() / record.getBookModel().getPageWidth()) / ZBFormUtil.FormChangeSize);
                p.setBitmap(sourceBitmap);
                pageImageMap.put(key, p);
            }
        }
        if (pageImageMap.containsKey(key))
        {
            PageImage model = pageImageMap.get(key);
            Log.e("xxx",model.toString());
            // The cached bitmap object itself is returned, so later incremental drawing shows up
            // in bitmaps already handed out.
            return pageImageMap.get(key).getBitmap();
        }
        return null;
    }
    //获取不带笔迹的页面bitmap
    public static Bitmap getPageImageNoStroke(String recordId, int pageNum)
    {
        // Uses the full-size image without the "min_" prefix, draws only the illustrations and
        // caches nothing. The record and the image file must both exist.
        RecordModel record = RecordManager.getDetail(recordId);
        Bitmap image = ZBBitmapUtil.getLocalImage(MyApp.BookImagePath()  + "/" + record.getBookModel().getId() + "_" + pageNum + ".png");
        Bitmap sourceBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        //创建一个容器
        Canvas canvas = new Canvas(sourceBitmap);
        canvas.drawBitmap(image, null, new Rect(0, 0, image.getWidth(), image.getHeight()), null);
        //原图和用的小尺寸的差异,需要以小尺寸为基准
        float imageScale = (float) (image.getWidth() / record.getBookModel().getPageWidth());
        LogUtils.e("imageScale:"+imageScale);
        for(IllustrationModel ill:getPageIllustrations(recordId, pageNum))
        {
            float scaleW = imageScale * ill.getW() / ill.getImage().getWidth();
            float scaleH = imageScale * ill.getH() / ill.getImage().getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(scaleW, scaleH, 0, 0);
            // 修改图片的位置
            matrix.postTranslate(ill.getX() * imageScale, ill.getY() * imageScale);
            // 修改图片的旋转角度
            matrix.postRotate(ill.getRotate(), ill.getX() * imageScale + 1.0f * (ill.getW() * imageScale) / 2, ill.getY() * imageScale + (1.0f * (ill.getH() * imageScale) / 2));
            canvas.drawBitmap(ill.getImage(), matrix, null);
        }
        return sourceBitmap;
    }

    //更新页面笔迹数据(只影响内存)
    public static void resetPageStrokes(String recordId, int pageNum)
    {
        // Both lists are dropped so they reload from storage. A cached page bitmap is rebuilt at
        // once, while a page never rendered stays unrendered. Listeners stay registered but are
        // not called here.
        String key = recordId + "_" + pageNum;
        if (pageStrokeMap.containsKey(key))
        {
            pageStrokeMap.remove(key);
        }
        if (pageIllustrationMap.containsKey(key))
        {
            pageIllustrationMap.remove(key);
        }
        //已缓存的页面图片需要重新生成
        if (pageImageMap.containsKey(key))
        {
            pageImageMap.remove(key);
            PageStrokeUtil.getPageImage(recordId, pageNum, null);
        }
    }

    //更新页面笔迹图片元素
    public static void updatePageImage(StrokeModel stroke)
    {
        // The key is built from the stroke's R and N, in the same "recordId_pageNum" form as the
        // other caches.
        String key = stroke.getR() + "_" + stroke.getN();
        if (pageImageMap.containsKey(key))
        {
            PageImage page = pageImageMap.get(key);
            // Draws in place on the cached bitmap using its stored scale; a page with no cached
            // bitmap is left alone.
            Canvas canvas = new Canvas(page.getBitmap());
            Paint curPaint = new Paint();
            curPaint.setAntiAlias(true);// 画笔为抗锯齿
            curPaint.setStyle(android.graphics.Paint.Style.STROKE);
            // android:cap 线的交接处折角样式
            curPaint.setStrokeJoin(Paint.Join.ROUND);// 设置交接处为圆弧
            curPaint.setStrokeCap(Paint.Cap.ROUND);// 当画笔样式为STROKE或FILL_AND_STROKE时，设置笔刷的图形样式，如圆形样式
            curPaint.setColor(Color.parseColor(stroke.getC()));// 画笔颜色
            curPaint.setStrokeWidth(stroke.getT() * page.scale);// 画笔粗细
            curPaint.setDither(true);
            //构建贝塞尔路径
            Path curPath = ZBStrokeUtil.buildBezierPath(stroke.getPoints(), page.scale);
            if (curPath != null)
            {
                canvas.drawPath(curPath, curPaint);
            }
            //通知页面图片已变化
            if (pageImageChangedMap.containsKey(key))
            {
                // Each listener's exception is caught so it cannot stop the others from being
                // notified.
                for(PageImageChanged event:pageImageChangedMap.get(key))
                {
                    if(event != null)
                    {
                        try {
                            event.doPageImageChanged(stroke.getR(), stroke.getN());
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //增加一个笔迹
    public static void addPageStroke(StrokeModel stroke)
    {
        // A stroke with an empty point list gets its points parsed from its P path before it is
        // drawn.
        if (stroke.getPoints() == null || stroke.getPoints().size() == 0)
        {
            stroke.getPoints().addAll(ZBStrokeUtil.getPoints(stroke.getP()));
        }
        // A page not loaded yet reads the stroke from storage when it loads, so only a loaded
        // list takes it here.
        if (pageStrokeMap.containsKey(stroke.getR() + "_" + stroke.getN()))
        {
            pageStrokeMap.get(stroke.getR() + "_" + stroke.getN()).add(stroke);
        }
        // The stroke is drawn and listeners are notified whenever the page bitmap is cached, even
        // if the stroke list is not loaded.
        updatePageImage(stroke);
    }

    //增加多个笔迹，不监听
    private static void addPageStrokes(String recordId, int pageNum, List<StrokeModel> strokes)
    {
        // Loads the page list if needed and appends the strokes without drawing them or notifying
        // listeners.
        getPageStrokes(recordId, pageNum).addAll(strokes);
    }

    //手动创建一个笔迹
    public static StrokeModel createEmptyStroke(String recordId, int pageNum)
    {
        StrokeModel model = StrokeManager.createEmptyStroke();
        List<StrokeModel> mList = getPageStrokes(recordId, pageNum).stream().filter(d->d.getE() == 0).collect(Collectors.toList());
        // getPageStrokes on the line before loads the page list, so the new empty stroke is
        // appended to the cached list. It is not drawn on the page bitmap.
        if (pageStrokeMap.containsKey(recordId + "_" + pageNum))
        {
            pageStrokeMap.get(recordId + "_" + pageNum).add(model);
        }
        return model;
    }

    /**
     * Cached page bitmap plus the factor that turns stroke coordinates and widths into pixels on
     * that bitmap.
     */
    private static class PageImage
    {
        //页面图片
        Bitmap bitmap;
        //页面图片和字典坐标比重
        float scale;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
