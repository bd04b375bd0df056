/*
 * Imports pen strokes recorded offline into notebook records, then opens the painting screen. The
 * activity registers itself with ZBPenManager when constructed and clears that on finish.
 * offlineWorkFinish loads all stored offline strokes and takes the book of the first one. newWork
 * picks the record automatically when the book has exactly one, or shows a chooser otherwise.
 * doOfflineWork saves that book's strokes into the record, updates the percentage, and repeats for
 * the next remaining book. When none are left it clears the offline data and, 1.5 s later, sets
 * the current record and page and starts painting. Back is refused until then.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.OfflineStrokeManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.OfflineStrokeModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.OfflineStrokeUtil;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.adapter.ChooseRecordAdapter;
import com.welraria.zbcloudwrite.view.adapter.OfflineMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflineStrokeActivity extends AppCompatActivity {
    /**
     * Progress log shown in rv_message; the first entry is rewritten in place by updateMessage.
     */
    List<OfflineMessage> messageList = new ArrayList<>();
    RecordModel lastRecord;
    int lastPageNum;
    OfflineMessageAdapter offlineMessageAdapter;
    List<OfflineStrokeModel> offlineStrokeList = new ArrayList<>();//记录离线笔迹的list
    ChooseRecordAdapter chooseRecordAdapter;
    /**
     * Records offered in the chooser; chooseRecordAdapter.selectedPosition indexes into this list.
     */
    List<RecordModel> selectedRecordModelList = new ArrayList<>();
    TextView tv_progress_bar;//进度条
    /**
     * Set once in offlineWorkFinish, before any stroke is removed, so it remains the denominator
     * for every progress update.
     */
    int totalCount;//总离线笔迹的数量
    /**
     * Starts true and is cleared only after every stroke has been saved.
     */
    boolean isDealing = true;//是否再处理中

    /**
     * Registration happens at construction, before onCreate, and is undone in finish.
     */
    public OfflineStrokeActivity() {
        ZBPenManager.setOfflineStrokeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZBBarHelper.addStatusBarAlpha(this, null,0);
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));//重新设置语言
        setContentView(R.layout.activity_offline_stroke);

        RelativeLayout loopRl = findViewById(R.id.rl_loop);
        ImageView iv = findViewById(R.id.iv_loop_green);
        // Pivoting at 0.5, 0.5 of the view's own size spins the icon in place around its centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //匀速
        rotate.setInterpolator(new LinearInterpolator());
        //从开始到结束8s
        rotate.setDuration(8000);
        //无限循环
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        iv.setAnimation(rotate);


        offlineMessageAdapter = new OfflineMessageAdapter(messageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView rv_message = findViewById(R.id.rv_message);
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setAdapter(offlineMessageAdapter);
        tv_progress_bar = findViewById(R.id.tv_progress_bar);
        tv_progress_bar.setText("0");
        // Added first so that it sits at index 0, the entry updateMessage overwrites with the sync
        // percentage.
        addMessage(new OfflineMessage(0,getString(R.string.are_synchronized_data)));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the choice and redraws the previously selected item so it shows as
                // unchecked.
                int selectedPosition = chooseRecordAdapter.selectedPosition;
                chooseRecordAdapter.selectedPosition = -1;
                chooseRecordAdapter.notifyItemChanged(selectedPosition);
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no record is chosen, so a prompt is shown; otherwise the chosen record
                // receives this book's strokes.
                if(chooseRecordAdapter.selectedPosition == -1){
                    Toast.makeText(OfflineStrokeActivity.this,getString(R.string.select_book),Toast.LENGTH_SHORT).show();
                }else{
                    findViewById(R.id.rl_choose_record).setVisibility(View.GONE);
                    doOfflineWork(selectedRecordModelList.get(chooseRecordAdapter.selectedPosition));
                }
            }
        });

        // When offline data processing is not running, the import step starts at once; otherwise
        // this method does not start it.
        if(!OfflineStrokeUtil.isOfflineDataWorking()){
            offlineWorkFinish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Undoes the registration made in the constructor.
        ZBPenManager.setOfflineStrokeActivity(null);
    }

    public void offlineWorkFinish() {
        // 离线笔迹处理完　1.转换笔迹　2.显示书本列表供选择
        offlineStrokeList.clear();
        offlineStrokeList.addAll(OfflineStrokeManager.getList());// 拿到所有的离线笔迹
        // For example, with 12 stored strokes this logs the found message with 12 between the two
        // strings.
        addMessage(new OfflineMessage(1, getString(R.string.faxian) + offlineStrokeList.size() + getString(R.string.youixao_stroke)));

        totalCount = offlineStrokeList.size();//进度条要用这个做分母


        if (offlineStrokeList.size() > 0) {
            newWork(offlineStrokeList.get(0).getBookId(), offlineStrokeList.get(0).getN());//马上显示选哪个书本
        } else {
            // 没有离线笔迹直接跳转界面
            finish();
        }
    }

    /**
     * 关联书本
     *
     * @param bookId  bookId
     * @param pageNum pageNum
     */
    private void newWork(String bookId, int pageNum) {
        // With exactly one record there is no choice to make, so strokes go straight into it; with
        // none or several, the chooser panel is shown.
        List<RecordModel> list = RecordManager.getList(bookId, 0);
        if (list.size() == 1) {
            doOfflineWork(list.get(0));
        } else {
            findViewById(R.id.rl_choose_record).setVisibility(View.VISIBLE);
            selectedRecordModelList = list;
            chooseRecordAdapter = new ChooseRecordAdapter(list, pageNum);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(FlowManager.getContext(), 2);
            RecyclerView rv_choose_record = findViewById(R.id.rv_choose_record);
            rv_choose_record.setLayoutManager(gridLayoutManager);
            rv_choose_record.setAdapter(chooseRecordAdapter);
            chooseRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Redraws the previously selected item to uncheck it, then marks the tapped
                    // item by setting its checkbox image directly.
                    if (chooseRecordAdapter.selectedPosition != position) {
                        chooseRecordAdapter.notifyItemChanged(chooseRecordAdapter.selectedPosition);
                    }
                    chooseRecordAdapter.selectedPosition = position;
                    ImageView iv_checkbox = view.findViewById(R.id.iv_checkbox);
                    iv_checkbox.setImageResource(R.mipmap.icon_slices);
                }
            });
            chooseRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始关联书中
     *
     * @param selectedRecord selectedRecord
     */
    private void doOfflineWork(RecordModel selectedRecord) {
        // Kept for the delayed jump to the painting screen.
        this.lastRecord = selectedRecord;
        findViewById(R.id.rl_choose_record).setVisibility(View.GONE);
        addMessage(new OfflineMessage(1, getString(R.string.are_synchronized_book) + "：" + selectedRecord.getTitle()));

        // Items are removed during the loop, so i-- keeps the index on the element that shifts
        // into the removed slot. For example, [A, A, B] becomes [A, B] after the first removal,
        // and i goes back to 0 so the second A is processed.
        for (int i = 0; i < offlineStrokeList.size(); i++) {
            OfflineStrokeModel offlineStrokeModel = offlineStrokeList.get(i);
            if (offlineStrokeModel.getBookId().equals(selectedRecord.getBookId())) {
                // 处理离线笔迹 保存笔迹 并且过滤未完成的list
                PageStrokeUtil.addPageStroke(StrokeManager.saveStroke(selectedRecord.getRecordId(), offlineStrokeModel));
                offlineStrokeList.remove(offlineStrokeModel);
                // Multiplying before dividing keeps integer precision: with totalCount 8 and 3
                // strokes left, (8 - 3) * 100 / 8 shows 62. totalCount is non-zero here because a
                // stroke was just found.
                tv_progress_bar.setText("" + (totalCount - offlineStrokeList.size()) * 100 / totalCount);
                // Ends as the page of the last stroke saved for this book, which is the page
                // opened after the import.
                lastPageNum = offlineStrokeModel.getN();
                i--;
            }
        }
        // Any strokes left belong to other books, so the next book's record is chosen the same
        // way.
        if (offlineStrokeList.size() > 0) {
            newWork(offlineStrokeList.get(0).getBookId(), offlineStrokeList.get(0).getN());//马上显示选哪个书本
        } else {
            //全部搞定后将离线笔迹记录表删除所有记录
            addMessage(new OfflineMessage(2, getString(R.string.tongbu_finish)));
            OfflineStrokeManager.clearOfflineData();
            isDealing = false;
            // The 1.5 s delay leaves the finish message visible before the screen switches.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZBPenManager.setCurrentRecord(lastRecord, lastPageNum);

                    // 跳转到绘画界面
                    AActivityBase.startPaintingActivity();

                    finish();
                }
            }, 1500);
        }
    }


    /**
     * 添加消息到消息列表
     *
     * @param message message
     */
    private void addMessage(OfflineMessage message) {
        messageList.add(message);
        offlineMessageAdapter.notifyDataSetChanged();
    }

    /**
     * percent is scaled by 100 and truncated, so 0.456 shows as 45%. An empty log gets no text,
     * but the list is still refreshed.
     */
    public void updateMessage(double percent) {
        if (messageList.size() > 0) {
            messageList.get(0).setMessage(getString(R.string.are_synchronized_data) + ((int) (percent * 100)) + "%");
        }
        offlineMessageAdapter.notifyDataSetChanged();
    }

    public class OfflineMessage {
        // type 0正在离线笔迹 1分析 2完成
        int type;
        String message;

        public int getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public OfflineMessage(int type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    @Override
    public void onBackPressed() {
        // While strokes are still being imported, back shows a message instead of closing the
        // screen.
        if (isDealing) {
            Toast.makeText(this, getString(R.string.tongbu), Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
