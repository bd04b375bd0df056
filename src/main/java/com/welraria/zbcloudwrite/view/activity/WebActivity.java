/*
 * Shows one web page, named by the intent's url and title extras, under a title bar with a back
 * button. onCreate configures the WebView settings, loads the url and installs a client. That
 * client keeps link navigation inside the WebView and cancels pages with SSL errors. onDestroy
 * tears the WebView down.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.R;

public class WebActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_bar_title;
    private String title;
    private WebView webview_id;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        ZBBarHelper.setStatusBar(this, Color.WHITE);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // String concatenation turns a missing title extra into the text "null" rather than
        // passing null to setText.
        tv_bar_title.setText("" + title);

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebSettings s = webview_id.getSettings();
        s.setJavaScriptEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The density switch just below replaces this value. It picks CLOSE for low density,
        // MEDIUM for medium density and FAR for every other density.
        s.setDefaultZoom(ZoomDensity.FAR);
        s.setSupportZoom(false);
        //得到app当前的密度
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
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
                // Delegates to the default, which returns false, so the WebView loads clicked
                // links itself instead of handing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading a page whose certificate check fails, rather than
                // proceeding.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy(); once destroy() has been called, the WebView must not be
        // used again.
        if (webview_id != null) {
            //移除webview的所有子视图
            webview_id.removeAllViews();
            //从历史纪录中删除所有链接过的页面
            webview_id.clearHistory();
            //最后销毁webview
            webview_id.destroy();
        }
        super.onDestroy();
    }

    /**
     * Must run right after setContentView, because onCreate uses all three views immediately.
     */
    private void initView() {
        webview_id = (WebView) findViewById(R.id.webview_id);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }
}
