/*
 * Shows a design's rendered images (a floor plan, the first high-resolution image, the first
 * panorama thumbnail and a list of room panoramas) and lets the user open them, share the design,
 * or go to its evaluation. Factory methods put the design, house and order numbers into the
 * arguments, and onViewCreated reads them back and calls loadDesignData. That method fetches the
 * image JSON, parses it into designPic and hands it to bindImages, and at the same time asks
 * DesignService whether to show the evaluate button. Click handlers read the shared designPic, so
 * they only navigate once data has filled it. Offline, a hint is shown instead, and tapping it
 * loads built-in sample images.
 */
package com.teltedor.measure.view.design;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.LayoutUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.design.DesignEvaluateResp;
import com.teltedor.measure.model.design.DesignImagesResp;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.design.DesignApi;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 设计效果图
 */
public class DesignPicFragment extends BaseTitleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, EventBus.EventListener {

    /**
     * Design number used by the image request, the evaluation request and the evaluation screen;
     * overwritten from the "designNo" argument, and Bundle.getString returns null when that key is
     * absent.
     */
    private String designNo2 = "";
    /**
     * Read by shareDesign to find the house's community name in the local database.
     */
    private String houseNo = "";
    /**
     * Sharing is refused while this is null or empty; only newInstanceWithOrder can supply it.
     */
    private String orderNo;
    private Gson gson;
    /**
     * Parsed image set; null until a response or sample data arrives, which is why every click
     * handler checks it first.
     */
    private DesignImagesResp.DesignPic designPic;
    private View rootView;
    private ImageView planImage, panoramaImage, hdImage, playImage, shareView;
    private TextView clickHint, backText;
    private ScrollView scrollView;
    private ImageView evaluateView;
    private DesignService evaluateService;
    private LinearLayout roomPanoramaLayout;
    private ListView roomListView;
    /**
     * Replaced by bindImages each time room panoramas exist; onItemClick reads rows back from it
     * by position.
     */
    private DesignImageAdapter roomAdapter;

    /**
     * No arguments are set, so onViewCreated skips reading them: designNo2 and houseNo keep their
     * initial empty values and orderNo stays null, which blocks sharing.
     */
    public static DesignPicFragment newInstance() {
        return new DesignPicFragment();
    }

    /**
     * Null or empty values are left out of the bundle, so the matching field later reads back as
     * null from getString.
     */
    public static DesignPicFragment newInstanceWithHouse(String designNo, String houseNo) {
        DesignPicFragment f = new DesignPicFragment();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(houseNo)) {
            args.putString("houseNo", houseNo);
        }
        if (!TextUtils.isEmpty(designNo)) {
            args.putString("designNo", designNo);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Same as newInstanceWithHouse plus orderNo, the only factory that makes shareDesign usable.
     */
    public static DesignPicFragment newInstanceWithOrder(String designNo, String houseNo, String orderNo) {
        DesignPicFragment f = new DesignPicFragment();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(houseNo)) {
            args.putString("houseNo", houseNo);
        }
        if (!TextUtils.isEmpty(designNo)) {
            args.putString("designNo", designNo);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            args.putString("orderNo", orderNo);
        }
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_design_pic, container, false);
        // Views must be looked up here, because onViewCreated starts loading right after this
        // returns and the callbacks write to these views.
        initViews6();
        return rootView;
    }

    /**
     * 获取效果图（示例）
     */
    private void loadSampleData() {
        // Reached only from the offline hint; if the network is still down the hint stays and gets
        // the listener again, otherwise a DesignPic is built locally instead of being requested.
        boolean preNetOn = NetworkUtils.isNetworkAvailable(FWApplication.getInstance());
        if (!preNetOn) {
            clickHint.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            clickHint.setOnClickListener(this);
        } else {
            // DesignPic and ImageData are inner classes, so each is created through a
            // DesignImagesResp instance.
            designPic = (new DesignImagesResp()).new DesignPic();
            DesignImagesResp.ImageData imageData = (new DesignImagesResp()).new ImageData();
            designPic.plan = imageData;

            designPic.plan.url = "http://www.touxiang.cn/uploads/20130330/30-065311_912.jpg";
            // The single imageData object is placed in plan, hds and panoramas, so each later
            // assignment to its url or thumbnail shows through all three.
            ArrayList<DesignImagesResp.ImageData> hds = new ArrayList<>();
            ArrayList<DesignImagesResp.ImageData> panoramas = new ArrayList<>();
            designPic.hds = hds;
            designPic.panoramas = panoramas;
            imageData.url = "http://ppt360.com/background/UploadFiles_6733/201012/2010122016023658.jpg";
            designPic.hds.add(imageData);
            imageData.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            designPic.panoramas.add(imageData);
            clickHint.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            imageData.thumbnail = "";

            // Six room entries are added so the room list has rows to display.
            ArrayList<DesignImagesResp.ImageData> imageDataArrayList = new ArrayList<>();

            DesignImagesResp.ImageData data2 = (new DesignImagesResp()). new ImageData();
            data2.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data2.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data2);

            DesignImagesResp.ImageData data3 = (new DesignImagesResp()). new ImageData();
            data3.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data3.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data3);

            DesignImagesResp.ImageData data4 = (new DesignImagesResp()). new ImageData();
            data4.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data4.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data4);

            DesignImagesResp.ImageData data5 = (new DesignImagesResp()). new ImageData();
            data5.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data5.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data5);

            DesignImagesResp.ImageData data6 = (new DesignImagesResp()). new ImageData();
            data6.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data6.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data6);

            DesignImagesResp.ImageData data1 = (new DesignImagesResp()). new ImageData();
            data1.thumbnail = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            data1.url = "http://www.51ksw.net/uploads/allimg/101205/13552U339-0.jpg";
            imageDataArrayList.add(data1);
            designPic.room_panoramas = imageDataArrayList;

            bindImages();
        }
    }

    /**
     * 获取设计效果图
     */
    private void loadDesignData() {
        // Offline, this shows the retry hint and hides the images and the evaluate button; tapping
        // the hint calls loadSampleData rather than this method.
        boolean preNetOn = NetworkUtils.isNetworkAvailable(FWApplication.getInstance());
        if (!preNetOn) {
            clickHint.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            evaluateView.setVisibility(View.GONE);
            clickHint.setOnClickListener(this);
        } else {
            clickHint.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // The image request is asynchronous; loadEvaluation below starts immediately without
            // waiting for it.
            DesignApi.getDesignImages(designNo2, new Response.Listener<ResultMsg<DesignImagesResp>>() {
                @Override
                public void onResponse(ResultMsg<DesignImagesResp> jsonResp) {
                    // Only a non-null result with code "10000" and data is parsed; any other
                    // result, like a network error, puts icon_none in the three main slots and
                    // hides the play button.
                    if (jsonResp != null && "10000".equals(jsonResp.getcode()) && jsonResp.getdata() != null) {
                        // 还原设计效果图返回的json串
                        DesignImagesResp resp = jsonResp.getdata();
                        // resp.images holds the image set as its own JSON string, so Gson parses
                        // it a second time into DesignPic using this TypeToken.
                        Type type = new TypeToken<DesignImagesResp.DesignPic>() {
                        }.getType();
                        designPic = gson.fromJson(resp.images, type);
                        bindImages();
                    } else {
                        hdImage.setImageResource(R.drawable.icon_none);
                        planImage.setImageResource(R.drawable.icon_none);
                        panoramaImage.setImageResource(R.drawable.icon_none);
                        playImage.setVisibility(View.INVISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hdImage.setImageResource(R.drawable.icon_none);
                    planImage.setImageResource(R.drawable.icon_none);
                    panoramaImage.setImageResource(R.drawable.icon_none);
                    playImage.setVisibility(View.INVISIBLE);
                }
            });
            loadEvaluation();
        }
    }

    /**
     * A new DesignService is made per call; it also runs whenever the fragment becomes visible
     * again, so the button reflects the latest answer.
     */
    private void loadEvaluation() {
        evaluateService = new DesignService();
        evaluateService.getDesignEvaluation(designNo2, new DesignService.Callback() {
            @Override
            public void onFailure(Object object) {
                // A failure carries a String: only "1" shows the evaluate button, and any other
                // value hides it.
                String type = (String) object;
                if (evaluateView != null) {
                    if ("1".equals(type)) {
                        evaluateView.setVisibility(View.VISIBLE);
                    } else {
                        evaluateView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                DesignEvaluateResp.DesignEvaluateModel result = (DesignEvaluateResp.DesignEvaluateModel) object;
                // Any success hides the button; the returned model is not otherwise used.
                if (evaluateView != null) {
                    evaluateView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills each slot independently from designPic, and a missing part shows icon_none instead of
     * the loader's placeholder. The target size passed to ImageLoader2 is the view's current width
     * and height, which are 0 before the view has been laid out.
     */
    private void bindImages() {
        if (designPic != null) {
            if (designPic.plan != null && designPic.plan.url != null) {
                ImageLoader2.loadImage(planImage, designPic.plan.url, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, planImage.getWidth(), planImage.getHeight());
            } else {
                planImage.setImageResource(R.drawable.icon_none);
            }

            // Only the first hd image is previewed; onClick hands every hd URL to the detail
            // screen.
            if (designPic.hds != null && designPic.hds.size() >= 1 && designPic.hds.get(0).url != null) {
                ImageLoader2.loadImage(hdImage, designPic.hds.get(0).url, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, hdImage.getWidth(), hdImage.getHeight());
            } else {
                hdImage.setImageResource(R.drawable.icon_none);
            }

            // The play button is shown exactly when a panorama thumbnail is shown, because tapping
            // it opens panoramas.get(0).
            if (designPic.panoramas != null && designPic.panoramas.size() >= 1 && designPic.panoramas.get(0).thumbnail != null) {
                playImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(panoramaImage, designPic.panoramas.get(0).thumbnail, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, panoramaImage.getWidth(), panoramaImage.getHeight());
            } else {
                panoramaImage.setImageResource(R.drawable.icon_none);
                playImage.setVisibility(View.INVISIBLE);
            }

            // Each bind with rooms gets a fresh adapter; with no rooms, the whole room section is
            // hidden.
            if (designPic.room_panoramas != null && designPic.room_panoramas.size() > 0) {
                roomAdapter = new DesignImageAdapter(getContext());
                roomListView.setAdapter(roomAdapter);
                roomAdapter.setImages(designPic.room_panoramas);
            } else {
                roomPanoramaLayout.setVisibility(View.GONE);
            }
        } else {
            // No data at all: every slot gets icon_none and the room section is hidden.
            hdImage.setImageResource(R.drawable.icon_none);
            planImage.setImageResource(R.drawable.icon_none);
            panoramaImage.setImageResource(R.drawable.icon_none);
            playImage.setVisibility(View.INVISIBLE);
            roomPanoramaLayout.setVisibility(View.GONE);
        }
    }

    private void initViews6() {
        float screenScale = CommonUtils.getScreenScale((Context) _mActivity);
        // titlebar
        LayoutUtils.scale(rootView.findViewById(R.id.titlebar), screenScale, 0);
        // Each clickable view is routed to onClick by its id, and the room list goes to
        // onItemClick.
        planImage = (ImageView) rootView.findViewById(R.id.iv_flat);
        hdImage = (ImageView) rootView.findViewById(R.id.iv_hd);
        panoramaImage = (ImageView) rootView.findViewById(R.id.iv_panorama);
        clickHint = (TextView) rootView.findViewById(R.id.tv_click);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_img);
        backText = (TextView) rootView.findViewById(R.id.tv_back); // 返回键
        shareView = (ImageView) rootView.findViewById(R.id.iv_share); // 分享
        playImage = (ImageView) rootView.findViewById(R.id.iv_play);
        evaluateView = (ImageView) rootView.findViewById(R.id.iv_evaluate);
        shareView.setOnClickListener(this);
        planImage.setOnClickListener(this);
        hdImage.setOnClickListener(this);
        playImage.setOnClickListener(this);
        backText.setOnClickListener(this);
        evaluateView.setOnClickListener(this);

        roomPanoramaLayout = (LinearLayout) rootView.findViewById(R.id.ll_qjt);
        roomListView = (ListView) rootView.findViewById(R.id.lv_qjt);
        roomListView.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before loading because both requests use designNo2.
        Bundle args = getArguments();
        if (args != null) {
            designNo2 = args.getString("designNo");
            houseNo = args.getString("houseNo");
            orderNo = args.getString("orderNo");
        }
        loadDesignData();

        // Used by loadDesignData's success callback to parse the nested image JSON.
        gson = new Gson();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.iv_share:
                shareDesign();
                break;
            case R.id.iv_flat:
                // The plan opens the detail screen with a one-element URL list; without a plan URL
                // a toast is shown.
                if (designPic != null && designPic.plan != null && designPic.plan.url != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(designPic.plan.url);
                    DesignPicDetailFragment detailFragment = DesignPicDetailFragment.newInstance(urls, "平面图");
                    start(detailFragment);
                } else {
                    showToast("暂无平面图");
                }
                break;
            case R.id.iv_hd:
                // Every hd image URL is passed, so the detail screen can page through them even
                // though only the first is previewed.
                if (designPic != null && designPic.hds != null && designPic.hds.size() > 0) {
                    ArrayList<String> hdUrls = new ArrayList<>();
                    for (DesignImagesResp.ImageData hdImage : designPic.hds) {
                        hdUrls.add(hdImage.url);
                    }
                    DesignPicDetailFragment detailFragment = DesignPicDetailFragment.newInstance(hdUrls, "高清图");
                    start(detailFragment);
                } else {
                    showToast("暂无高清图");
                }
                break;
            case R.id.iv_play:
                // The viewer gets the first panorama's url, while the preview showed its
                // thumbnail.
                if (designPic != null && designPic.panoramas != null && designPic.panoramas.size() > 0) {
                    Intent intent = new Intent(_mActivity, PanoramaActivity.class);
                    intent.putExtra("url", designPic.panoramas.get(0).url);
                    startActivity(intent);
                } else {
                    showToast("暂无全景漫游图");
                }

                break;
            case R.id.tv_click:
                // The offline hint loads sample data rather than retrying the request.
                loadSampleData();
                break;
            case R.id.iv_evaluate:
                start(DesignEvaluateFragment.newInstanceWithNo(designNo2));
                break;
        }
    }

    private void shareDesign() {
        // Builds a share link from the order number and a thumbnail from whatever bitmap planImage
        // shows now, scaled to 120 by 120. The title uses the house's community name from the
        // local database, so the database lookup runs on the calling thread.
        if (TextUtils.isEmpty(orderNo)) {
            showToast("暂无订单号，无法分享");
            return;
        }
        String url = "http://3d.share.example/measure/open/design/share/?no=" + orderNo + "&version=2.0";
        // The cast requires planImage's current drawable to be a BitmapDrawable.
        Bitmap bm = ImageLoader2.scaleBitmap(((BitmapDrawable) planImage.getDrawable()).getBitmap(), 120, 120);
        final UMImage image = new UMImage(FWApplication.getInstance(), bm);

        GenericDao<HouseLayout> houseDao = new GenericDao<>();
        // Rows whose "no" column equals houseNo; with a match, louName "X" becomes "X小区", and with
        // none the label stays empty so texts begin with the fixed suffix.
        ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) houseDao.queryByEq(HouseLayout.class, "no", houseNo);
        String community = "";
        if (houseLayouts != null && houseLayouts.size() >= 1) {
            community = houseLayouts.get(0).getLouName() + "小区";
        }

        // The flag is set true before the board opens and switched to false only when QQ is
        // chosen.
        Config.isloadUrl = true;
        final UMShareAPI shareApi = UMShareAPI.get(getActivity());
        SHARE_MEDIA[] r = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
        // community is reassigned above, so this final copy is what the anonymous listener
        // captures.
        final String shareLabel = community;
        // The board offers the two platforms in r; a tap starts a second ShareAction for the
        // chosen one if its app is installed, otherwise a toast.
        new ShareAction(getActivity()).setDisplayList(r).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case WEIXIN:
                        if (shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareLabel + "的设计效果图")
                                    .withTitle(shareLabel + "的设计图").withTargetUrl(url)
                                    .withMedia(image).share();
                        } else {
                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case QQ:
                        Config.isloadUrl = false;
                        if (shareApi.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withText(shareLabel + "的设计效果图")
                                    .withTitle(shareLabel + "的设计图").withTargetUrl(url)
                                    .withMedia(image).share();
                        } else {
                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装QQ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }).open();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter that bindImages set on the list; an entry without a url
        // shows a toast instead of opening the viewer.
        DesignImagesResp.ImageData imageData = (DesignImagesResp.ImageData) roomAdapter.getItem(position);
        if (imageData != null && !TextUtils.isEmpty(imageData.url)) {
            Intent intent = new Intent(_mActivity, PanoramaActivity.class);
            intent.putExtra("url", imageData.url);
            startActivity(intent);
        } else {
            showToast("全景图地址异常");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening for event id 28 starts here and stops in onDestroyView.
        EventBus.register(28, this);
    }

    @Override
    protected String getTitle() {
        return "DesignPicFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(28, this);
    }

    @Override
    public void onEvent(int type, EventBus.EventData data) {
        // Event 28 hides the evaluate button; other ids are ignored.
        switch (type) {
            case 28:
                evaluateView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible, the evaluation state is requested again so the button can change.
        if (!hidden) {
            loadEvaluation();
        }
    }
}
