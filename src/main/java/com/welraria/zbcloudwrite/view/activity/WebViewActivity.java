/*
 * Shows a web page from the intent's url and, when both a title and an audio id are available,
 * offers a share button for that audio. If no title is passed, one is cut from the url. Sharing
 * asks the record layer for a share entry on a background thread. Back on the main thread, it
 * passes the entry's id to the share utility, with a target picked in the dialog. The WebView
 * loads without cache and cancels pages with SSL errors; onDestroy tears it down.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.common.ZBNetUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;

public class WebViewActivity extends AActivityBase {

    public WebViewActivity() {
        // The title starts empty; onCreate replaces activityTitle with the intent title or with a
        // name taken from the url.
        super("");
    }

    private String url;
    private WebView webview_id;
    private String audioId;

    private LinearLayout ll_share;
    private RelativeLayout rl_share;
    private DialogShare dialogShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("url");
        activityTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(activityTitle)) {
            // Example: for "/docs/guide.html", splitting on dots gives "/docs/guide" and "html",
            // and splitting the first piece on slashes leaves "guide". The url needs at least one
            // dot for arr.length - 2 to be a valid index.
            String[] arr = url.split("\\.");
            String[] arrT = arr[arr.length - 2].split("/");
            activityTitle = arrT[arrT.length - 1];
        }
        audioId = getIntent().getStringExtra("audioId");

        setContentView(R.layout.activity_web_view);
        initView();
        // The share area is hidden by default and shown only when both the title and audioId are
        // non-empty.
        rl_share.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(activityTitle) && !TextUtils.isEmpty(audioId)) {
            LogUtils.e(activityTitle, audioId);
            rl_share.setVisibility(View.VISIBLE);
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is created on the first tap and reused afterwards. The click
                    // listener is set again on each tap, replacing the previous one.
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(WebViewActivity.this, R.style.dialog_style);
                    }
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(int positon) {
                            // Without a connection, only a toast is shown and the dialog stays
                            // open.
                            if (ZBNetUtil.isNetWork(WebViewActivity.this)) {
                                // audioShareNew runs off the main thread. Its result is applied
                                // inside runOnUiThread because the dialog and share calls touch
                                // the UI.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareModel shareModel = RecordManager.audioShareNew(audioId, activityTitle);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null result just closes the dialog without
                                                // sharing.
                                                if (shareModel == null) {
                                                    dialogShare.dismiss();
                                                } else {
                                                    // The two calls differ only in the last argument: 0
                                                    // when the dialog reports position 0, and 1 for any
                                                    // other position.
                                                    if (positon == 0) {
                                                        WXShareUtil.getInstance().VideoShare(activityTitle, "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://audio-share.example/audiosharenew.html?id=" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 0);
                                                    } else {
                                                        WXShareUtil.getInstance().VideoShare(activityTitle, "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://audio-share.example/audiosharenew.html?id=" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 1);
                                                    }
                                                    dialogShare.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                Toast.makeText(WebViewActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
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

        WebSettings s = webview_id.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSupportZoom(true);
        s.setUseWideViewPort(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setLoadWithOverviewMode(true);
        s.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, every load fetches from the network instead of
        // using cached copies.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // The default zoom follows screen density: CLOSE for low, MEDIUM for medium and FAR for
        // every other density.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                s.setDefaultZoom(ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                s.setDefaultZoom(ZoomDensity.MEDIUM);
                break;
            default:
                s.setDefaultZoom(ZoomDensity.FAR);
                break;
        }

        s.setBuiltInZoomControls(true);
        webview_id.loadUrl(url);
        webview_id.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default false keeps clicked links inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages whose SSL certificate check fails are not loaded.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webview_id != null) {
            //移除webview的所有子视图
            webview_id.removeAllViews();
            //从历史纪录中删除所有链接过的页面
            webview_id.clearHistory();
            //最后销毁webview
            webview_id.destroy();
        }
        super.onDestroy();
        finish();
    }

    private void initView() {
        webview_id = (WebView) findViewById(R.id.webview_id);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
    }
}
