/*
 * Shows a web page inside the app. start puts the title and url into an intent, and onCreate reads
 * them, switches to fullscreen when the extra "from" is "vr", configures the WebView and loads the
 * url. The WebViewClient keeps http and https links inside the view and hands any other scheme to
 * the system, while the WebChromeClient drives the progress bar. Back first walks the WebView
 * history, and onDestroy releases the WebView.
 */
package com.teltedor.measure.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;

/**
 * 网页展示(公告、广告、帮助说明、VR 体验等)
 * extras: title 标题, url 网址, from 来源("vr" 为 VR 体验, 全屏显示)
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Sets only title and url and never "from", so pages opened this way do not go fullscreen.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        Intent intent = getIntent();
        if ("vr".equals(intent.getStringExtra("from"))) {
            setFullScreen();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        webView = (WebView) findViewById(R.id.web_notice);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide-viewport support together with overview mode zooms pages that are laid out for wide
        // screens out so they fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load ordinary web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // tel:, weixin: 等交给系统处理
                try {
                    // A failure to start the intent, for example when no app handles the scheme,
                    // is caught so the page does not crash. The method returns true either way, so
                    // the WebView never tries to load a non-web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and shown again for any lower value,
                // so it reappears when the user follows a link.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = intent.getStringExtra("url");
        // With no url the page stays blank, but the title and back button still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that it is released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
