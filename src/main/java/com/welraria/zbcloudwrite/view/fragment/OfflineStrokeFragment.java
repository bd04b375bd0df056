/*
 * Shows one page of a book with its offline pen strokes played back on it. The constructor stores
 * the page, the book and a position index. onCreateView tags the inflated root with that index.
 * onActivityCreated loads the page's background image and label, then waits for the first layout
 * pass. That pass fits a card to the page's aspect ratio inside the measured canvas area and draws
 * the strokes onto a new canvas view there.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.OfflinePageModel;
import com.welraria.zbcloudwrite.util.ZBCanvasFrameOffline;

import java.util.ArrayList;

//离线笔迹播放用
public class OfflineStrokeFragment extends Fragment {

    private BookModel bookModel;

    private OfflinePageModel offlinePageModel;

    private int index;

    View view;

    public OfflineStrokeFragment() {
    }

    /**
     * Only this constructor sets bookModel and offlinePageModel. onActivityCreated fills the page
     * from both, so the no-arg constructor alone leaves the page blank.
     */
    public OfflineStrokeFragment(OfflinePageModel offlinePageModel, BookModel bookModel, int index) {
        this.offlinePageModel = offlinePageModel;
        this.bookModel = bookModel;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offline_stroke, container, false);
        // Stores the position index as the root view's tag; nothing in this class reads it back.
        view.setTag(index);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With either model missing, the page keeps its inflated layout, with no image, label or
        // strokes.
        if (bookModel == null || offlinePageModel == null) {
            return;
        }
        TextView tvPageNum = view.findViewById(R.id.tv_pageNum);

        RelativeLayout rl_canvas = view.findViewById(R.id.rl_canvas);

        ImageView ivBitmap = view.findViewById(R.id.iv_bitmap);
        // The page number comes from the page's address relative to the book's start address and
        // page count. It names the background image file, for example book id 7 and page 12 give
        // "7_12.png" under the book image folder, and it also feeds the page label.
        int pageNum = ZBFormUtil.GetPageNum(bookModel.getStartPageAddress(), bookModel.getPageCount(), offlinePageModel.getPageAddress());
        ivBitmap.setImageBitmap(ZBBitmapUtil.getLocalImage(MyApp.BookImagePath() + "/" + bookModel.getId() + "_" + pageNum + ".png"));
        tvPageNum.setText(BookManager.getPageName(pageNum, bookModel.getPageCount(),bookModel.getHeadPage(), bookModel.getTailPage()));


        // Measured sizes are still zero at this point, so sizing and drawing wait until the canvas
        // area has been laid out.
        rl_canvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ZBCanvasFrameOffline zbCanvasView = new ZBCanvasFrameOffline(getActivity(), bookModel.getPageWidth(), bookModel.getPageHeight());
                RelativeLayout rl_cardView = view.findViewById(R.id.rl_cardView);
                // Unregisters itself at once so the body runs on a single layout pass; later
                // passes would otherwise add another canvas and redraw.
                rl_canvas.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                // Compares space per page unit across and down to find the limiting side. Example:
                // area 1000×300 and page 400×200 give 2.5 against 1.5, so height limits, num is 2
                // and the card becomes 600×300. Otherwise width limits and height follows from
                // width.
                if (rl_canvas.getMeasuredWidth() / bookModel.getPageWidth() > rl_canvas.getMeasuredHeight() / bookModel.getPageHeight()) {
                    double num = bookModel.getPageWidth() / bookModel.getPageHeight();
                    rl_cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (rl_canvas.getMeasuredHeight() * num), rl_canvas.getMeasuredHeight()));
                } else {
                    double num = bookModel.getPageHeight() / bookModel.getPageWidth();
                    rl_cardView.setLayoutParams(new FrameLayout.LayoutParams(rl_canvas.getMeasuredWidth(), (int) (rl_canvas.getMeasuredWidth() * num)));
                }
                rl_cardView.addView(zbCanvasView);
                LogUtils.e("", offlinePageModel.getStrokeList().get(0).getPoints());
                // Hands the canvas a new list holding the page's strokes, so the canvas does not
                // work on the model's own list.
                zbCanvasView.drawStrokes(new ArrayList<>(offlinePageModel.getStrokeList()));
            }
        });

    }
}
