/*
 * Shows a design order summary before it is submitted, and lets the user submit it or ask for
 * urgent design. onCreateView creates the DesignService, and onViewCreated reads the demand, order
 * and sketch number from the arguments before initViews8 fills the views. Those views show the
 * style and time labels chosen by the demand category, the order's coin total, and the contact
 * data of the first locally stored HouseLayout whose "no" matches the sketch number. Commit sends
 * the demand, order and sketch numbers and, on success, swaps in OrderDetailFragment. Urgent asks
 * the service for an urgent order and restyles the page once the user confirms the UrgentDialog.
 */
package com.teltedor.measure.view.design;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.view.quotation.BaseActivity;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.design.OrderDetailBottomView;
import com.teltedor.measure.widget.design.UrgentDialog;

import java.util.ArrayList;

public class CommitOrderFragment extends BaseTitleFragment implements View.OnClickListener {

    private View rootView;

    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView timeText;
    private TextView priceText;
    private ImageView styleImage;
    private TextView styleText;
    private OrderDetailBottomView detailView;
    private TextView commitButton;
    private TextView urgentButton;

    /**
     * Key for the local HouseLayout lookup; it is also sent with both service requests and passed
     * on to OrderDetailFragment.
     */
    private String sketchNo;
    private DesignService service;
    /**
     * Set to "1" when urgent design is requested and reset to "0" if the user cancels the dialog.
     */
    private String urgentType;

    private DesignModel.DesignDemand demand;
    private DesignModel.DesignOrder order;
    private LayoutInflater inflater;

    /**
     * Arguments are attached only when demand is non-null, so a null demand also drops the sketch
     * number and order.
     */
    public static CommitOrderFragment newInstance(String no, DesignModel.DesignOrder order, DesignModel.DesignDemand demand) {
        CommitOrderFragment fragment = new CommitOrderFragment();
        if (demand != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", demand);
            bundle.putString("sketchNo", no);
            bundle.putSerializable("order", order);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.layout_commit_order, null);
        // Created here, before onViewCreated, so the service exists before any button can be
        // clicked.
        service = new DesignService();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before initViews8, which reads demand.category, order.fcoin and
        // sketchNo.
        Bundle bundle = getArguments();
        if (bundle != null) {
            demand = (DesignModel.DesignDemand) bundle.getSerializable("data");
            sketchNo = bundle.getString("sketchNo");
            order = (DesignModel.DesignOrder) bundle.getSerializable("order");
        }
        initViews8();
    }

    private void initViews8() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("提交订单");
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);
        styleImage = (ImageView) rootView.findViewById(R.id.iv_design_style);
        styleText = (TextView) rootView.findViewById(R.id.tv_design_style);
        commitButton = (TextView) rootView.findViewById(R.id.tv_commit);
        urgentButton = (TextView) rootView.findViewById(R.id.tv_urgent);
        // Each known category shows its label, icon and time, and hides the urgent button. For
        // example, "1" gives the multi-room label, "(1~3个工作日)" and icon_rooms. Any other category
        // leaves these views as the layout defines them, so only then can the urgent button be
        // reached.
        if ("1".equals(demand.category)) {
            styleText.setVisibility(View.VISIBLE);
            styleImage.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            styleText.setText("多空间");
            styleImage.setImageResource(R.drawable.icon_rooms);
            urgentButton.setVisibility(View.GONE);
            timeText.setText("(1~3个工作日)");
        } else if ("2".equals(demand.category)) {
            styleText.setVisibility(View.VISIBLE);
            styleImage.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            styleText.setText("个性化");
            timeText.setText("(1个工作日)");
            styleImage.setImageResource(R.drawable.icon_special);
            urgentButton.setVisibility(View.GONE);
        }
        // The total is prefixed with "F", so a cost_total of 200 is shown as "F200".
        priceText.setText("F" + order.fcoin.cost_total);
        detailView = (OrderDetailBottomView) rootView.findViewById(R.id.detail_view);
        detailView.setDesignDemand(demand);
        urgentButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        GenericDao<HouseLayout> dao = new GenericDao<HouseLayout>();
        // Only the first matching row is used. A null or empty result leaves the name, phone and
        // address with their layout text.
        ArrayList<HouseLayout> houseLayoutList = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", sketchNo);
        if (houseLayoutList != null && houseLayoutList.size() >= 1) {
            // 绑定房产地址和用户信息
            HouseLayout houseLayout = houseLayoutList.get(0);
            String name = houseLayout.getName();
            // An empty name or phone is shown as the placeholder "暂无" instead of a blank.
            if (TextUtils.isEmpty(name)) {
                name = "暂无";
            }
            nameText.setText(name);
            String phone = houseLayout.getPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = "暂无";
            }
            phoneText.setText(phone);
            // Shows getLouName() followed by the "小区" suffix.
            addressText.setText(houseLayout.getLouName() + "小区");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.tv_commit:
                submitOrder();
                break;
            case R.id.tv_urgent:
                requestUrgent();
                break;
        }
    }

    private void submitOrder() {
        // Without a network the request is never sent and no waiting dialog is opened.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast("网络未连接");
            return;
        }
        // Both callback paths dismiss this dialog before showing their toast.
        final WaitingDialog dialog = new WaitingDialog();
        dialog.show("提交中...");
        service.submitOrder(demand.demand_no, order.order_no, sketchNo, new DesignService
                .Callback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to String and shown as a toast text.
                String filePath = (String) data;
                handleSubmitSuccess(filePath);
            }

            @Override
            public void onFailure(Object message) {
                String messageString = (String) message;
                handleSubmitFailure(messageString);
            }

            public void handleSubmitSuccess(String filePath) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToast(filePath);
                // Passes "no" and "design_value" to OrderDetailFragment, the same keys
                // DesignActivity uses when it opens that fragment.
                Bundle bundle = new Bundle();
                bundle.putString("no", sketchNo);
                bundle.putString("design_value", order.order_no);
                OrderDetailFragment fragment = OrderDetailFragment.newInstance(bundle);
                replaceFragment(fragment, false);
            }

            public void handleSubmitFailure(String message) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToast(message);
            }
        });
    }

    private void requestUrgent() {
        // Set before the request because the same value is passed to the dialog when the response
        // arrives.
        urgentType = "1";
        service.updateUrgentDemand(urgentType, demand.demand_no, sketchNo, new DesignService.Callback() {
            @Override
            public void onSuccess(Object data) {
                DesignModel.DesignOrderResp resp = (DesignModel.DesignOrderResp) data;
                handleUrgentSuccess(resp);
            }

            @Override
            public void onFailure(Object message) {
                String messageString = (String) message;
                handleUrgentFailure(messageString);
            }

            public void handleUrgentSuccess(DesignModel.DesignOrderResp resp) {
                // This local order shadows the field: the confirmed price comes from the urgent
                // response, while submitOrder still sends the field's order_no.
                final DesignModel.DesignOrder order = DesignModel.castJson2Order(resp.design_order);
                if (order != null) {
                    String title = "";
                    String coin = "";
                    // Takes the first coin detail whose category is "0". If there is none, the
                    // title and coin stay empty strings. For example, details [("1", 30), ("0",
                    // 50)] give coin "50".
                    for (DesignModel.CoinDetail detail : order.fcoin.detail) {
                        if ("0".equals(detail.category)) {
                            title = detail.title;
                            coin = String.valueOf(detail.fcost);
                            break;
                        }
                    }
                    final UrgentDialog chooseDialog = UrgentDialog.newInstance(urgentType, title, coin);
                    // The context is cast to BaseActivity to get the fragment manager that shows
                    // the dialog.
                    chooseDialog.show(((BaseActivity) getContext()).getFragmentManager(),
                            "ChooseUrgentDialog");
                    chooseDialog.setListener(new UrgentDialog.UrgentDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming disables further urgent clicks, greys the button, and
                            // switches the labels to urgent design with a one-day time and the new
                            // total.
                            urgentButton.setClickable(false);
                            urgentButton.setText("加急设计中");
                            urgentButton.setBackgroundResource(R.drawable.bg_grey_urgent_text);
                            urgentButton.setTextColor(Color.parseColor("#999999"));
                            timeText.setText("(1个工作日)");
                            styleText.setVisibility(View.VISIBLE);
                            styleImage.setVisibility(View.VISIBLE);
                            priceText.setVisibility(View.VISIBLE);
                            styleText.setText("加急设计");
                            styleImage.setImageResource(R.drawable.icon_fast);
                            priceText.setText("F" + order.fcoin.cost_total);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling only resets urgentType and leaves the page as it was.
                            urgentType = "0";
                        }
                    });
                } else {
                    // Shown when the response's design_order cannot be turned into an order.
                    showToast("请稍后重试");
                }
            }

            public void handleUrgentFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected String getTitle() {
        // Returns the class name as a fixed string.
        return "CommitOrderFragment";
    }
}
