/*
 * Shows how-to-download instructions for CAD files as a web page. The illustration layout is
 * inflated into the shared stub, then its WebView is configured and pointed at a server page whose
 * app-type query carries the build flavor code.
 */
package com.teltedor.measure.view.cad;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

public class CadIllustrationFragment extends BaseTitleFragment implements View.OnClickListener {

    private WebView webView;

    @Override
    protected String getTitle() {
        return "CADInfoPreviewFragment";
    }

    public static CadIllustrationFragment newInstance() {
        return new CadIllustrationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.cad_content_stub);
        stub.setLayoutResource(R.layout.layout_cad_illustration);
        stub.inflate();
        setTitle("如何下载CAD文件");
        webView = (WebView) contentView.findViewById(R.id.webview_cad_illustration);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String url = "http://3d.measure.example/measure/open/cad/explain/?app-type=" + AppFlavor.getFlavorCode();
        webView.loadUrl(url);
    }
}
