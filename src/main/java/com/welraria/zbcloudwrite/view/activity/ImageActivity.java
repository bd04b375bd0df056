/*
 * Shows a book's detail images for the "url" and "bookId" extras in a one-column list, in batches
 * of four. getImages fetches the full list on a worker thread into imageList, and only the shown
 * prefix is copied into imageLoadList, which the adapter displays; the load-more button and
 * pulling up both append the next four. The share button opens DialogShare and passes a share
 * address built from bookId and url to WXShareUtil. A pen onPointWrite event closes the screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.adapter.ImageAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends AActivityBase {
    private RecyclerView recycler_view;
    private ImageAdapter imageAdapter ;
    private LinearLayout ll_share;
    /**
     * Full result of the last fetch; imageLoadList is always a prefix of it.
     */
    List<String> imageList ;
    List<String> imageLoadList;
    Button load_more;
    private SmartRefreshLayout smart_refresh;
    private DialogShare dialogShare;
    private RelativeLayout rl_share;
    private String bookId;
    private String url;
    public ImageActivity() {
        super("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        url=getIntent().getStringExtra("url");
        bookId=getIntent().getStringExtra("bookId");
        initView();
        imageList = new ArrayList<>();
        imageLoadList=new ArrayList<>();
        // The adapter is bound to imageLoadList, so appending to that list and calling
        // notifyDataSetChanged is how new rows appear.
        imageAdapter = new ImageAdapter(imageLoadList);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 1));
        recycler_view.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        // Without a "url" extra nothing is fetched and the list stays empty.
        if(url!=null){
            getImages(url,bookId);
            LogUtils.e(url,bookId);
            activityTitle=url;
        }
        // Pull-down refresh is turned off; only load-more is used.
        smart_refresh.setEnableRefresh(false);
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next batch ends at most 4 past the shown count, capped at the total: with 10
                // images and 4 shown this gives min(10, 8) = 8, then min(10, 12) = 10, after which
                // the sizes match and the button is hidden.
                int maxSize=Math.min(imageList.size(), imageLoadList.size()+4);
                if(imageLoadList.size()!=imageList.size()){
                    imageLoadList. addAll(imageList.subList(imageLoadList.size(),maxSize));
                }
                if(imageList.size()==imageLoadList.size()){
                    load_more.setVisibility(View.GONE);
                }else{
                    load_more.setVisibility(View.VISIBLE);
                }
                imageAdapter.notifyDataSetChanged();
                // Ends the loading indicator after a 500 ms delay.
                refreshLayout.finishLoadMore(500);
            }
        });
        load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button triggers the same load-more path as pulling up, so both use the
                // batching above.
                smart_refresh.autoLoadMore();
            }
        });
    }
    private void initView(){
        recycler_view=findViewById(R.id.recycler_view);
        ll_share=findViewById(R.id.ll_share);
        load_more=findViewById(R.id.load_more);
        smart_refresh=findViewById(R.id.smart_refresh);
        rl_share=findViewById(R.id.rl_share);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused, while the listener is set again on every
                // click.
                if (dialogShare == null) {
                    dialogShare = new DialogShare(ImageActivity.this, R.style.dialog_style);
                }
                dialogShare.show();
                dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int type) {

                        // Both branches pass the same title and address and differ only in the
                        // last argument: 0 for type 0 and 1 for any other type.
                        if (type == 0) {
                            WXShareUtil.getInstance().shareUrl(activityTitle, "", "https://share.example" + "/imageshare.html?id="+"media/"+bookId+"/"+url, R.mipmap.share_image, 0);
                            dialogShare.dismiss();
                        } else {
                            WXShareUtil.getInstance().shareUrl(activityTitle, "", "https://share.example"+ "/imageshare.html?id="+"media/"+bookId+"/"+url, R.mipmap.share_image, 1);
                            dialogShare.dismiss();
                        }
                    }

                    @Override
                    public void doCancel() {
                        dialogShare.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Also updates url, bookId and the title, so later shares use the values of this call.
     */
    public void getImages(String url,String bookId){
        this.url=url;
        this.bookId=bookId;
        activityTitle=url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The images are fetched on this worker thread; the lists are cleared and refilled
                // on the UI thread, where the first batch of at most 4 is loaded. A null result
                // leaves both lists empty.
                final List<String> imgList = BookManager.getDetailImages(bookId,ImageActivity.this.url);
                if (imgList != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageList.clear();
                            imageLoadList.clear();
                            imageList.addAll(imgList);
                            // Both lists were just cleared, so this yields min(total, 4): a first
                            // batch of up to four images.
                            int maxSize=Math.min(imageList.size(), imageLoadList.size()+4);
                            if(imageLoadList.size()!=imageList.size()){
                                imageLoadList.addAll(imageList.subList(imageLoadList.size(),maxSize));
                            }
                            imageAdapter.notifyDataSetChanged();
                            TextView tv_bar_title=findViewById(R.id.tv_bar_title);
                            // The bar title is set to the url only after a fetch that returned a
                            // list.
                            tv_bar_title.setText(ImageActivity.this.url);
                            if(imageList.size()==imageLoadList.size()){
                                load_more.setVisibility(View.GONE);
                            }else{
                                load_more.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageList.clear();
                            imageLoadList.clear();
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();

    }
    @Override
    public void doPenEvent(ZBPenEventObject penEventObject) {
        super.doPenEvent(penEventObject);
        switch (penEventObject.getPenEventEnum()) {
            // Any onPointWrite pen event finishes this screen; other pen events are left to the
            // base class call above.
            case onPointWrite:
                finish();
                break;
        }
    }
}
