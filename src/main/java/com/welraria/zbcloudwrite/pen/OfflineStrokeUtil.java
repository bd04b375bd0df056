/*
 * Turns pen coordinate events read back from the pen's offline memory into saved stroke records,
 * one per pen-down to pen-up cycle, using static state shared across calls. beginOfflineStrokeWork
 * must run first: it resets the page, book and stroke state and sets the starting pen color and
 * size. doPenCoordinateInfo is then fed each event in order, and finishOfflineStrokeWork clears
 * the working flag and tells the offline stroke screen, if one is registered, that the work is
 * done. On a move the page address is resolved to a book, which is kept only if it has records. A
 * stroke whose first move lands inside a media button on that page is dropped; otherwise the
 * points build up into one stroke that is saved on pen-up.
 */
package com.welraria.zbcloudwrite.pen;

import android.util.Log;

import com.tstudy.blepenlib.data.CoordinateInfo;
import com.welraria.common.ZBFormUtil;
import com.welraria.common.ZBStrokePoint;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;
import com.welraria.functionkey.ZBSpecialPageUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.BookActionManager;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMediaManager;
import com.welraria.zbcloudwrite.business.OfflineStrokeManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.BookActionModel;
import com.welraria.zbcloudwrite.model.BookMediaModel;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.OfflineStrokeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 离线笔迹util
 */
public class OfflineStrokeUtil {
    //是否正在进行离线笔迹任务
    private static boolean _isOfflineDataWorking = false;
    //笔颜色
    private static String penColor = "#000000";
    //笔粗细
    private static int penSize = 10;

    /**
     * Page address of the last move that reached the book lookup; the book, page number, actions
     * and media below belong to this page.
     */
    private static String currentPageAddress;
    private static BookModel currentBook;
    private static List<BookActionModel> currentBookAction;
    private static List<BookMediaModel> currentBookMedia;
    private static Integer currentPageNum;

    /**
     * Stroke being built for the current pen-down; it is null until the first point is stored.
     */
    private static OfflineStrokeModel offlineStroke;
    //笔尖是否落下
    private static boolean isPenDown = false;
    //是否已经打开过离线笔迹页面
    private static boolean isStartActivity = false;
    //当前笔画是否点中了功能点或音视频按钮
    private static boolean isGetPageFunctionKey = false;

    //是否正在进行离线笔迹任务
    public static boolean isOfflineDataWorking()
    {
        return _isOfflineDataWorking;
    }

    //开始离线笔迹数据任务
    public static void beginOfflineStrokeWork(int _penSize,String _penColor)
    {
        // A second begin while a task is running is ignored, so pen settings and state are not
        // reset in the middle of a task.
        if (_isOfflineDataWorking) return;
        Log.e("离线任务开始","离线任务开始");
        _isOfflineDataWorking = true;
        penSize = _penSize;
        penColor = _penColor;
        // Clearing the page address makes the first move of the task look up its book again.
        currentPageAddress = null;
        currentPageNum = null;
        currentBook = null;
        currentBookAction = null;
        offlineStroke = null;
        isPenDown = false;
        isStartActivity = false;
        isGetPageFunctionKey = false;
    }

    //结束离线笔迹数据任务
    public static void finishOfflineStrokeWork()
    {
        _isOfflineDataWorking = false;
        // The screen is told only if ZBPenManager has one registered; the flag is cleared either
        // way.
        if (ZBPenManager.getOfflineStrokeActivity() != null)
        {
            ZBPenManager.getOfflineStrokeActivity().offlineWorkFinish();
        }
    }

    //处理笔坐标数据
    public static void doPenCoordinateInfo(CoordinateInfo coordinateInfo)
    {
        switch (coordinateInfo.state)
        {
            // Pen contact only resets per-stroke state. No point is stored from the contact event
            // itself, so the first point comes from the first move.
            case 0: //笔尖接触
                isPenDown = true;
                isGetPageFunctionKey = false;
                offlineStroke = null;
                break;
            case 1: //笔尖移动
                // Once a stroke has hit a button, its remaining moves are ignored until pen-up or
                // the next contact clears the flag.
                if (isGetPageFunctionKey) break;
                // Moves on pages that ZBSpecialPageUtil reports as special store no points and do
                // not change the current page.
                if(ZBSpecialPageUtil.IsSpecialPage(coordinateInfo.pageAddress)) break;
                // The book lookup runs only when the address differs from the last one seen, so
                // later moves on the same page reuse the cached book data.
                if (currentPageAddress != coordinateInfo.pageAddress)
                {
                    currentBook = BookManager.isHasPageAddress(coordinateInfo.pageAddress);
                    currentPageAddress = coordinateInfo.pageAddress;
                    if (currentBook != null)
                    {
                        //检查该书是否有笔记
                        List<?> records = RecordManager.getList(currentBook.getId(),0);
                        // A book with no records from RecordManager.getList is treated like an
                        // unknown page, so no stroke is created on it.
                        if (records.size() == 0)
                        {
                            currentBook = null;
                            currentBookAction = null;
                            currentPageNum = null;
                        }
                        else
                        {
                            // The page number inside the book is derived from the book's start
                            // address, its page count and the current address.
                            currentPageNum = ZBFormUtil.GetPageNum(currentBook.getStartPageAddress(),currentBook.getPageCount(),currentPageAddress);
                            //获取所有点读点
                            currentBookAction = BookActionManager.getActionList(currentBook.getId());
                            //获取音视频列表
                            currentBookMedia = BookMediaManager.getMediaList(currentBook.getId());
                        }
                    }
                }

                //先检查音视频按钮
                if (currentBookMedia != null && currentBookMedia.size() > 0)
                {
                    // The hit test runs only before the stroke's first point is stored, so a
                    // stroke that starts outside a button and then crosses one is still recorded.
                    if (offlineStroke == null)
                    {
                        //检测一下落笔位置是否包含在了音视频按钮的位置
                        List<BookMediaModel> uList = currentBookMedia.stream()
                                .filter(b->b.getPageAddress().equals(currentPageAddress)
                                        //左属性小于等于x坐标 并且 顶属性小于等于y坐标 并且 右属性大于x坐标 并且 底属性大于y坐标
                                        && (b.getX() <= coordinateInfo.coordX && b.getY() <= coordinateInfo.coordY && (b.getX() + b.getW()) > coordinateInfo.coordX && (b.getY() + b.getH()) > coordinateInfo.coordY))
                                .collect(Collectors.toList());
                        // The right and bottom edges are exclusive: a button at x 100 with width
                        // 50 covers x 100 to 149, so coordX 150 is a miss.
                        if (uList != null && uList.size() > 0)
                        {
                            isGetPageFunctionKey = true;
                            // Breaking here leaves the switch without storing the point.
                            break;
                        }
                    }
                }
                //判断是否点中了功能点--这里不存进数据库,直接切换笔
                if (currentBookAction != null && currentBookAction.size() > 0)
                {
                    if (offlineStroke == null)
                    {
                        //点中的点读点列表(当前始终为空)
                        List<BookActionModel> uList = new ArrayList<>();
                        if (uList.size() > 0)
                        {
                            switch (ZBFunctionKeyEnum.parse(uList.get(0).getActionType()))
                            {
                                case ColorChange:
                                    // The action parameter becomes the color for later strokes and
                                    // is sent to the pen.
                                    penColor = uList.get(0).getActionParam();
                                    ZBPenManager.penColor(penColor);
                                    break;
                                case ThicknessChange:
                                    if (Integer.parseInt(uList.get(0).getActionParam()) > 0)
                                    {
                                        // Thickness moves in steps of 5 and stays within 5 to 25:
                                        // 10 becomes 15, 22 becomes 25, and lowering 8 gives 5.
                                        penSize = (penSize + 5) >= 25 ? 25 : (penSize + 5);
                                    }
                                    else
                                    {
                                        penSize = (penSize - 5) <= 5 ? 5 : (penSize - 5);
                                    }
                                    ZBPenManager.penSize(penSize);
                                    break;
                                default:
                                    break;
                            }
                            isGetPageFunctionKey = true;
                            break;
                        }
                    }
                }

                // Stops move handling for a stroke that hit a function key in the block above.
                if (isGetPageFunctionKey) break;

                //笔迹生成
                if (isPenDown && currentBook != null && currentPageNum != null)
                {
                    // The stroke is created on its first qualifying move. It takes the current
                    // color, size, book and page number, and that first point is also its start
                    // coordinate.
                    if (offlineStroke == null)
                    {
                        //全局笔迹暂存变量创建
                        offlineStroke = OfflineStrokeManager.createEmptyOfflineStroke();
                        offlineStroke.setC(penColor);
                        offlineStroke.setT(penSize);
                        offlineStroke.setBookId(currentBook.getId());
                        offlineStroke.setN(currentPageNum);
                        offlineStroke.setX1(coordinateInfo.coordX);
                        offlineStroke.setY1(coordinateInfo.coordY);
                    }
                    ZBStrokePoint p = new ZBStrokePoint();
                    p.setX(coordinateInfo.coordX);
                    p.setY(coordinateInfo.coordY);
                    p.setF(coordinateInfo.coordForce);
                    // Each qualifying move appends one point with its pen force.
                    offlineStroke.getPoints().add(p);

                    //打开离线笔迹页面
                    if (!isStartActivity)
                    {
                        //仅当app在前台时
                        if (MyApp.isAppForeground())
                        {
                            // The flag is set before checking for an open screen, so the screen is
                            // requested at most once per task. While the app is in the background,
                            // each later point tries again.
                            isStartActivity = true;
                            if (ZBPenManager.getOfflineStrokeActivity() == null)
                            {
                                AActivityBase.startActivity(OfflineStrokeActivity.class);
                            }
                        }
                    }
                }
                break;
            case 2: //笔尖离开
                isPenDown = false;
                isGetPageFunctionKey = false;
                // A pen-up with no stored points saves nothing.
                if (offlineStroke != null)
                {
                    // The points become an SVG path, and the duration is the current time minus
                    // the stroke's St value. The stroke is cleared only at the next contact.
                    offlineStroke.setP(ZBStrokeUtil.getSvgPointsPath(offlineStroke.getPoints()));
                    offlineStroke.setD(System.currentTimeMillis() - offlineStroke.getSt());
                    OfflineStrokeManager.addOfflineStroke(offlineStroke);
                    Log.e("offlineStroke","offlineStroke增加");
                }
                break;
            default:
                break;
        }
    }
}
