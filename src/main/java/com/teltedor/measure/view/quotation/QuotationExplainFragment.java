/*
 * Shows the quotation explanation page in a WebView under a title bar with a back icon.
 */
package com.teltedor.measure.view.quotation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltedor.measure.R;

public class QuotationExplainFragment extends BaseTitleFragment {

    public static QuotationExplainFragment newInstance() {
        return new QuotationExplainFragment();
    }

    @Override
    protected String getTitle() {
        return "QuotationExplainFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quotation_explain,container,false);
        initViews(view);
        return view;
    }

    private void initViews(View rootView){
        View imageBack = rootView.findViewById(R.id.iv_back);
        TextView textTitle = (TextView) rootView.findViewById(R.id.tv_title);
        imageBack.setOnClickListener(this);
        textTitle.setText("报价说明");
        // JavaScript is turned on for the page, and LOAD_CACHE_ELSE_NETWORK shows any cached copy,
        // even an expired one, going to the network only when nothing is cached.
        WebView mWebView = (WebView)rootView.findViewById(R.id.webContent);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The page loads as soon as the views are created, on every onCreateView.
        mWebView.loadUrl("http://quote.example/measure/open/quote/explain/");
    }
}
