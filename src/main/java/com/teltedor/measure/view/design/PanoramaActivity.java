/*
 * Shows a panorama page in a JavaScript-enabled WebView, using the "url" intent extra. A value
 * without "http" is prefixed with a fixed server address. The title header is hidden in landscape.
 * On later orientation changes it is hidden again for landscape, and for portrait it is shown and
 * scaled, but only the first time. JavaScript is switched off when the activity is destroyed.
 */
package com.teltedor.measure.view.design;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.LayoutUtils;

public class PanoramaActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleView;
    private TextView rightView;
    private View designHead;
    private WebView webView;
    private String url;
    /**
     * Lets the portrait branch of onConfigurationChanged scale the header only once, so later
     * portrait switches skip it.
     */
    private boolean headAdjusted = false;

    /**
     * Builds the header and web view and loads the URL. It must run after setContentView, because
     * it looks up views by id.
     */
    private void showGpsDialog() {

        CommonUtils.getScreenScale(this);

        designHead = findViewById(R.id.design_head);

        backImage = (ImageView) findViewById(R.id.tv_quotation_back);
        titleView = (TextView) findViewById(R.id.quotation_head_title);
        rightView = (TextView) findViewById(R.id.tv_quotation_right);
        titleView.setText("全景图");

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        rightView.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        // Links clicked inside the page are loaded in this same WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // relative paths are resolved against the panorama server
        if (url != null && !url.contains("http")) {
            url = "http://3d.panorama.example" + url;
            webView.loadUrl(url);

        } else if (url != null) {
            webView.loadUrl(url);
        }
        // Covers the orientation at launch, since onConfigurationChanged handles only later
        // changes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            designHead.setVisibility(View.GONE);
        } else {
            designHead = findViewById(R.id.design_head);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_panorama);
        if (getIntent() != null) {
            // url stays null when the extra is missing.
            url = getIntent().getStringExtra("url");
        }
        showGpsDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the header as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            designHead.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            designHead.setVisibility(View.VISIBLE);
            if (!headAdjusted) {
                float scale = CommonUtils.getScreenScale(this);
                LayoutUtils.scale(designHead, scale, 0);
                headAdjusted = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // JavaScript is disabled on the WebView when the activity is destroyed.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
