/*
 * Collects a design service request for a sketch and submits it. onViewCreated reads the sketch
 * and demand numbers, then after a 500 ms delay loads the design styles, from cache or network.
 * When a demand number was passed, it also fetches that demand and fills the choice, style,
 * family, text and picture widgets. Submitting builds a new DesignDemand from those widgets,
 * validates it and uploads it. On success it stores the returned order and demand number, then
 * starts the picture upload. EventBus event 31, registered in onResume and unregistered in
 * onDestroyView, then opens CommitOrderFragment when its status is 1. The demand field is shared
 * by loading, submitting, that event and onHiddenChanged.
 */
package com.teltedor.measure.view.design;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.design.DemandInputLayout;
import com.teltedor.measure.widget.design.DesignStyleView;
import com.teltedor.measure.widget.design.DesignTypeChooseView;
import com.teltedor.measure.widget.design.FamilyChooseView;
import com.teltedor.measure.widget.design.PicAddLayout;

import java.util.ArrayList;

/**
 * 设计服务需求填写
 */
public class DesignServiceFragment extends BaseTitleFragment implements View.OnClickListener, EventBus.EventListener {

    private DesignService designService;
    private View rootView;
    private DesignTypeChooseView typeChooseView;

    /**
     * Sketch number passed to every service call and to the result page.
     */
    private String sketchNo;
    private DemandInputLayout demandInput;
    /**
     * Last demand loaded or built on submit; onEvent and onHiddenChanged read it.
     */
    private DesignModel.DesignDemand demand;
    /**
     * Set from the upload response and handed to CommitOrderFragment.
     */
    private DesignModel.DesignOrder designOrder;
    /**
     * Null for a new request; replaced by the server's number once an upload succeeds.
     */
    private String demandNo;
    private PicAddLayout picLayout;
    private DesignStyleView styleView;
    private FamilyChooseView familyChooseView;

    public DesignServiceFragment() {

    }

    /**
     * demand_no is stored only when non-null, so for a new request the key is absent and reads
     * back as null.
     */
    public static DesignServiceFragment newInstance(String sketchNo, String demandNo) {
        Bundle args = new Bundle();
        DesignServiceFragment fragment = new DesignServiceFragment();
        args.putString("sketch_no", sketchNo);
        if (demandNo != null) {
            args.putString("demand_no", demandNo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // bundle.get returns null for missing keys, and those null values select the
            // new-request path.
            sketchNo = (String) bundle.get("sketch_no");
            demandNo = (String) bundle.get("demand_no");
        }
        designService = new DesignService();
        // Loading runs 500 ms later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDemand();
            }
        }, 500);

    }

    private void loadDemand() {
        // Styles load first, whether or not a demand exists, so styleView has data when the stored
        // style number is applied.
        loadStyles();
        // Only an existing demand is fetched; a new request starts with empty widgets.
        if (demandNo != null) {
            designService.getDesignDemand(sketchNo, demandNo, new DesignService.Callback() {
                @Override
                public void onSuccess(Object object) {
                    DesignModel.DesignDemand demand = (DesignModel.DesignDemand) object;
                    bindDemand(demand);
                }

                @Override
                public void onFailure(Object object) {
                    showError((String) object);
                }

                public void bindDemand(DesignModel.DesignDemand demand) {
                    if (demand != null) {
                        DesignServiceFragment.this.demand = demand;
                        typeChooseView.setChooseStyle(demand.category);
                        // Category "1" is the only one with design spaces; submit and validation
                        // use the same check.
                        if ("1".equals(demand.category)) {
                            typeChooseView.setChooseSpace(demand.design_spaces);
                        }
                        styleView.setDesignStyle(demand.style_no);
                        familyChooseView.setFamilyMembers(demand.family_members);
                        demandInput.setDesignDemand(demand.special_demand);
                        demandInput.setHabbitDemand(demand.special_habit);
                        // The picture layout gets its upload ids before the demand's saved image
                        // URLs are added.
                        picLayout.setUploadIds(demandNo, sketchNo);
                        picLayout.addImageUrls(demand.reference_image_urls);
                    }
                }

                public void showError(String message) {
                    showToast(message);
                }

            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_design1, null);
        initViews4();
        return rootView;
    }

    private void initViews4() {
        ImageView backView = (ImageView) rootView.findViewById(R.id.iv_back);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView chooseView = (TextView) rootView.findViewById(R.id.tv_right);
        picLayout = (PicAddLayout) rootView.findViewById(R.id.pic_layout);
        backView.setOnClickListener(this);
        chooseView.setOnClickListener(this);

        // The right-hand toolbar text becomes a green confirm button that triggers submit through
        // onClick.
        chooseView.setVisibility(View.VISIBLE);
        title.setText("设计服务");
        chooseView.setText("确定");
        chooseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        chooseView.setTextColor(Color.parseColor("#4cc25c"));


        typeChooseView = (DesignTypeChooseView) rootView.findViewById(R.id.design_type_choose_view);
        styleView = (DesignStyleView) rootView.findViewById(R.id.design_style_view);
        familyChooseView = (FamilyChooseView) rootView.findViewById(R.id.design_family_choose);
        demandInput = (DemandInputLayout) rootView.findViewById(R.id.demand_input);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.tv_right:

                // The analytics event is logged on every tap, including taps that then fail
                // validation.
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_sjfw_tj");
                submitDemand();

                break;
        }
    }


    private void submitDemand() {

        // A fresh object replaces any loaded demand, with an empty demand_no when none exists yet.
        demand = new DesignModel.DesignDemand();
        demand.demand_no = demandNo == null ? "" : demandNo;
        // String concatenation turns the chosen category into text; a choice of 1 becomes "1".
        demand.category = "" + typeChooseView.getChooseStyle();
        demand.urgent = "0";
        demand.style_no = styleView.getStyleNo();
        demand.family_members = familyChooseView.getFamilyMembers();
        demand.special_demand = demandInput.getDesignDemandInput();
        demand.special_habit = demandInput.getLifeDemandInput();
        if ("1".equals(demand.category)) {
            demand.design_spaces = typeChooseView.getChooseSpaces();
        }
        if (validateDemand(demand)) {
            // Declared final so both callbacks can dismiss the same dialog.
            final WaitingDialog waitingDialog = new WaitingDialog(_mActivity);
            waitingDialog.show("上传中...");

            designService.uploadDemand(sketchNo, demand, new DesignService.Callback() {
                @Override
                public void onSuccess(Object object) {
                    DesignModel.DesignOrderResp resp = (DesignModel.DesignOrderResp) object;
                    handleOrderResp(resp);
                }

                @Override
                public void onFailure(Object object) {
                    showError((String) object);
                }

                // Order matters: the server's demand number is stored and set on picLayout before
                // startUpload, so the pictures upload under that number; the result page opens
                // only later, on event 31.
                public void handleOrderResp(DesignModel.DesignOrderResp resp) {
                    designOrder = DesignModel.castJson2Order(resp.design_order);
                    demandNo = resp.demand_no;
                    demand.demand_no = resp.demand_no;
                    picLayout.setUploadIds(demandNo, sketchNo);
                    waitingDialog.dismiss();
                    picLayout.startUpload();
                }

                public void showError(String message) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    showToast(message);

                }
            });

        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false: style, style
     * from the view, at least one space for category "1", then at least one family member.
     */
    private boolean validateDemand(DesignModel.DesignDemand demand) {

        if (TextUtils.isEmpty(demand.style_no)) {
            showToast("请选择设计风格");
            return false;
        }
        if (styleView.getStyleNo() == null || "".equals(styleView.getStyleNo())) {
            showToast("请选择设计服务类型！");
            return false;
        }
        if (demand.category.equals("1") && (demand.design_spaces == null || demand.design_spaces.size() < 1)) {
            showToast("请选择需要设计的空间！");
            return false;
        }
        if (familyChooseView.getFamilyMembers() == null || 1 > familyChooseView.getFamilyMembers().size()) {
            showToast("请添加家庭成员！");
            return false;
        }

        return true;
    }

    private void openResultPage(DesignModel.DesignDemand demand) {
        // Pushes the result page with the current order, then clears the picture layout 800 ms
        // later.
        start(CommitOrderFragment.newInstance(sketchNo, designOrder, demand));
        if (this.picLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    picLayout.reset();
                }
            }, 800);
        }

    }

    @Override
    public void onEvent(int event, EventBus.EventData data) {
        switch (event) {
            // Event 31 carries a StatusEvent; only status 1 continues, copying picLayout's URLs
            // into demand before the result page opens.
            case 31:

                int status = ((EventBus.StatusEvent) data).status;
                if (status == 1) {
                    demand.reference_image_urls = picLayout.urls;
                    openResultPage(demand);
                }


                break;

        }
    }

    /**
     * Uses cached styles when there are any; otherwise fetches them with a waiting dialog and
     * caches the result under the stored user id.
     */
    public void loadStyles() {
        final DesignService service = new DesignService();
        ArrayList<DesignModel.DesignStyle> localStyles = service.getCachedDesignStyles();
        if (localStyles != null) {
            styleView.setData(localStyles);
        } else {
            // Falls back to an empty user id when none is stored in the config.
            final String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
            final WaitingDialog waitingDialog = new WaitingDialog(getActivity());
            waitingDialog.show("加载中...");

            service.getDesignStyleList(new DesignService.Callback() {
                @Override
                public void onSuccess(Object object) {
                    ArrayList<DesignModel.DesignStyle> designStyles = (ArrayList<DesignModel.DesignStyle>) object;
                    bindStyles(designStyles);

                }

                @Override
                public void onFailure(Object object) {
                    showError((String) object);
                }

                public void bindStyles(ArrayList<DesignModel.DesignStyle> designStyles) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    styleView.setData(designStyles);
                    service.cacheDesignStyles(userId, designStyles);
                }

                public void showError(String msg) {
                    showToast(msg);
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                }
            });

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister call in onDestroyView.
        EventBus.register(31, this);
    }

    @Override
    protected String getTitle() {
        // Fixed identifier string, separate from the toolbar text set in initViews4.
        return "DesignFragment1";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(31, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the picture layout is refilled from the demand's saved
        // reference URLs, for example after the reset scheduled in openResultPage.
        if (!hidden && this.picLayout != null && demand != null) {
            picLayout.resetImages(demand.reference_image_urls);
        }
    }


}
