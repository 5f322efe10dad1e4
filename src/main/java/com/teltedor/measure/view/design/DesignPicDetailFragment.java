/*
 * Shows a list of image URLs from the fragment arguments in a ViewPager, with an "n/total"
 * counter, an optional caption and a button that downloads the image on the current page.
 * onCreateView looks up the views, and onViewCreated then reads the arguments and builds the
 * adapter. The adapter's constructor creates a Volley RequestQueue and ImageLoader once and stores
 * them in fragment fields; onDestroy stops that queue. A page-change listener keeps currentIndex
 * and the counter in step with the pager, and the download reads currentIndex. Page views are
 * cached per URL in a map and reused only when they are detached.
 */
package com.teltedor.measure.view.design;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.avatar.ImageLoader2.BitmapLruCache;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片查看
 */

public class DesignPicDetailFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Read from the "urls" argument; stays null when the fragment was made without arguments.
     */
    private ArrayList<String> urls;

    private ViewPager viewPager;
    private ImageView downloadButton, backButton;
    private PicPagerAdapter adapter;
    /**
     * Updated only by onPageSelected and read by downloadCurrentImage to pick the URL to save.
     */
    private int currentIndex = 0;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Created lazily in instantiateItem and keyed by URL, so two pages with the same URL share one
     * entry holding the latest view.
     */
    private Map<String, NetworkImageView> imageViews;
    /**
     * 图片名称
     */
    private String type;
    private TextView countText, nameText;
    private View rootView;
    //初始索引
    private int initialIndex;


    /**
     * Sets no arguments, so urls stays null and the counter shows a total of 0.
     */
    public static DesignPicDetailFragment newInstance() {
        return new DesignPicDetailFragment();
    }

    /**
     * Each overload stores the list under "urls"; the others add "type" and "index", which
     * onViewCreated reads back.
     */
    public static DesignPicDetailFragment newInstance(ArrayList<String> urls) {
        DesignPicDetailFragment fragment = new DesignPicDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("urls", urls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param description 图片描述
     */
    public static DesignPicDetailFragment newInstance(ArrayList<String> urls, String description) {
        DesignPicDetailFragment fragment = new DesignPicDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("urls", urls);
        args.putString("type", description);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * index is the 0-based page to open first.
     */
    public static DesignPicDetailFragment newInstance(ArrayList<String> urls, String name, int index) {
        DesignPicDetailFragment fragment = new DesignPicDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("urls", urls);
        args.putString("type", name);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here rather than in onCreateView so setupViewPager, run next, sees
        // them alongside the views found by initViews5.
        Bundle bundle = getArguments();
        if (null != bundle) {
            urls = (ArrayList<String>) bundle.getSerializable("urls");
            type = bundle.getString("type");
            // A missing "index" key falls back to the first page.
            initialIndex = bundle.getInt("index", 0);
        }
        setupViewPager();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_pic_detail, container, false);
        // Views must be found here, because setupViewPager in onViewCreated uses viewPager,
        // nameText and countText.
        initViews5();
        return rootView;
    }

    private void setupViewPager() {
        // Building the adapter also creates imageLoader, which instantiateItem needs before any
        // page is drawn.
        adapter = new PicPagerAdapter(urls);
        viewPager.setAdapter(adapter);
        // The caption keeps its layout text when no name was passed.
        if (!TextUtils.isEmpty(type)) {
            nameText.setText(type);
        }

        // The counter is 1-based: initialIndex 2 with 5 URLs shows "3/5".
        countText.setText((initialIndex + 1) + "/" + (urls != null ? urls.size() : 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and currentIndex in step with each newly selected page.
                countText.setText((position + 1) + "/" + urls.size());
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the listener is added, so a page change made here is reported through
        // onPageSelected.
        viewPager.setCurrentItem(initialIndex);

    }

    private void initViews5() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        countText = (TextView) rootView.findViewById(R.id.tv_count);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        downloadButton = (ImageView) rootView.findViewById(R.id.download_img);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.download_img:
                downloadCurrentImage();
                break;
        }
    }

    public void downloadCurrentImage() {
        // Without a list there is no URL to fetch.
        if (urls == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            showToast("网络未连接");
            return;
        }
        // The button stays disabled until the success or error callback re-enables it, so no
        // second download can start while one runs.
        downloadButton.setEnabled(false);
        showToast("下载中...");
        // Saves the image at currentIndex using the application context; results come back through
        // Volley's ImageListener.
        ImageLoader2.downloadAndSaveAndScan(urls.get(currentIndex), null, FWApplication.getInstance(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                showToast("下载成功");
                downloadButton.setEnabled(true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("下载失败，请稍后重试！");
                downloadButton.setEnabled(true);
            }
        });
    }


    @Override
    protected String getTitle() {
        return "DesignPicDetail";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue only exists once the adapter was built; stop halts Volley's cache and
        // network dispatchers for this queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Inner adapter that reads and writes the fragment's urls, imageLoader and imageViews fields.
     */
    class PicPagerAdapter extends PagerAdapter {

        private ArrayList<NetworkImageView> pageViews = null;

        public PicPagerAdapter() {

        }

        public PicPagerAdapter(ArrayList<String> urls) {
            if (pageViews == null) {
                pageViews = new ArrayList<>();

                if (urls != null && urls.size() > 0)
                    for (int i = 0; i < urls.size(); i++) {
                        pageViews.add(new NetworkImageView(getContext()));
                    }
            }

            // One loader per fragment, backed by an in-memory BitmapLruCache, shared by every
            // page.
            if (imageLoader == null) {
                requestQueue = Volley.newRequestQueue(FWApplication.getInstance());
                imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = urls.get(position);
            if (imageViews == null) {
                imageViews = new HashMap<String, NetworkImageView>();
            }
            NetworkImageView imageView;
            // A cached view is reused only when it has no parent, since Android throws if a child
            // that already has a parent is added to another container.
            if (imageViews.containsKey(url) && imageViews.get(url).getParent() == null) {
                imageView = imageViews.get(url);
            } else {
                imageView = new NetworkImageView(getContext());
                imageView.setDefaultImageResId(R.drawable.iv_zhanwei);
                imageView.setErrorImageResId(R.drawable.iv_zhanwei);
                imageViews.put(url, imageView);
            }
            // The view is attached first and then given its URL; the placeholder shows until the
            // image loads, and again on error.
            container.addView(imageView);
            imageView.setImageUrl(url, imageLoader);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Detaches the page view; the view stays in imageViews, so the same URL can reuse
                // it later.
                container.removeView((View) object);
            } catch (Exception ex) {
            }
        }

        @Override
        public int getCount() {
            return urls != null ? urls.size() : -1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == o;
        }
    }
}
