/*
 * Shows a quotation's line items in a list that fills in step by step, lets the user set a buyout
 * price or a discount plus service fees, and saves the adjusted quotation to the local house
 * record, with an optional upload. newInstance packs the model and quotation number into
 * arguments, and onCreateView unpacks them. initViews then runs a progress spinner of about three
 * seconds while a background thread builds one summary view per item and adds its cost to
 * totalCost. Dialog callbacks recompute the shown total from totalCost and from fee fields that
 * use -1 for "unset". Saving runs on a worker thread that writes JSON to the database and, when
 * asked, chains into syncToCloud on the UI thread.
 */
package com.teltedor.measure.view.quotation;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.quotation.ChargeListData;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.view.quotation.widget.CircleProgressView;
import com.teltedor.measure.view.quotation.widget.DiscountDialog;
import com.teltedor.measure.view.quotation.widget.QuoSummaryView;
import com.teltedor.measure.view.quotation.widget.ServiceFeeDialog;
import com.teltedor.measure.widget.CustomScrollView;
import com.teltedor.volley.ext.HttpCallback;
import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click listener itself, so the title-bar buttons and the four discount and fee
 * views all go through onClick, picked by view id.
 */
public class QuotationSettlementFragment extends BaseTitleFragment implements View.OnClickListener {

    private ViewGroup rootView;
    private QuoDataModel quoData;
    private String quoNo;
    private ArrayList<QuoDataModel.QuotationModel> quoDetails;
    private TextView titleView4;
    private ImageView backButton;
    private TextView totalView;
    private LinearLayout detailContainer, inputContainer;
    private Thread detailThread;
    /**
     * Set by finishWithResult and onDestroyView. The detail thread checks it before each item, and
     * onBackPressedSupport uses it so finishing doesn't run twice.
     */
    private boolean finished;
    private TextView syncButton;
    private float priceBase;
    private CircleProgressView progressView;
    private Timer progressTimer;
    private TextView discountView, supervisorView, platformView, supervisionView;
    /**
     * Default city code. onActivityCreated replaces it from preferences, and each QuoSummaryView
     * receives it when the list is built.
     */
    private String cityId = "1211";
    private View lineView;
    /**
     * Each of these five fields uses -1 for "not entered yet". The total formulas treat -1 as no
     * buyout or discount, or as a zero fee, and saveQuotationData writes 0 in its place.
     */
    private float buyoutPrice = -1;
    private float discountRate = -1;
    private float supervisorRate = -1;
    private float platformFee = -1;
    private float supervisionFee = -1;
    private ValueAnimator expandAnimator, collapseAnimator;
    /**
     * Full height of the input panel. It is taken from the laid-out height on the first collapse
     * and reused as the target of each expand.
     */
    private int inputHeight;

    /**
     * Builds a fragment with no arguments. loadArguments then leaves quoData and quoDetails null,
     * and loadDetailViews starts no thread.
     */
    public static QuotationSettlementFragment createEmpty() {
        return new QuotationSettlementFragment();
    }

    /**
     * The keys "data" and "no" must match the ones read back in loadArguments, and the model must
     * be Serializable to go into the Bundle.
     */
    public static QuotationSettlementFragment newInstance(QuoDataModel quoData, String quoNo) {
        Bundle args = new Bundle();
        args.putSerializable("data", quoData);
        args.putString("no", quoNo);
        QuotationSettlementFragment result = new QuotationSettlementFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Sum of every item's getTotalExpense, added up by the detail thread. It is the undiscounted
     * base to which both dialogs apply their adjustments.
     */
    private float totalCost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settlement, container, false);
        detailContainer = (LinearLayout) rootView.findViewById(R.id.ll_rootView);
        // loadArguments also binds the title bar here. This must happen before initViews, because
        // loadDetailViews attaches a listener to syncButton.
        loadArguments();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the config value stored under "userId" and uses it as a prefix for the
        // "quo_city_id" preference key. The code falls back to "1211" when no entry exists.
        cityId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", null);
        PreferenceHelper ph = PreferenceHelper.getInstance();
        cityId = ph.getString(cityId + "quo_city_id", "1211");
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            quoData = (QuoDataModel) bundle.getSerializable("data");
            // quoDetails is the same list object as quoData.details, so changes to items made
            // through either one are what the save path serializes.
            quoDetails = quoData.details;
            quoNo = bundle.getString("no");
            // A newly opened settlement starts with no buyout price and a discount multiplier of
            // 1.0, overriding any values carried in the model.
            quoData.buyout_price = 0f;
            quoData.discount = 1f;
        }
        bindTitleBar();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Starts the spinner before the other views are looked up. The timer callback later
        // reveals those views, so they must be bound before it reaches 100 percent (about 3 s at
        // 30 ms per step).
        startLoadingProgress();
        totalView = (TextView) rootView.findViewById(R.id.bottom);
        inputContainer = (LinearLayout) rootView.findViewById(R.id.ll_input);
        discountView = (TextView) rootView.findViewById(R.id.et_discount);
        supervisorView = (TextView) rootView.findViewById(R.id.tv_xjservice);
        platformView = (TextView) rootView.findViewById(R.id.tv_pt);
        supervisionView = (TextView) rootView.findViewById(R.id.tv_jlservice);
        lineView = rootView.findViewById(R.id.line);
        loadDetailViews();
    }

    private void startLoadingProgress() {
        progressView = (CircleProgressView) rootView.findViewById(R.id.cicle_progress);
        progressView.startSpinner();
        progressTimer = new Timer();
        // Advances the progress by one percent every 30 ms; at 100% the list and inputs are shown
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads can't touch views, so each tick is posted to the UI thread. The
                // four adjustment views get their click listeners only here, so they can't be
                // tapped while loading.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressView.getPercent() < 100) {
                            progressView.setPercent(progressView.getPercent() + 1);
                        } else {
                            progressView.stopSpinner();
                            progressView.setVisibility(View.GONE);
                            detailContainer.setVisibility(View.VISIBLE);
                            totalView.setVisibility(View.VISIBLE);
                            inputContainer.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            syncButton.setVisibility(View.VISIBLE);
                            discountView.setOnClickListener(QuotationSettlementFragment.this);
                            supervisorView.setOnClickListener(QuotationSettlementFragment.this);
                            platformView.setOnClickListener(QuotationSettlementFragment.this);
                            supervisionView.setOnClickListener(QuotationSettlementFragment.this);
                            // Cancelling from inside the task stops further ticks. The null check
                            // covers the case where onDestroyView already cancelled and cleared
                            // the timer.
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                        }
                    }
                });
            }
        }, 0, 30);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer and setting finished keeps the background work from continuing after
        // the view is gone.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        finished = true;
    }

    private void loadDetailViews() {
        // syncButton was bound by bindTitleBar. It stays invisible until the progress timer
        // reveals it.
        syncButton.setOnClickListener(QuotationSettlementFragment.this);
        if (quoDetails != null) {
            detailThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    int size = quoDetails.size();
                    // Makes size + 1 passes. Passes 0 to size-1 each add one item, and the last
                    // pass (count == size) posts the total. With 3 items, counts 0, 1 and 2 add
                    // views, and count 3 writes the total and breaks.
                    while (count <= size) {
                        if (finished) {
                            break;
                        }
                        if (count == size) {
                            // The total text is built off the UI thread and set on it. Because
                            // finished is checked at the top of every pass, a closed screen may
                            // never receive the total.
                            final String totalText = "工程总价：" + formatPrice(totalCost) + "元";
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    totalView.setText(totalText);
                                }
                            });
                            break;
                        }
                        QuoDataModel.QuotationModel quo = quoDetails.get(count);
                        // Each summary view is created and filled on the worker thread, and is
                        // attached to the layout only on the UI thread.
                        QuoSummaryView summaryView = new QuoSummaryView(getContext(), cityId);
                        summaryView.setData(quo);
                        final QuoSummaryView itemView = summaryView.getAddedDataView();
                        // Only the first item gets 15 dp of top padding. All items get 15 dp of
                        // bottom padding, which alone spaces consecutive items.
                        if (count == 0) {
                            itemView.setPadding(CommonUtils.dpToPx(8.0F, getContext()), CommonUtils.dpToPx(15.0F, getContext()), CommonUtils.dpToPx(8.0F, getContext()), CommonUtils.dpToPx(15.0F, getContext()));
                        } else {
                            itemView.setPadding(CommonUtils.dpToPx(8.0F, getContext()), 0, CommonUtils.dpToPx(8.0F, getContext()), CommonUtils.dpToPx(15.0F, getContext()));
                        }
                        // Adds to the field rather than a local variable, so both dialogs can use
                        // the running sum as their base.
                        totalCost += itemView.getTotalExpense();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each posted item also sets a new ScrollListener on the scroll
                                // view, replacing the one set before it.
                                detailContainer.addView(itemView);
                                ((CustomScrollView) rootView.findViewById(R.id.scollview)).setScrollListener(new ScrollListener());
                            }
                        });
                        count++;
                    }
                }
            });
            detailThread.start();
        }
    }

    private void bindTitleBar() {
        backButton = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        titleView4 = (TextView) rootView.findViewById(R.id.quotation_head_title);
        syncButton = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        // INVISIBLE hides the button but keeps its space in the title bar until the progress timer
        // shows it.
        syncButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        syncButton.setText("同步");
        syncButton.setTextColor(Color.parseColor("#03c77b"));
        titleView4.setText("报价清单");
    }

    @Override
    public void onClick(View v) {
        // Maps the three fee views to ServiceFeeDialog types 2, 3 and 1. Each call passes the
        // current value (-1 when unset) as the dialog's starting value.
        switch (v.getId()) {
            case R.id.et_discount:
                showBuyoutDialog();
                break;
            case R.id.tv_xjservice:
                showServiceFeeDialog(2, supervisorRate);
                break;
            case R.id.tv_pt:
                showServiceFeeDialog(3, platformFee);
                break;
            case R.id.tv_jlservice:
                showServiceFeeDialog(1, supervisionFee);
                break;
            case R.id.tv_quotation_back:
                // finishWithResult sets finished and starts the local save before the activity
                // handles back navigation.
                finishWithResult();
                _mActivity.onBackPressed();
                break;
            case R.id.tv_quotation_right:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_yjbj_fx");
                saveAndSync();
                break;
        }
    }

    private void showServiceFeeDialog(final int type, final float rate) {
        ServiceFeeDialog discountDialog = ServiceFeeDialog.newInstance(type, rate);
        discountDialog.show(getActivity().getFragmentManager(), "InputTaxFragment");
        discountDialog.setListener(new ServiceFeeDialog.ServiceFeeListener() {

            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(float value) {
                if (quoData == null) {
                    return;
                }
                // Negative values are ignored, which leaves the fee and the total unchanged.
                if (value >= 0) {
                    // Rounds the value by formatting it with IdGenerator.formatPrice and parsing
                    // it back. If parsing fails, the raw value is kept.
                    String sRate = IdGenerator.formatPrice(value);
                    try {
                        value = Float.parseFloat(sRate);
                    } catch (Exception e) {
                    }
                    float newValue = totalCost;
                    if (quoData.tax == null) {
                        // Creates an empty tax entry when the model has none.
                        quoData.tax = new ChargeListData.Discount();
                    }
                    if (type == 2) {
                        supervisorRate = value;
                        supervisorView.setText(supervisorRate + "%");
                    } else if (type == 3) {
                        platformFee = value;
                        platformView.setText(platformFee + "元");
                    } else if (type == 1) {
                        supervisionFee = value;
                        supervisionView.setText(supervisionFee + "元");
                    }
                    newValue = totalCost;
                    // Picks the base: the buyout price wins, then the discount, otherwise the raw
                    // totalCost. The two branches of the buyout dialog reset the other field to
                    // -1, so one of them is always unset.
                    if (buyoutPrice != -1) {
                        newValue = buyoutPrice;
                    } else if (discountRate != -1) {
                        newValue = totalCost * discountRate;
                    }
                    // The supervisor rate is a percentage of the base, and the other two fees are
                    // flat amounts. Example: totalCost 10000 with discountRate 0.9 gives 9000,
                    // supervisorRate 5 makes it 9450, and platformFee 200 plus supervisionFee 300
                    // give 9950, shown as 9950.00.
                    float totalMoney = newValue * (1 + (supervisorRate == -1 ? 0 : supervisorRate) / 100f) + (platformFee == -1 ? 0 : platformFee) + (supervisionFee == -1 ? 0 : supervisionFee);
                    totalView.setText("工程总价：" + formatPrice(totalMoney) + "元");
                }

            }
        });
    }

    private void showBuyoutDialog() {
        // The dialog receives the undiscounted totalCost, so each discount or buyout is measured
        // against the item sum.
        DiscountDialog discountDialog = DiscountDialog.newInstance(totalCost);
        discountDialog.show(getActivity().getFragmentManager(), "roomFragment");
        discountDialog.setListener(new DiscountDialog.DiscountListener() {

            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(float rate, float price, int type) {
                if (quoData == null) {
                    return;
                }
                float newValue = totalCost;
                // Type 1 is a fixed buyout price. It is stored in both the field and the model,
                // and the discount is cleared (the field to -1, the model to 1).
                if (type == 1) {
                    newValue = price;
                    String sRate = IdGenerator.formatPrice(price);
                    try {
                        // Parsing the formatted string rounds the price. If parsing fails, the
                        // unrounded price is used.
                        buyoutPrice = Float.parseFloat(sRate);
                    } catch (Exception e) {
                        buyoutPrice = price;
                    }
                    discountView.setText(sRate + "元(一口价)");
                    quoData.buyout_price = buyoutPrice;
                    discountRate = -1;
                    quoData.discount = 1;
                } else if (type == 0) {
                    String sRate = IdGenerator.formatPrice(rate);
                    try {
                        rate = Float.parseFloat(sRate);
                    } catch (Exception e) {
                    }
                    discountRate = rate / 10;
                    newValue = totalCost * discountRate;
                    discountView.setText(sRate + "折(打折)");
                    quoData.discount = discountRate;
                    quoData.buyout_price = 0;
                    buyoutPrice = -1;
                }
                // Same result as the service-fee dialog, written as base plus fees. For example, a
                // buyout of 8000 with supervisorRate 5 and no other fees gives 8000 + 400 =
                // 8400.00.
                float newSupervisorRate = (supervisorRate == -1 ? 0 : supervisorRate) / 100f;
                float totalMoney = newValue + (newSupervisorRate * newValue + (supervisionFee != -1 ? supervisionFee : 0) + (platformFee != -1 ? platformFee : 0));
                totalView.setText("工程总价：" + formatPrice(totalMoney) + "元");
            }

        });
    }

    /**
     * Always shows exactly two decimals, rounded half-up, with no grouping separators and using
     * the default locale's symbols. For example, 1234.5 becomes 1234.50 and 12 becomes 12.00.
     */
    public String formatPrice(float money) {
        NumberFormat priceFormat = NumberFormat.getNumberInstance();
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setMinimumFractionDigits(2);
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        priceFormat.setGroupingUsed(false);
        return priceFormat.format(money);
    }

    private void saveAndSync() {
        // Checks connectivity first. saveQuotationData(true) then writes locally and starts the
        // upload.
        if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
            Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            saveQuotationData(true);
        }
    }

    /**
     * Looks up the house record by quoNo to build the share title and text, falling back to fixed
     * strings when no record is found. It then opens a share board for two platforms.
     */
    private void shareQuotation() {
        if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
            Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            if (canShare()) {
                String referId = quoNo;
                // Config.isloadUrl is set to true here and turned off only in the QQ branch.
                Config.isloadUrl = true;
                UMShareAPI shareAPI = UMShareAPI.get(getActivity());
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
                GenericDao<HouseLayout> dao = new GenericDao<>();
                List<HouseLayout> houses = dao.queryByEq(HouseLayout.class, "no", quoNo);
                String content = "测屋通报价清单";
                String title = "匠心帮-报价单";
                if (houses != null && houses.size() > 0) {
                    HouseLayout layout = houses.get(0);
                    String roomname = layout.getLouName();
                    UserManager userManager = new UserManager(getActivity());
                    String userName = userManager.getUserInfo().first_name;
                    // A null first name is replaced by a fixed default before it goes into the
                    // title.
                    if (userName == null) {
                        userName = "小筑网友";
                    }
                    content = roomname + "小区" + layout.getName() + "业主报价清单";
                    title = "爱小筑-" + userName + "工长的报价单";
                }
                final String shareTitle = title;
                final String shareContent = content;
                new ShareAction(getActivity()).setDisplayList(displaylist)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Each chosen platform is checked for installation before sharing.
                                // Each share request also saves and uploads the quotation.
                                UMImage uMImage = new UMImage(getActivity(), R.mipmap.ic_launcher);
                                switch (share_media) {
                                    case WEIXIN:
                                        boolean isWXInstall = shareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                                        if (isWXInstall) {
                                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                                                    .withMedia(uMImage)
                                                    .withText(shareContent)
                                                    .withTitle(shareTitle)
                                                    .withTargetUrl("http://3d.homeplan.example/measure/open/quotation/share/?no=" + referId)
                                                    .share();
                                            Logger.e("shareurl", "http://3d.homeplan.example/measure/open/quotation/share/?no=" + referId);
                                            saveQuotationData(true);
                                        } else {
                                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case QQ:
                                        Config.isloadUrl = false;
                                        boolean isQQInstall = shareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ);
                                        if (isQQInstall) {
                                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                                                    .withMedia(uMImage)
                                                    .withText(shareContent)
                                                    .withTitle(shareTitle)
                                                    .withTargetUrl("http://3d.homeplan.example/measure/open/quotation/share/?no=" + referId)
                                                    .share();
                                            Logger.e("shareurl", "http://3d.homeplan.example/measure/open/quotation/share/?no=" + referId);
                                            saveQuotationData(true);
                                        } else {
                                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装QQ", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }

                            }
                        }).open();
            } else {
                Toast.makeText(getContext(), "保存后再分享哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true in every case, so this class itself never shows the "save first" toast in
     * shareQuotation.
     */
    public boolean canShare() {
        return true;
    }

    private void saveQuotationData(final boolean isShare) {
        // Runs on a new thread because it serializes the model and queries and updates the
        // database. The sync step is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without details or a quotation number there is no record to write, so nothing is
                // saved and no sync starts.
                if (quoDetails == null) {
                    return;
                }
                if (TextUtils.isEmpty(quoNo)) {
                    return;
                }
                // Rebuilds the service charge from the current fields, writing 0 for any that are
                // unset. The supervisor rate is stored as a fraction, so 5 percent is saved as
                // 0.05, while the two flat fees are saved as entered.
                quoData.service_charge = new QuoDataModel.ServiceCharge();
                quoData.service_charge.platform = platformFee == -1 ? 0 : platformFee;
                quoData.service_charge.supervisor = supervisorRate == -1 ? 0 : supervisorRate / 100;
                quoData.service_charge.supervision = supervisionFee != -1 ? supervisionFee : 0;
                Gson gson = new Gson();
                try {
                    // Replaces null services lists with empty ones. Gson drops null fields by
                    // default, so this makes every item carry an empty array.
                    for (QuoDataModel.QuotationModel item : quoData.details) {
                        if (item.services == null) {
                            item.services = new ArrayList<>();
                        }
                    }
                } catch (Exception e) {

                }
                String dataString = gson.toJson(quoData);
                GenericDao<HouseLayout> dao = new GenericDao<>();
                List<HouseLayout> houses = dao.queryByEq(HouseLayout.class, "no", quoNo);
                // Only an existing row with this number is updated. Nothing is inserted when no
                // row matches.
                if (houses != null && houses.size() > 0) {
                    HouseLayout layout = houses.get(0);
                    layout.getQuotationData();
                    ContentValues values = new ContentValues();
                    values.put("quotation_data", dataString);
                    // modify_time uses a 14-digit stamp from year to second. yun_flag 0 marks the
                    // row as changed locally, and syncToCloud sets it to 1 after a successful
                    // upload.
                    values.put("modify_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
                    values.put("yun_flag", "0");
                    // Only a negative result is treated as failure. Any other result counts as
                    // saved.
                    int res = dao.updateByField(HouseLayout.class, values, "no", quoNo);
                    if (res < 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        _mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the sync path asks for an upload. finishWithResult passes
                                // false and saves locally only.
                                if (isShare) {
                                    syncToCloud();
                                }
                            }
                        });
                    }

                }
            }
        }).start();
    }

    private void syncToCloud() {
        showToast("正在同步...");
        // Runs on the calling UI thread. Every row matching quoNo is turned into a map tagged with
        // the config value stored under "uuid".
        final GenericDao<HouseLayout> dao = new GenericDao<>();
        List<HouseLayout> houses = dao.queryByEq(HouseLayout.class, "no", quoNo);
        final List<Map<String, Object>> maps = new ArrayList<>();
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "uuid", "");
        for (int cnt = 0; cnt < houses.size(); ++cnt) {
            Map<String, Object> itemMap = houses.get(cnt).toMap(userId);
            maps.add(itemMap);
        }
        ApiRequests.uploadHousesInfo(maps, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String res) {
                // "10000" marks a successful upload; a "11111" response shows no message
                if (!TextUtils.isEmpty(res) && res.contains("10000")) {
                    // The flag update is skipped when no rows were sent.
                    if (maps.size() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("yun_flag", "1");
                        dao.updateByField(HouseLayout.class, values, "no", quoNo);
                    }
                    showToast("同步成功");
                } else if (!TextUtils.isEmpty(res) && res.contains("11111")) {
                } else {
                    showToast("同步失败,稍后再试！");
                }
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onError(Exception e) {
                showToast("同步失败,稍后再试");
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Skipped once finished is set, so a back press after finishWithResult or onDestroyView
        // doesn't save and set the result again.
        if (!finished) {
            finishWithResult();
        }
        return super.onBackPressedSupport();
    }

    private void finishWithResult() {
        // Setting finished first also stops the detail thread before the save starts.
        finished = true;
        Bundle resultData = new Bundle();
        // Zero values are left out of the bundle. Because discount is 1 when no discount applies,
        // it is normally present, while buyout_price appears only after a buyout was chosen.
        if (quoData.discount != 0) {
            resultData.putFloat("discount", quoData.discount);
        }
        if (quoData.buyout_price != 0) {
            resultData.putFloat("buyout_price", quoData.buyout_price);
        }
        saveQuotationData(false);
        // The result is set with code -1 right after the save thread starts, without waiting for
        // the save to finish.
        setFragmentResult(-1, resultData);
    }

    @Override
    protected String getTitle() {
        return "SettlementFragment";
    }

    /**
     * Animates the panel height from 0 to inputHeight over 400 ms. While an expand is running,
     * another call does nothing, and the end listener clears the field so the next call can start
     * a new animation.
     */
    private void expandInputPanel() {
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofInt(0, inputHeight);
            expandAnimator.setDuration(400);
            expandAnimator.setInterpolator(new LinearInterpolator());
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int da = (Integer) (animation.getAnimatedValue());
                    inputContainer.getLayoutParams().height = da;
                    inputContainer.requestLayout();
                }
            });
            expandAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator handle) {
                    super.onAnimationEnd(handle);
                    expandAnimator = null;
                }
            });
            expandAnimator.start();
        }
    }

    private void collapseInputPanel() {
        if (collapseAnimator == null) {
            // The first collapse records the panel's laid-out height, so later expands know how
            // tall to grow.
            if (inputHeight == 0) {
                inputHeight = inputContainer.getHeight();
            }
            // Unlike the expand, no interpolator is set here, so the animation library's default
            // curve applies.
            collapseAnimator = ValueAnimator.ofInt(inputHeight, 0);
            collapseAnimator.setDuration(400);
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int da = (Integer) (animation.getAnimatedValue());
                    inputContainer.getLayoutParams().height = da;
                    inputContainer.requestLayout();
                }
            });
            collapseAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator handle) {
                    super.onAnimationEnd(handle);
                    collapseAnimator = null;
                }
            });
            collapseAnimator.start();
        }
    }

    public class ScrollListener implements CustomScrollView.OnScrollListener {
        @Override
        public void onScrolled(View scrollView, float x1, float y1) {
            // A negative vertical value collapses the panel if it is showing, and any other value
            // expands it if it is fully collapsed. The height checks stop repeated scroll events
            // from restarting an animation that has already reached its end state.
            if (y1 < 0) {
                if (inputContainer.getHeight() > 0) {
                    collapseInputPanel();
                }
            } else {
                if (inputContainer.getHeight() == 0) {
                    expandInputPanel();
                }
            }

        }

    }


    /**
     * One listener instance is shared by both platform branches of shareQuotation. On success it
     * shows a toast and passes status 7 to onStatusChanged.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            onStatusChanged(7);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

}
