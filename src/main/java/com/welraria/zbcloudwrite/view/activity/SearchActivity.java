/*
 * Search entry screen that keeps a recent-search history and offers the label names as quick
 * picks. The history lives in searchList. It is loaded on create from the private file key
 * "searchResult" as one comma-joined string, and saveSearchResult writes it back in full after
 * every change. A search can come from the keyboard action, the search button, or a tapped history
 * or label chip. Each one opens SearchResultActivity with the trimmed text, moves that text to the
 * front of the history, saves it and refreshes the history grid.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.view.adapter.SearchAdapter;
import com.welraria.zbcloudwrite.view.adapter.SearchLabelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller. initView must run before anything touches the views, and both adapters must
 * exist before setOnclick attaches listeners to them.
 */
public class SearchActivity extends AActivityBase {

    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_search;
    /**
     * Recent searches, newest first, with each term held once. The history adapter is given this
     * same list, so mutating it and then calling notifyDataSetChanged is how the grid updates.
     */
    private ArrayList<String> searchList= new ArrayList<>();
    private RecyclerView rv_search;
    private SearchAdapter searchAdapter;
    private ImageView iv_clear;
    private RecyclerView rv_label;
    private SearchLabelActivity labelAdapter;
    /**
     * Label names shown as chips. A label click indexes this list by adapter position, so it must
     * stay the same list that was given to labelAdapter.
     */
    private List<String> labelNameList;
    private RelativeLayout rl_back;
    public SearchActivity() {
        super("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seartch);
        initView();
        tv_search.setText(getString(R.string.search));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A missing or empty saved value leaves the history empty. Otherwise the value is split on
        // commas, so "b,a,c" becomes ["b","a","c"] in the stored order.
        String searchResult = ZBPrivateFileUtil.read(SearchActivity.this,"searchResult");
        if(!TextUtils.isEmpty(searchResult)){
            String [] arrs = searchResult.split(",");
            for(String s : arrs) {
                searchList.add(s);
            }
        }
        // The keyboard's search action repeats the steps of search(). For IME_ACTION_SEARCH it
        // returns true, consuming the action even when it only shows the prompt; any other action
        // returns false and gets default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = et_search.getText().toString().trim();
                    if(TextUtils.isEmpty(search)){
                        Toast.makeText(SearchActivity.this,getString(R.string.input_search_content),Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("searchResult",search);
                        startActivity(intent);
                        // Moves the term to the front. With history ["a","b","c"], searching "b"
                        // removes it and reinserts it at index 0, giving ["b","a","c"], so no term
                        // is listed twice.
                        if(searchList.contains(search)){
                            searchList.remove(search);
                        }
                        searchList.add(0,search);
                        saveSearchResult();
                        searchAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                return false;
            }
        });
        // A wrapping row flexbox lays the history chips out left to right and starts a new line
        // when a row is full. The label grid below is set up the same way.
        FlexboxLayoutManager flexboxLayoutManager1 = new FlexboxLayoutManager(SearchActivity.this);
        flexboxLayoutManager1.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager1.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager1.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager1.setJustifyContent(JustifyContent.FLEX_START);
        rv_search.setLayoutManager(flexboxLayoutManager1);
        searchAdapter = new SearchAdapter(searchList);
        rv_search.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(SearchActivity.this);
        flexboxLayoutManager2.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager2.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager2.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        rv_label.setLayoutManager(flexboxLayoutManager2);
        // Label names are read once here; nothing in this class refreshes the label grid
        // afterwards.
        labelNameList = LabelManager.getLabelNameList();
        labelAdapter = new SearchLabelActivity(labelNameList,null);
        rv_label.setAdapter(labelAdapter);
        labelAdapter.notifyDataSetChanged();
        // Focus and the soft keyboard are requested 100 ms later, after onCreate has returned and
        // the layout is attached to the window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_search.requestFocus();
                //拿到InputMethodManager
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                //显示软键盘
                imm.showSoftInput(et_search,InputMethodManager.SHOW_IMPLICIT);
            }
        },100);
        // Runs last because it registers listeners on searchAdapter and labelAdapter, which are
        // null until they are built above.
        setOnclick();
    }

    private void setOnclick() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping a history chip copies its text into the box and runs search(), which also moves
        // that term back to the front.
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (BaseQuickAdapter adapter, View view,int position){
                et_search.setText(searchList.get(position));
                search();
            }
        });
        // A label chip fills the box with its name and searches the same way, which adds that name
        // to the history.
        labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (BaseQuickAdapter adapter, View view,int position){
                et_search.setText(labelNameList.get(position));
                search();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the input text; the history is untouched.
                et_search.setText(null);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only when isFastClick() returns true.
                if (ZBClickLimitUtil.isFastClick()) {
                    search();
                }
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also saves, which stores an empty string, so the next onCreate starts
                // with no history.
                searchList.clear();
                saveSearchResult();
                searchAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Shared search step for button and chip clicks. Blank text after trimming shows a prompt and
     * changes nothing. Otherwise it starts the result screen, then updates, saves and redraws the
     * history.
     */
    private void search(){
        String search = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(SearchActivity.this,getString(R.string.input_search_content),Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("searchResult", search);
            startActivity(intent);
            if(searchList.contains(search)){
                searchList.remove(search);
            }
            searchList.add(0,search);
            saveSearchResult();
            searchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Joins the history with commas, adding a separator only once something is already written.
     * For example, ["b","a"] yields "b,a" and an empty list yields "".
     */
    private void saveSearchResult(){
        String searchResult = "";
        for(String s:searchList){
            if(searchResult.length()>0){
                searchResult = searchResult +",";
            }
            searchResult = searchResult + s;
        }
        ZBPrivateFileUtil.save(SearchActivity.this,"searchResult",searchResult);
    }
    /**
     * Binds the views; it needs the layout set by setContentView first.
     */
    private void initView() {
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        tv_search = findViewById(R.id.tv_search);
        iv_clear = findViewById(R.id.iv_clear);
        rv_search = findViewById(R.id.rv_search);
        rv_label = findViewById(R.id.rv_label);
        rl_back = findViewById(R.id.rl_back);
    }

}
