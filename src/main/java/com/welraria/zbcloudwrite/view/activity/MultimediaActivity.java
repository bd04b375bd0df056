/*
 * Shows a book's media items in a list and lets the user narrow them by a media-type tab and by a
 * search string. onCreate reads "bookId" from the intent and loads relation-linked media followed
 * by the book's own media into playModelArrayList, which stays unfiltered. It gives MediaAdapter a
 * separate working list, mediaListAdapter. Each tab click, search tap or text edit calls setType,
 * which rebuilds mediaListAdapter from playModelArrayList using the current type code and trimmed
 * key. refreshList then recolours the tabs from the boolean flags. A pen write event closes the
 * screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookActionManager;
import com.welraria.zbcloudwrite.business.BookMediaManager;
import com.welraria.zbcloudwrite.model.BookActionModel;
import com.welraria.zbcloudwrite.model.BookMediaModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.util.SlideRecyclerView;
import com.welraria.zbcloudwrite.view.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultimediaActivity extends AActivityBase {

    /**
     * Tab selection flags read by refreshList to highlight tabs; each tab click sets exactly one
     * of them true. isAll starts true, matching the initial type of -1, so the "all" tab is
     * highlighted on first display.
     */
    public boolean isAudio = false, isVideo = false, isImage = false, isUrl = false, isAll = true;

    private TextView tv_url, tv_image, tv_video, tv_audio, tv_all, tv_search;
    private EditText et_search;
    public SlideRecyclerView rv_multiMedia, rv_specialPage;

    List<Integer> integers = new ArrayList<>();
    public String searchKey = null;
    /**
     * Filter code handed to setType, where -1 means no type filter; the tab listeners set 101 for
     * video, 102 for audio, 103 for image and 104 for url.
     */
    int type = -1;
    private MediaAdapter mediaAdapter;
    private RecyclerView recycler_view;
    private String bookId;
    private List<BookMediaModel> bookMediaModels;
    private List<BookActionModel> actionList;
    private List<BookMediaModel> searchList;
    /**
     * Master list of every loaded item, never filtered; setType always rebuilds the visible list
     * from it.
     */
    private List<BookMediaModel> playModelArrayList;
    /**
     * List shown by MediaAdapter; setType clears and refills this same object, so the adapter's
     * reference stays valid and only a notify is needed.
     */
    private List<BookMediaModel> mediaListAdapter;

    /**
     * The title is read through the application instance because the constructor runs before the
     * activity has its own context.
     */
    public MultimediaActivity() {
        super(MyApp.getInstance().getString(R.string.multimedia_library));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia);
        // initView must run before setclick, since setclick attaches listeners to the views
        // initView finds.
        initView();
        setclick();
        integers.clear();
        integers.add(1);

        this.bookId = getIntent().getStringExtra("bookId");
        LogUtils.e("", bookId == null);

        // Returning here leaves the lists and adapter null; the tab and search listeners still
        // fire, but setType returns at once and refreshList only recolours tabs.
        if(TextUtils.isEmpty(this.bookId)){
            return;
        }

        LogUtils.e("", this.bookId);

        mediaListAdapter = new ArrayList<>();
        playModelArrayList = new ArrayList<>();
        searchList = new ArrayList<>();
        actionList = BookActionManager.getActionList(this.bookId);

        bookMediaModels = BookMediaManager.getMediaList(this.bookId);
        List<BookMediaModel> mediaList = BookMediaManager.getMediaList(this.bookId);
        List<BookMediaModel> mediaListByRelationId = BookMediaManager.getMediaListByRelationId(this.bookId);
        LogUtils.e("" + mediaListByRelationId.size());
        // Relation-linked items are added before the book's own items, and setType walks
        // playModelArrayList in order, so this ordering holds in every filtered view too.
        searchList.addAll(mediaListByRelationId);
        searchList.addAll(mediaList);
        playModelArrayList.addAll(mediaListByRelationId);
        playModelArrayList.addAll(mediaList);
        mediaListAdapter.addAll(mediaListByRelationId);
        mediaListAdapter.addAll(mediaList);
        mediaAdapter = new MediaAdapter(mediaListAdapter, this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the tabs and list on each resume, including the first one right after onCreate.
        refreshList();
    }

    /**
     * Each tab listener acts only when ZBClickLimitUtil.isFastClick() returns true. It sets the
     * flags and type code, refilters with the current trimmed search text, then repaints.
     */
    private void setclick() {
        tv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    isAudio = true;
                    isVideo = false;
                    isImage = false;
                    isUrl = false;
                    isAll = false;
                    type = 102;
                    setType(type,et_search.getText().toString().trim());
                    refreshList();
                }
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    isAudio = false;
                    isVideo = true;
                    isImage = false;
                    isUrl = false;
                    isAll = false;
                    type = 101;
                    setType(type,et_search.getText().toString().trim());
                    refreshList();
                }
            }
        });
        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    isAudio = false;
                    isVideo = false;
                    isImage = true;
                    isUrl = false;
                    isAll = false;
                    type = 103;
                    setType(type,et_search.getText().toString().trim());
                    refreshList();
                }
            }
        });
        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    isAudio = false;
                    isVideo = false;
                    isImage = false;
                    isUrl = true;
                    isAll = false;
                    type = 104;
                    setType(type,et_search.getText().toString().trim());
                    refreshList();
                }
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    // Tapping "all" while it is already selected does nothing, whereas reselecting
                    // any other tab refilters again.
                    if (isAll) return;
                    isAudio = false;
                    isVideo = false;
                    isImage = false;
                    isUrl = false;
                    isAll = true;
                    type = -1;
                    setType(type,et_search.getText().toString().trim());
                    refreshList();
                }
            }
        });
    }
    /**
     * Gives the selected tab a green background with primary text and every other tab a white
     * background with black text, then refreshes the list.
     */
    private void refreshList() {
        if (isAll) {
            tv_all.setBackgroundResource(R.drawable.selector_corners_green20);
            tv_all.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tv_all.setBackgroundResource(R.drawable.selector_corners_white20);
            tv_all.setTextColor(getColor(R.color.black));
        }
        if (isAudio) {
            tv_audio.setBackgroundResource(R.drawable.selector_corners_green20);
            tv_audio.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tv_audio.setBackgroundResource(R.drawable.selector_corners_white20);
            tv_audio.setTextColor(getColor(R.color.black));
        }
        if (isVideo) {
            tv_video.setBackgroundResource(R.drawable.selector_corners_green20);
            tv_video.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tv_video.setBackgroundResource(R.drawable.selector_corners_white20);
            tv_video.setTextColor(getColor(R.color.black));
        }
        if (isUrl) {
            tv_url.setBackgroundResource(R.drawable.selector_corners_green20);
            tv_url.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tv_url.setBackgroundResource(R.drawable.selector_corners_white20);
            tv_url.setTextColor(getColor(R.color.black));
        }
        if (isImage) {
            tv_image.setBackgroundResource(R.drawable.selector_corners_green20);
            tv_image.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tv_image.setBackgroundResource(R.drawable.selector_corners_white20);
            tv_image.setTextColor(getColor(R.color.black));
        }
        // the adapter is not created when no bookId was passed
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }
    private void initView() {
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        tv_all = findViewById(R.id.tv_all);
        tv_audio = findViewById(R.id.tv_audio);
        tv_video = findViewById(R.id.tv_video);
        tv_image = findViewById(R.id.tv_image);
        tv_url = findViewById(R.id.tv_url);
        // The search button and the text watcher below do the same work: store the trimmed key,
        // refilter with the current type, and repaint.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = et_search.getText().toString().trim();
                LogUtils.e(searchKey);
                setType(type,et_search.getText().toString().trim());
                refreshList();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so the list follows typing without the search button;
                // clearing the text restores the type-only view.
                searchKey = et_search.getText().toString().trim();
                LogUtils.e(searchKey);
                setType(type,et_search.getText().toString().trim());
                refreshList();
            }
        });
        rv_multiMedia = findViewById(R.id.rv_multiMedia);
        rv_specialPage = findViewById(R.id.rv_specialPage);
        recycler_view = findViewById(R.id.recycler_view);

    }

    /**
     * Matching uses case-sensitive String.contains. Example with key "cat": type -1 lists items
     * whose title contains "cat", plus images whose URL ends in a segment containing "cat". Type
     * 101 with key "" lists every video item.
     */
    private void setType(int type,String key) {
        // lists are not created when no bookId was passed
        if (mediaListAdapter == null) {
            return;
        }
        mediaListAdapter.clear();
        if (type != -1) {
            // An empty key (after trimming by the callers) filters by type alone.
            if(TextUtils.isEmpty(key)){
                for(BookMediaModel model : playModelArrayList){
                    if(model.getMediaType() == type)
                        mediaListAdapter.add(model);
                }
            }else{
                for(BookMediaModel model : playModelArrayList){
                    if(model.getMediaType() == type){
                        // A null title skips the title check, but an image can still match through
                        // its URL.
                        if(model.getMediaTitle() != null && model.getMediaTitle().contains(key)){
                            mediaListAdapter.add(model);
                        } else if(model.getMediaType() == 103){
                            // Images (103) also match on the last "/" segment of their URL, e.g.
                            // key "cat" matches ".../pics/cat.png"; one whose title matched is
                            // already listed, so it is listed once.
                            String browserUrl = model.getMediaUrl();
                            // A URL with no "/" yields a single element, so the whole URL is
                            // matched; a trailing "/" makes the last segment the text before it.
                            String[] split = browserUrl.split("/");
                            String img = split[split.length - 1];
                            if(img.contains(key)){
                                mediaListAdapter.add(model);
                            }
                        }
                    }
                }
            }

        } else {
            if(TextUtils.isEmpty(key)){
                // No type and no key: every item is shown, in master-list order.
                mediaListAdapter.addAll(playModelArrayList);
            }else{
                for(BookMediaModel model : playModelArrayList){
                    if(model.getMediaTitle() != null && model.getMediaTitle().contains(key)){
                        mediaListAdapter.add(model);
                    } else if(model.getMediaType() == 103){
                        String browserUrl = model.getMediaUrl();
                        String[] split = browserUrl.split("/");
                        String img = split[split.length - 1];
                        if(img.contains(key)){
                            mediaListAdapter.add(model);
                        }
                    }
                }
            }
        }

        // Callers also call refreshList afterwards, which notifies the adapter a second time.
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void doPenEvent(ZBPenEventObject penEvent) {
        super.doPenEvent(penEvent);
        // Only onPointWrite closes this screen; other events get just the base class handling.
        switch (penEvent.getPenEventEnum()) {
            case onPointWrite:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pairs an arbitrary data object with a flag marking it special; both are fixed at
     * construction and read through getters.
     */
    public class PlayModel {
        Object data;
        boolean isSpecial = false;

        public PlayModel(boolean isSpecial, Object data) {
            this.isSpecial = isSpecial;
            this.data = data;
        }

        public boolean isSpecial() {
            return isSpecial;
        }

        public Object getData() {
            return data;
        }
    }
}
