/*
 * Lists the audio items of one record, whose id arrives in the "recordId" intent extra. onCreate
 * binds an AudioListAdapter to the public audioModelList, then calls getList. getList fetches the
 * items on a worker thread and copies them into that same list on the UI thread. Pen writing
 * closes the screen when a record id is present.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.common.ZBNetUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.view.adapter.AudioListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频笔迹列表
 */

public class AudioListActivity extends AActivityBase {
    public AudioListActivity() {
        super(MyApp.getInstance().getString(R.string.audio_handwriting));
    }
    String recordId;
    /**
     * The adapter is built on this list instance, so results are copied into it in place rather
     * than assigned as a new list.
     */
    public List<AudioModel> audioModelList = new ArrayList<>();
    public AudioListAdapter audioListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        recordId=getIntent().getStringExtra("recordId");
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        audioListAdapter = new AudioListAdapter(audioModelList, this);
        audioListAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null));
        recyclerview.setAdapter(audioListAdapter);
        audioListAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null));
        audioListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        getList();
    }

    /**
     * 得到音频列表
     */
    public void getList() {
        // Without a network a toast is shown and the list stays empty, so the empty view is
        // displayed.
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<AudioModel> noteBookModelList = RecordManager.getAudioList(recordId);
                    // A null result leaves the current list and adapter unchanged.
                    if (noteBookModelList != null) {
                        AudioListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing, refilling and notifying run in one UI-thread runnable,
                                // so the adapter is notified only after the list holds the full
                                // new result.
                                audioModelList.clear();
                                audioModelList.addAll(noteBookModelList);
                                audioListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doPenEvent(ZBPenEventObject zbPenEventObject) {
        super.doPenEvent(zbPenEventObject);
        switch (zbPenEventObject.getPenEventEnum()) {
            case onPointWrite://笔书写
                // With no record id, pen writing keeps the screen open.
                if (!TextUtils.isEmpty(recordId)) {
                    finish();
                }

                break;
        }
    }
}
