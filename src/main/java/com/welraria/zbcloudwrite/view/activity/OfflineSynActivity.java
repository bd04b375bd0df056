/*
 * Shows progress while offline stroke data is read from the pen, then hands off to the book list
 * or the painting screen. The public update methods post text changes to the UI thread, so they
 * can be called from any thread. offlineWorkFinish reloads the stored strokes and opens
 * OfflineBookActivity when any exist. newWork and doOfflineWork sync one book at a time. A book
 * with one record is synced directly; otherwise a record chooser is shown. Once offlineStrokeList
 * is empty, stored offline data is cleared and the painting screen opens after 1.5 s for the last
 * record and page.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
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
import com.welraria.zbcloudwrite.pen.PenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.adapter.ChooseRecordAdapter;
import com.welraria.zbcloudwrite.view.adapter.OfflineMessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress screen for offline stroke data read from the pen. It registers with PenManager when it
 * is constructed and unregisters in finish, or in onDestroy if it is still the registered one.
 */
public class OfflineSynActivity extends AppCompatActivity {
    OfflineMessageAdapter offlineMessageAdapter;
    List<OfflineMessage> messageList = new ArrayList<>();
    /**
     * The stored offline strokes still to be synced. doOfflineWork removes each stroke once it has
     * been saved.
     */
    List<OfflineStrokeModel> offlineStrokeList = new ArrayList<>();
    TextView tv_progress_bar;
    /**
     * Set to the page of the last stroke saved in doOfflineWork and passed to
     * PenManager.setCurrentRecord with lastRecord.
     */
    int lastPageNum;//本页码
    ChooseRecordAdapter chooseRecordAdapter;
    List<RecordModel> selectedRecordModelList = new ArrayList<>();
    RecordModel lastRecord;
    /**
     * Set to false once every stroke has been saved and the offline data cleared.
     */
    boolean isDealing = true;
    /**
     * Starts at 100, so a first update that also works out to 100 is dropped. For example, i = 3
     * and count = 4 give 75, which differs, so 75 is shown.
     */
    int currentProcess = 100;
    /**
     * Holds the most recently constructed instance; onDestroy compares against it before
     * unregistering.
     */
    private static OfflineSynActivity registeredInstance;

    /**
     * Registration happens at construction, before onCreate, so PenManager can reach the instance
     * before its views exist.
     */
    public OfflineSynActivity() {
        PenManager.setOfflineSynActivity(this);
        registeredInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when no newer instance has registered since, so destroying an old
        // screen leaves a newer one registered.
        if (registeredInstance == this) {
            registeredInstance = null;
            PenManager.setOfflineSynActivity(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZBBarHelper.addStatusBarAlpha(this, null, 0);
        //语言不随系统变化
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        setContentView(R.layout.activity_offline_syn);
        RelativeLayout rl_loop = findViewById(R.id.rl_loop);
        ImageView iv_loop_green = findViewById(R.id.iv_loop_green);
        // Spins the loop image about its own centre, one full turn every 8 s, without end.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置插值器
        rotate.setInterpolator(new LinearInterpolator());
        //设置动画时长ms
        rotate.setDuration(8000);
        //设置永久重复
        rotate.setRepeatCount(Animation.INFINITE);
        //设置结束后是否停留在动画结束的位置
        rotate.setFillAfter(true);
        iv_loop_green.setAnimation(rotate);
        offlineMessageAdapter = new OfflineMessageAdapter(messageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView rv_message = findViewById(R.id.rv_message);
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setAdapter(offlineMessageAdapter);
        tv_progress_bar = findViewById(R.id.tv_progress_bar);
        tv_progress_bar.setText("0");
        LogUtils.e("1111111111111111111111111111111111111111111111");
        LogUtils.e(OfflineStrokeUtil.isOfflineDataWorking());
        // If no offline read is running and nothing is stored, the screen closes at once. If
        // strokes are stored, it stays open.
        if (!OfflineStrokeUtil.isOfflineDataWorking()) {
            List<OfflineStrokeModel> offlineStrokeModelList = OfflineStrokeManager.getList();
            LogUtils.e(offlineStrokeModelList.size(),OfflineStrokeUtil.isOfflineDataWorking());
            if(offlineStrokeModelList.size()>0){
            }else{
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a read is running, back closes the screen only when nothing is stored, and it
        // resets the working flag first. Otherwise it shows a toast.
        if(OfflineStrokeUtil.isOfflineDataWorking()){
            List<OfflineStrokeModel> offlineStrokeModelList = OfflineStrokeManager.getList();
            LogUtils.e(offlineStrokeModelList.size(),!OfflineStrokeUtil.isOfflineDataWorking());
            if(offlineStrokeModelList.size()<=0){
                OfflineStrokeUtil.set_isOfflineDataWorking(false);
                finish();
            }else{
                AActivityBase.showToast(getString(R.string.are_synchronized));
            }
        }else{
            finish();
        }
    }

    /**
     * The list is changed on the calling thread; only the adapter refresh is posted to the UI
     * thread.
     */
    private void addMessage(OfflineMessage showMessage){
        messageList.add(showMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                offlineMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    public void updateMessage(int offlineCount, int offlineProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rounded percentage. For example, 1 of 3 gives 33.33 and shows 33. A count of 0
                // with progress 0 gives NaN, which rounds to 0.
                tv_progress_bar.setText("" + Math.round(offlineProgress * 100.0 / offlineCount));
                LogUtils.e("" + Math.round(offlineProgress * 100.0 / offlineCount));
            }
        });
    }

    public void updateProcess(int i, int offlineCount) {
        // Integer division truncates, so 2 of 3 gives 66. A count of 0 throws ArithmeticException.
        int progress = i * 100 / offlineCount;
        if(currentProcess!=progress){
            currentProcess = progress;
        }else{
            return;
        }
        // The text view is null until onCreate runs, so updates that arrive before then are
        // dropped after currentProcess has been stored.
        if(tv_progress_bar==null){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_progress_bar.setText(currentProcess + "");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Clears PenManager's reference every time, whichever instance is registered.
        PenManager.setOfflineSynActivity(null);
    }

    public class OfflineMessage{
        int type; //1:开始，2：结束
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
        public OfflineMessage(int type,String startMessage) {
            this.type = type;
            this.message = startMessage;
        }
    }

    int totalCount;
    public void offlineWorkFinish() {
        offlineStrokeList.clear();
        offlineStrokeList.addAll(OfflineStrokeManager.getList());
        LogUtils.e(offlineStrokeList.size()+"---");
        // The message puts the stroke count between two string resources.
        addMessage(new OfflineMessage(1,getString(R.string.faxian)+offlineStrokeList.size()+getString(R.string.youixao_stroke)));
        totalCount = offlineStrokeList.size();
        // The screen closes either way; the book list opens only when stored strokes exist.
        if(offlineStrokeList.size()>0){
            AActivityBase.startActivity(OfflineBookActivity.class);
            finish();
            return;
        }else{
            finish();
            return;
        }
    }

    private void newWork(String bookId, int n) {
        List<RecordModel> recordModelList = RecordManager.getList(bookId, 0);
        // One record means its strokes sync at once; otherwise the user picks a record from the
        // chooser.
        if (recordModelList.size() == 1) {
            doOfflineWork(recordModelList.get(0));
        } else {
            selectedRecordModelList = recordModelList;
            chooseRecordAdapter = new ChooseRecordAdapter(selectedRecordModelList, n);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(FlowManager.getContext(), 2);
            RecyclerView rv_choose_record = (RecyclerView) OfflineSynActivity.this.findViewById(R.id.rv_choose_record);
            chooseRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Redraws the previously selected item so it loses its mark, then marks the
                    // tapped one.
                    if (chooseRecordAdapter.selectedPosition != position)
                        chooseRecordAdapter.notifyItemChanged(chooseRecordAdapter.selectedPosition);
                    chooseRecordAdapter.selectedPosition = position;
                    ((ImageView) view.findViewById(R.id.iv_checkbox)).setImageResource(R.mipmap.icon_slices);
                }
            });
            // The chooser's views are set up on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rl_choose_record).setVisibility(View.VISIBLE);
                    rv_choose_record.setLayoutManager(gridLayoutManager);
                    rv_choose_record.setAdapter(chooseRecordAdapter);
                    chooseRecordAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    private void doOfflineWork(RecordModel recordModel) {
        lastRecord = recordModel;
        findViewById(R.id.rl_choose_record).setVisibility(View.GONE);
        addMessage(new OfflineMessage(1,getString(R.string.are_synchronized_book)+"："+ recordModel.getTitle()));
        OfflineStrokeModel item;
        for (int j = 0; j < offlineStrokeList.size(); j++) {
            item = offlineStrokeList.get(j);
            if (!item.getBookId().equals(recordModel.getBookId())) continue;
            PageStrokeUtil.addPageStroke(StrokeManager.saveStroke(recordModel.getRecordId(), item));
            // Removing shifts the next stroke into index j, and j-- makes the loop read it. For
            // example, with [a1, a2, b] and book a, both a strokes are saved and then b is
            // checked.
            offlineStrokeList.remove(item);
            j--;
            lastPageNum = item.getN();
        }
        // The next book to sync comes from the first stroke left in the list.
        if (offlineStrokeList.size() > 0) {
            item = offlineStrokeList.get(0);
            newWork(item.getBookId(), item.getN());
        } else {
            addMessage(new OfflineMessage(2,getString(R.string.are_synchronized)));
            // Clears the stored offline strokes once every one has been saved.
            OfflineStrokeManager.clearOfflineData();
            isDealing = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Waits 1500 ms so the final message stays visible before the painting screen
                    // opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PenManager.setCurrentRecord(lastRecord, lastPageNum);
                            AActivityBase.startPaintingActivity();
                            finish();
                        }
                    },1500);
                }
            });
        }
    }
}
