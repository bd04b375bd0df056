/*
 * Lists the books that have offline pen strokes waiting and writes those strokes into each book's
 * record. On each resume, getOfflineData reads records and offline stroke searches on a background
 * thread and keeps the searches whose book id matches a record. It decodes each stroke's points,
 * then on the UI thread swaps the result into offlineStrokeSearches, builds the grid and runs
 * quickSync. quickSync and the button handler call synOneRecord for every listed book that has
 * exactly one record. synOneRecord saves the strokes, drops the book from the list and deletes its
 * stored offline strokes by page on a worker thread. finish tells HomeActivity whether any books
 * are left.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.common.ZBStrokeUtil;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.OfflineStrokeManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;
import com.welraria.zbcloudwrite.model.OfflineStrokeSearchModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.util.AutoRecyclerView;
import com.welraria.zbcloudwrite.view.adapter.OfflineBookAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OfflineBookActivity extends AActivityBase {

    private RelativeLayout topTitle;
    private TextView tvBarTitle;
    private TextView tvRight;
    private ImageView ivBack;
    private AutoRecyclerView recyclerView;
    private OfflineBookAdapter offlineBookAdapter;
    /**
     * The one list the adapter shows and the sync loops drain; it is also the lock object for
     * those loops. getOfflineData replaces its contents, never the reference, so a held adapter
     * keeps seeing it.
     */
    private List<OfflineStrokeSearchModel> offlineStrokeSearches = new ArrayList<>();
    /**
     * Filled on the background thread; it can hold the same search more than once when several
     * records share a book id.
     */
    List<OfflineStrokeSearchModel> mStrokeSearches;
    private DialogLoading dialogLoading;
    private Button butQuickSync;


    public OfflineBookActivity() {
        super(MyApp.getInstance().getString(R.string.offline_stroke_syn));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_book);
        initView();
        butQuickSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing listed the click does nothing and the screen stays open.
                if (offlineStrokeSearches.size() == 0) {
                    return;
                }
                synchronized (offlineStrokeSearches) {
                    // Walks backwards because synOneRecord removes entries from this list. The
                    // removed entry is the one findAny picks for the book id, not always index i,
                    // so the bound is checked again before get.
                    for (int i = offlineStrokeSearches.size() - 1; i >= 0; i--) {
                        if (i < offlineStrokeSearches.size()) {
                            OfflineStrokeSearchModel offlineStrokeSearch = offlineStrokeSearches.get(i);
                            BookModel bookModel = BookManager.getDetail(offlineStrokeSearch.getBookId());
                            if (bookModel != null) {
                                LogUtils.e("bookmodel!=null");
                                List<RecordModel> recordList = RecordManager.getList(bookModel.getId(), 0);
                                // Books with no record or several records stay listed; the user
                                // opens them by tapping the item.
                                if (recordList.size() == 1) {
                                    LogUtils.e("recordlist==1");
                                    synOneRecord(bookModel, recordList.get(0), offlineStrokeSearch.getStrokeList());
                                }
                            }
                        }
                    }
                    // Closes the screen only when every listed book has been synced.
                    if (offlineStrokeSearches.size() == 0) {
                        OfflineBookActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Same loop as the button handler but without the closing check; it runs after every load, so
     * single-record books sync without a tap. Closing is left to synOneRecord's UI callback.
     */
    private void quickSync() {
        if (offlineStrokeSearches.size() == 0) {
            return;
        }
        synchronized (offlineStrokeSearches) {
            for (int i = offlineStrokeSearches.size() - 1; i >= 0; i--) {
                if (i < offlineStrokeSearches.size()) {
                    OfflineStrokeSearchModel offlineStrokeSearch = offlineStrokeSearches.get(i);
                    BookModel bookModel = BookManager.getDetail(offlineStrokeSearch.getBookId());
                    if (bookModel != null) {
                        LogUtils.e("bookmodel!=null");
                        List<RecordModel> recordList = RecordManager.getList(bookModel.getId(), 0);
                        if (recordList.size() == 1) {
                            LogUtils.e("recordlist==1");
                            synOneRecord(bookModel, recordList.get(0), offlineStrokeSearch.getStrokeList());
                        }
                    }
                }
            }
        }
    }

    /**
     * 只有一个记录同步
     */
    private void synOneRecord(BookModel bookModel, RecordModel recordModel, List<OfflineStrokeModel> strokeList) {
        // Quick sync can call this several times in a row, so any dialog from an earlier call is
        // dismissed before a new one is shown.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
        dialogLoading = new DialogLoading(this, R.style.dialog_style);
        dialogLoading.show();
        for (int j = 0; j < strokeList.size(); j++) {
            OfflineStrokeModel offlineStroke = strokeList.get(j);
            // Only strokes whose book id equals the record's book id are saved and added to page
            // strokes.
            if (offlineStroke.getBookId().equals(recordModel.getBookId())) {
                StrokeModel strokeModel = StrokeManager.saveStroke(recordModel.getRecordId(), offlineStroke);
                LogUtils.e(strokeModel.getN());
                PageStrokeUtil.addPageStroke(strokeModel);
            }
        }

        // Distinct page addresses are taken from the whole strokeList, not only the saved strokes.
        // For example, five strokes on pages A, A, B, B, B give [A, B].
        List<String> collect1 = strokeList.stream().map(OfflineStrokeModel::getPageAddress).distinct().collect(Collectors.toList());
        // The stored offline strokes are deleted page by page on a worker thread. The dialog is
        // dismissed only after that, back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (collect1 != null && collect1.size() > 0) {
                    LogUtils.e(collect1.size());
                    for (int i = 0; i < collect1.size(); i++) {
                        OfflineStrokeManager.offlineStrokeRemove(bookModel.getId(), collect1.get(i));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                                dialogLoading = null;
                            }
                            // The quick sync button may have closed the screen already.
                            if (offlineStrokeSearches.size() == 0 && !isFinishing()) {
                                finish();
                            }
                        }
                    });
                }
            }
        }).start();

        // The entry is removed on the calling thread before the worker ends. So after a quick sync
        // of two books, both callbacks see an empty list and the first one to run closes the
        // screen.
        OfflineStrokeSearchModel offlineStrokeSearchModel = offlineStrokeSearches.stream().filter(offlineStroke -> offlineStroke.getBookId().equals(bookModel.getId())).findAny().orElse(null);
        offlineStrokeSearches.remove(offlineStrokeSearchModel);
        offlineBookAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on every resume, so returning from OfflineStrokeActivity reloads the list from storage.
     */
    private void getOfflineData() {
        mStrokeSearches = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecordModel> recordModels = RecordManager.getListInvertedOrder("", 0);
                List<OfflineStrokeSearchModel> offlineStrokeSearchModels =
                        OfflineStrokeManager.offlineStrokeSearch();
                for (int i = 0; i < recordModels.size(); i++) {
                    for (int i1 = 0; i1 < offlineStrokeSearchModels.size(); i1++) {
                        // A search is added once for each record with the same book id. A book
                        // with two records is added twice, and the distinct below removes the
                        // repeat.
                        if (recordModels.get(i).getBookId().equals(offlineStrokeSearchModels.get(i1).getBookId())) {
                            mStrokeSearches.add(offlineStrokeSearchModels.get(i1));
                        }
                    }
                }
                if (mStrokeSearches != null) {
                    // Drop the repeats that the nested loop produced, according to the model's
                    // equals. The shown list is swapped on the UI thread, which the adapter and
                    // the quick sync read it on.
                    List<OfflineStrokeSearchModel> found = mStrokeSearches.stream().distinct().collect(Collectors.toList());
                    for (OfflineStrokeSearchModel offlineStrokeSearch : found) {
                        if (offlineStrokeSearch.getStrokeList() != null && offlineStrokeSearch.getStrokeList().size() > 0) {
                            for (OfflineStrokeModel offlineStrokeModel : offlineStrokeSearch.getStrokeList()) {
                                // Raw point data is decoded into points here, off the UI thread,
                                // before the adapter draws it.
                                offlineStrokeModel.setPoints(ZBStrokeUtil.getPoints(offlineStrokeModel.getP()));
                            }
                        }

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            offlineStrokeSearches.clear();
                            offlineStrokeSearches.addAll(found);
                            // When no book matched, the screen closes without building the
                            // adapter.
                            if (offlineStrokeSearches.size() <= 0) {
                                OfflineBookActivity.this.finish();
                                return;
                            }
                            // A new adapter is built on every load, each over the same list
                            // instance.
                            offlineBookAdapter = new OfflineBookAdapter(offlineStrokeSearches, OfflineBookActivity.this);
                            View emptyView = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.layout_empty, null, false);
                            offlineBookAdapter.setEmptyView(emptyView);
                            recyclerView.setLayoutManager(new GridLayoutManager(ZBBaseActivity.getTopActivity(), 3));
                            recyclerView.setAdapter(offlineBookAdapter);
                            offlineBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Opens the book's stroke screen with the BookModel as a
                                    // Serializable extra; nothing happens when the book has no
                                    // detail.
                                    OfflineStrokeSearchModel item = (OfflineStrokeSearchModel) adapter.getItem(position);
                                    BookModel bookModel = BookManager.getDetail(item.getBookId());
                                    if (bookModel != null) {
                                        Intent intent = new Intent(OfflineBookActivity.this, OfflineStrokeActivity.class);
                                        intent.putExtra("bookModel", (Serializable) bookModel);
                                        startActivity(intent);
                                    }
                                }
                            });
                            quickSync();
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getOfflineData();
    }

    private void initView() {
        topTitle = (RelativeLayout) findViewById(R.id.top_title);
        tvBarTitle = (TextView) findViewById(R.id.tv_bar_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (AutoRecyclerView) findViewById(R.id.recycler_view);
        butQuickSync = (Button) findViewById(R.id.but_quick_sync);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OfflineStrokeSearchModel> getOfflineStrokeSearches() {
        return offlineStrokeSearches;
    }

    @Override
    public void finish() {
        super.finish();
        // finishSync(true) means books are still unsynced and false means all were synced. The
        // list is never null here, so one of the two calls is always made.
        HomeActivity homeActivity = (HomeActivity) AActivityBase.findActivity(HomeActivity.class);
        if (getOfflineStrokeSearches() != null) {
            if (getOfflineStrokeSearches().size() > 0) {
                homeActivity.finishSync(true);
            } else {
                homeActivity.finishSync(false);
            }
        }
    }
}
