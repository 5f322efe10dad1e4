/*
 * Renders a preview of the CAD title block from a CadModel passed in the arguments. initViews
 * inflates the preview layout and sets up a zoomable WebView. initData reads the model and, when
 * it is present, loadHtmlTemplate reads the cad.html asset on a worker thread. fillTemplate then
 * replaces its placeholders with the model's values and today's date, and the finished page is
 * posted to the main thread for loading.
 */
package com.teltedor.measure.view.cad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.cad.CadModel;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CadPreviewFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String TAG = "CADInfoPreviewFragment";
    private static final String KEY_DATA = "data";
    private WebView webView;
    private CadModel cadModel;
    /**
     * Bound to the main looper so the worker thread can hand the finished HTML to the WebView on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected String getTitle() {
        return "CADInfoPreviewFragment";
    }

    public static CadPreviewFragment newInstance(CadModel model) {
        CadPreviewFragment fragment = new CadPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cadModel = (CadModel) arguments.getSerializable(KEY_DATA);
            // A null model skips loading and leaves the WebView blank.
            if (cadModel != null) {
                loadHtmlTemplate();
            }
        }
    }

    // Reads the HTML template from assets off the main thread and shows the filled result
    private void loadHtmlTemplate() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    StringBuilder Result = new StringBuilder("");
                    // Any failure here, including getActivity() returning null after the fragment
                    // detaches or a missing asset, is caught below and only printed.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("cad.html")));
                    String line;
                    // readLine drops line terminators, so the template's lines are joined with no
                    // line breaks between them.
                    while ((line = reader.readLine()) != null) {
                        Result.append(line);
                    }
                    final String html = fillTemplate(Result);
                    reader.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread through mainHandler; webView must already
                            // have been set by initViews.
                            webView.loadData(html, "text/html; charset=UTF-8", null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.cad_content_stub);
        stub.setLayoutResource(R.layout.layout_cad_preview);
        stub.inflate();
        setTitle("预览图框");
        webView = (WebView) contentView.findViewById(R.id.webview_cad_preview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Built-in pinch zoom is on, while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    private String fillTemplate(StringBuilder builder) {
        // Returns an empty string for a null builder. Otherwise every occurrence of each
        // placeholder, such as {{company}}, is replaced by the HTML-escaped value, so a name like
        // A&B becomes A&amp;B, and null fields become empty. {{date}} gets the current date as a
        // four-digit year, two-digit month and two-digit day joined by hyphens.
        String html = "";
        if (builder != null) {
            html = builder.toString()
                    .replace("{{company}}", cadModel.companyName == null ? "" : TextUtils.htmlEncode(cadModel.companyName))
                    .replace("{{address}}", cadModel.companyAddress == null ? "" : TextUtils.htmlEncode(cadModel.companyAddress))
                    .replace("{{phone}}", cadModel.companyPhone == null ? "" : TextUtils.htmlEncode(cadModel.companyPhone))
                    .replace("{{website}}", cadModel.companyWebSite == null ? "" : TextUtils.htmlEncode(cadModel.companyWebSite))
                    .replace("{{designer}}", cadModel.producerName == null ? "" : TextUtils.htmlEncode(cadModel.producerName))
                    .replace("{{mobile}}", cadModel.producerPhone == null ? "" : TextUtils.htmlEncode(cadModel.producerPhone))
                    .replace("{{date}}", (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()));
        }
        return html;
    }
}
