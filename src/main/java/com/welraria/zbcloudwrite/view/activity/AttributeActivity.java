/*
 * Shows the details of the pen manager's current record: cover, title, book name, creation time,
 * most recent stroke, and the counts of written pages, collections, labels, audio items and media.
 * onCreate fills every field once and loads the audio count on a worker thread when a network is
 * present. onResume refreshes only the collection and label counts. The shared onClick opens list
 * screens keyed by the record id, or by the book id for media. The rename icon edits the title,
 * while pen writing or the right title button closes the screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBaseActivity;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BookMediaManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 本子属性(详情)
 */

public class AttributeActivity extends AActivityBase implements View.OnClickListener {
    public AttributeActivity() {
        super(MyApp.getInstance().getString(R.string.note_detail));
    }

    private TextView tv_right;
    private ImageView iv_pic;
    private TextView tv_name;//本子名字
    private TextView tv_type;//本子类型（来源）
    private TextView tv_date;//创建日期

    private TextView tv_recently_written;//最近编写

    private TextView tv_collect;//收藏数量
    private RelativeLayout rl_collect;

    private TextView tv_audio_list;//返回的音频数
    private RelativeLayout rl_audio_list;

    private TextView tv_label;//标记数量
    private RelativeLayout rl_label;

    private TextView tv_multimedia_library;//多媒体库数量
    private RelativeLayout rl_multimedia_library;

    private RelativeLayout rl_date;
    private ImageView iv_rename;
    private RelativeLayout rl_strokelist;


    private UpdateCollectNameDialog updateCollectNameDialog;

    /**
     * Taken from ZBPenManager in onCreate; every count and every navigation extra below reads its
     * ids.
     */
    private RecordModel currentRecordModel;//当前本子


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute);
        initView();
        // On a new instance the field is still null, so the pen manager's current record is used;
        // otherwise it is replaced only when the record ids differ.
        if (currentRecordModel == null || (!currentRecordModel.getRecordId().equals(ZBPenManager.getCurrentRecord().getRecordId()))) {
            currentRecordModel = ZBPenManager.getCurrentRecord();
        }
        // Cover thumbnail path; for example, book id 12 gives BookImagePath() +
        // "/min_12_cover.png".
        ZBBitmapUtil.setBitmapToImageView(MyApp.BookImagePath() + "/min_" + currentRecordModel.getBookModel().getId() + "_cover.png", iv_pic);
        tv_name.setText(currentRecordModel.getTitle());
        click();

        tv_type.setText("" + currentRecordModel.getBookModel().getBookName());
        // Pattern year/month/day hour:minute, used both for the creation time and for the recent
        // stroke's getUt().
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        tv_date.setText(format.format(currentRecordModel.getCreateTime()));

        final StrokeModel recentStroke = StrokeManager.getRecentStroke(currentRecordModel.getRecordId());
        // With no stroke the page label is hidden and the time shows the wu string.
        if (recentStroke == null) {
            findViewById(R.id.tv_recent_page).setVisibility(View.GONE);
            tv_recently_written.setText(getString(R.string.wu));
        } else {
            TextView tv = findViewById(R.id.tv_recent_page);
            tv.setVisibility(View.VISIBLE);
            // The page label is built from the stroke's getN() page number together with the
            // book's page count, head page and tail page.
            tv.setText(BookManager.getPageName(recentStroke.getN(), currentRecordModel.getBookModel().getPageCount(),
                    currentRecordModel.getBookModel().getHeadPage(), currentRecordModel.getBookModel().getTailPage()));
            tv_recently_written.setText(format.format(recentStroke.getUt()));
        }
        findViewById(R.id.rl_recently_written).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works only when a PaintingActivity is open: it is moved to the recent stroke's
                // page, if there is one, and this screen closes; otherwise the click does nothing.
                PaintingActivity paintingActivity = (PaintingActivity) ZBBaseActivity.findActivity(PaintingActivity.class);
                if (paintingActivity != null) {
                    if (recentStroke != null) {
                        paintingActivity.currentPageNum(recentStroke.getN());
                    }
                    finish();
                }
            }
        });

        // Counts the pages that carry strokes, not the strokes themselves.
        List strokeModels = StrokeManager.getStrokePages(currentRecordModel.getRecordId());
        ((TextView) findViewById(R.id.tv_strokelist_count)).setText(strokeModels.size() + "");//有笔迹的页数

        //收藏
        List collectionModels = CollectionManager.queryByRecordIdCollectionList(currentRecordModel.getRecordId());
        // A null collection list is shown as 0.
        if (collectionModels != null) {
            tv_collect.setText("" + collectionModels.size());
        } else {
            tv_collect.setText("0");
        }

        //标记
        List todoModels = LabelManager.getLabelList(currentRecordModel.getRecordId());
        if (todoModels.size() > 0) {
            tv_label.setText("" + todoModels.size());
        } else {
            tv_label.setText("0");
        }

        //音频
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List audioModelList = RecordManager.getAudioList(currentRecordModel.getRecordId());
                    AttributeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null list from RecordManager.getAudioList is shown as
                            // request_failed rather than 0, so a failed fetch is not read as an
                            // empty list.
                            if (audioModelList != null) {
                                tv_audio_list.setText(audioModelList.size() + "");
                            } else {
                                tv_audio_list.setText(R.string.request_failed);
                            }
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }


        //多媒体
        List bookMediaModelList = BookMediaManager.getMediaList(currentRecordModel.getBookId());
        List bookMediaModels1 = BookMediaManager.getMediaListByRelationId(currentRecordModel.getBookId());

        tv_multimedia_library.setText((bookMediaModelList.size() + bookMediaModels1.size()) + "");

    }

    private void click() {
        // The right title button only closes the screen.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        // Collection and label counts are recomputed on every resume, so they are current again
        // after returning from another screen; the other fields keep the values onCreate set.
        super.onResume();
        //收藏
        List collectionModels = CollectionManager.queryByRecordIdCollectionList(currentRecordModel.getRecordId());
        if (collectionModels != null) {
            tv_collect.setText("" + collectionModels.size() );
        } else {
            tv_collect.setText("0");
        }

        //标记
        List todoModels = LabelManager.getLabelList(currentRecordModel.getRecordId());
        if (todoModels.size() > 0) {
            tv_label.setText("" + todoModels.size() );
        } else {
            tv_label.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rename:
                if (updateCollectNameDialog == null) {
                    // Created on first use and reused on later clicks.
                    updateCollectNameDialog = new UpdateCollectNameDialog(this, R.style.DialogStyle, 1, 8, "");
                }
                // The input is reset with null before each show.
                updateCollectNameDialog.setEt_name(null);
                updateCollectNameDialog.show();
                updateCollectNameDialog.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String editContent) {
                        updateCollectNameDialog.dismiss();
                        // The title view changes only when the rename reports success; a failed
                        // rename shows nothing.
                        boolean flag = RecordManager.rename(currentRecordModel.getRecordId(), editContent + "");
                        if (flag) {
                            Toast.makeText(AttributeActivity.this, getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
                            tv_name.setText(editContent);
                        }
                    }

                    @Override
                    public void doCancel() {
                        updateCollectNameDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_audio_list:
                // Each row navigates only when isFastClick returns true. It passes recordId for
                // the audio, collection, label and stroke-list screens, and bookId for media.
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent_collect = new Intent(this, AudioListActivity.class);
                    intent_collect.putExtra("recordId", currentRecordModel.getRecordId());
                    startActivity(intent_collect);
                }
                break;
            case R.id.rl_collect:
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent_collect = new Intent(this, CollectionListActivity.class);
                    intent_collect.putExtra("recordId", currentRecordModel.getRecordId());
                    startActivity(intent_collect);
                }
                break;
            case R.id.rl_label:
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent_label = new Intent(this, LabelListActivity.class);
                    intent_label.putExtra("recordId", currentRecordModel.getRecordId());
                    startActivity(intent_label);
                }
                break;
            case R.id.rl_multimedia_library:
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent_media = new Intent(this, MultimediaActivity.class);
                    intent_media.putExtra("bookId", currentRecordModel.getBookId());
                    LogUtils.e("bookId", currentRecordModel.getBookId());
                    startActivity(intent_media);
                }
                break;
            case R.id.rl_strokelist:
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent = new Intent(this, StrokeListActivity.class);
                    intent.putExtra("recordId", currentRecordModel.getRecordId());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Every clickable row registers this activity as its listener, and onClick routes by view
        // id; the right title button gets its own listener in click().
        tv_right = findViewById(R.id.tv_right);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_rename = findViewById(R.id.iv_rename);
        iv_rename.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rl_date = findViewById(R.id.rl_date);

        tv_recently_written = (TextView) findViewById(R.id.tv_recently_written);

        tv_collect = (TextView) findViewById(R.id.tv_collect);
        rl_collect = findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);

        tv_label = (TextView) findViewById(R.id.tv_label);
        rl_label = findViewById(R.id.rl_label);
        rl_label.setOnClickListener(this);

        tv_multimedia_library = (TextView) findViewById(R.id.tv_multimedia_library);
        rl_multimedia_library = findViewById(R.id.rl_multimedia_library);
        rl_multimedia_library.setOnClickListener(this);

        rl_strokelist = findViewById(R.id.rl_strokelist);
        rl_strokelist.setOnClickListener(this);

        tv_audio_list = (TextView) findViewById(R.id.tv_audio_list);
        rl_audio_list = findViewById(R.id.rl_audio_list);
        rl_audio_list.setOnClickListener(this);
    }


    @Override
    public void doPenEvent(ZBPenEventObject zbPenEventObject) {
        // Base handling runs first; pen writing then closes this screen.
        super.doPenEvent(zbPenEventObject);
        switch (zbPenEventObject.getPenEventEnum()) {
            case onPointWrite://笔书写
                finish();
                break;
        }
    }
}
