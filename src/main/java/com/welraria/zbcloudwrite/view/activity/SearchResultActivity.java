/*
 * Shows the labels matching a search term and lets the user search again on the same screen. The
 * term arrives as the "searchResult" intent extra and is put in the box. It is then passed to
 * queryByName, which refills the adapter's list in place from LabelManager.searchLabelList. Later
 * searches from the button rerun queryByName and do not touch the saved search history.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.view.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends AActivityBase {


    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_search;
    private RecyclerView recycleview;
    /**
     * Backing list shared with searchResultAdapter. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the current results.
     */
    private List<LabelModel> list;
    private SearchResultAdapter searchResultAdapter;
    private String searchResult;
    private RelativeLayout rl_back;

    public SearchResultActivity() {
        super("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        // click() only registers listeners, so calling it before list and the adapter exist works:
        // the handlers that use them run after onCreate returns.
        click();
        Intent intent = getIntent();
        searchResult = intent.getStringExtra("searchResult");
        et_search.setText(searchResult);
        list = new ArrayList<>();
        searchResultAdapter = new SearchResultAdapter(list,getActivity());
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        // The adapter shows this view whenever the list has no rows, for example when no label
        // matches the term.
        searchResultAdapter.setEmptyView(emptyView);
        recycleview.setAdapter(searchResultAdapter);
        searchResultAdapter.notifyDataSetChanged();
        // Must come after the adapter is built, because queryByName clears list and notifies
        // searchResultAdapter. If the extra is missing, searchResult is null and is passed on as
        // is.
        queryByName(searchResult);
    }

    private void click() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries only when isFastClick() returns true; blank text after trimming shows a
                // prompt instead.
                if (ZBClickLimitUtil.isFastClick()){
                    if (et_search.getText().toString().trim().isEmpty()){
                        Toast.makeText(SearchResultActivity.this,getString(R.string.input_search_content),Toast.LENGTH_SHORT).show();
                    }else {
                        queryByName(et_search.getText().toString().trim());
                    }
                }
            }

        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText(null);
            }
        });

    }

    /**
     * Replaces the results. Clearing first keeps one term's matches from mixing with the previous
     * term's, then the adapter is told to redraw.
     */
    private void queryByName(String mName){
        list.clear();
        List<LabelModel> mylist=LabelManager.searchLabelList(mName);
        list.addAll(mylist);
        searchResultAdapter.notifyDataSetChanged();

    }
    private void initView() {
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        tv_search = findViewById(R.id.tv_search);
        recycleview = findViewById(R.id.recycleview);
        rl_back = findViewById(R.id.rl_back);
    }

}
