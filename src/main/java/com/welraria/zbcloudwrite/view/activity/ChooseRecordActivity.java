/*
 * Asks the user which record of a book to write into for a given page. It lists the book's records
 * in a two-column grid and keeps a single selection in the adapter's selectedPosition. On confirm
 * it makes that record current in ZBPenManager and opens the painting screen. The instance
 * registers itself with ZBPenManager from its constructor, cancel removes that registration, and
 * refresh changes the page the items show. Each finish, including confirm, cancel and back, also
 * resets ZBPenManager's current page address.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.adapter.ChooseRecordAdapter;

import java.util.List;

public class ChooseRecordActivity extends AppCompatActivity {

    private List<RecordModel> recordModelList;
    private int pageNum;//页码

    ChooseRecordAdapter adapter;
    public ChooseRecordActivity() {
        // Registers with ZBPenManager at construction, before onCreate runs; cancle removes the
        // registration.
        ZBPenManager.setChooseRecordActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooserecord);
        ZBBarHelper.setStatusBar(this, Color.WHITE);
        RecyclerView recycleview = findViewById(R.id.recycleview);

        Bundle extras = getIntent().getExtras();
        // Loads the records for the book named by the "bookId" extra.
        recordModelList = RecordManager.getList(extras.getString("bookId"),0);
        Log.e("xxxx_pageNum", getIntent().getIntExtra("pageNum",1)+"");
        // The page is handed to the adapter and, on confirm, to setCurrentRecord together with the
        // chosen record.
        pageNum = extras.getInt("pageNum");
        adapter = new ChooseRecordAdapter(recordModelList,pageNum);
        recycleview.setLayoutManager(new GridLayoutManager(FlowManager.getContext(),2));
        recycleview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps a single selection: the previously selected item is rebound so its
                // checkbox clears, then the tapped view's checkbox is set directly. For example,
                // with item 1 selected, tapping item 3 rebinds item 1 and marks item 3; tapping
                // item 3 again skips the rebind.
                if(ChooseRecordActivity.this.adapter.selectedPosition != position){
                    ChooseRecordActivity.this.adapter.notifyItemChanged(ChooseRecordActivity.this.adapter.selectedPosition);
                }
                ChooseRecordActivity.this.adapter.selectedPosition = position;
                ((ImageView)view.findViewById(R.id.iv_checkbox)).setImageResource(R.mipmap.icon_slices);
            }
        });
        adapter.notifyDataSetChanged();

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectedPosition of -1 means nothing has been picked yet, so confirm only
                // shows a toast.
                if(adapter.selectedPosition == -1) {
                    Toast.makeText(ChooseRecordActivity.this,getString(R.string.select_book),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The record is made current before this screen finishes and the painting screen
                // starts.
                ZBPenManager.setCurrentRecord(recordModelList.get(adapter.selectedPosition), pageNum);
                ChooseRecordActivity.this.finish();
                AActivityBase.startPaintingActivity();
            }
        });
    }

    public void cancle() {
        // Drops this screen's registration and the current record, so no record stays selected
        // after leaving without choosing.
        ZBPenManager.setChooseRecordActivity(null);
        ZBPenManager.setCurrentRecord(null);
        ChooseRecordActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; cancle then clears the manager state.
        super.onBackPressed();
        cancle();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit path, after the activity has been marked as finishing.
        ZBPenManager.resetCurrentPageAddress();
    }
    public void refresh(int pageNum){
        this.pageNum = pageNum;
        // Items are rebound only when the page actually changes. For example, refresh(5) while
        // showing page 5 does nothing, while refresh(6) rebinds every item so each one reflects
        // page 6.
        if (adapter.pageNum != pageNum) {
            adapter.pageNum = pageNum;
            adapter.notifyItemRangeChanged(0, recordModelList.size());
        }
    }
}
