/*
 * Shows the details of one design order. onViewCreated reads the order number and design value
 * from the arguments and fills the contact fields from a locally stored HouseLayout. It then
 * fetches the order from DesignService and renders its cost, state, design number and submit time.
 * showOrder sets the text and a string tag on up to two action buttons according to the order
 * progress. A click goes through onActionClick, which reads that tag to pick a confirmation
 * dialog, a payment or the design pictures screen. A confirmed payment refetches the order so the
 * buttons update, while a successful cancel closes the activity.
 */
package com.teltedor.measure.view.design;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.design.OrderDetailBottomView;
import com.teltedor.measure.widget.design.OrderStateView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailFragment extends BaseTitleFragment implements View.OnClickListener {
    private TextView   costView;
    private OrderStateView stateView;

    private LinearLayout     costLayout;
    private OrderDetailBottomView bottomView;
    private TextView         designNoView;
    private TextView         commitTimeView;
    private TextView   primaryButton;
    private TextView   secondaryButton;
    private TextView addressView;
    private TextView nameView;
    private TextView phoneView;
    private DesignService designService;
    private View          rootView;
    /**
     * Null until the first successful fetch reaches showOrder. onActionClick and showAbandonDialog
     * read it, so they rely on the content having been shown first.
     */
    private DesignModel.DesignOrder order;
    /**
     * Read from the "design_value" argument. fetchOrder refuses to load when it or orderNo is
     * empty.
     */
    private String                  designValue;
    /**
     * Read from the "no" argument. It is both the key for the local HouseLayout lookup and the
     * order number sent to the service.
     */
    private String                  orderNo;

    /**
     * Arguments are attached only when the bundle is non-null. Without them both keys stay null,
     * and fetchOrder shows an error toast instead of loading.
     */
    public static OrderDetailFragment newInstance(Bundle bundle) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        if (bundle != null)
            orderDetailFragment.setArguments(bundle);
        return orderDetailFragment;
    }

    @Override
    protected String getTitle() {
        return "OrderFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because every later view lookup goes through rootView, so it must be set
        // before onViewCreated calls initViews7.
        rootView = inflater.inflate(R.layout.fragment_design_order_show, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            designValue = bundle.getString("design_value");
            orderNo = bundle.getString("no");
        }
        // Created here, and fetchOrder recreates it if it is null, so the service calls in the
        // callbacks always have an instance.
        designService = new DesignService();
        initViews7();
    }

    private void initViews7() {
        ImageView backIV = (ImageView) rootView.findViewById(R.id.iv_back);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        backIV.setOnClickListener(this);
        title.setText("订单详情");

        // The content stays invisible until showOrder makes it visible after a successful fetch,
        // so empty placeholder views are not shown.
        rootView.findViewById(R.id.scrollview_content).setVisibility(View.INVISIBLE);
        costLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_cost);
        costView = (TextView) rootView.findViewById(R.id.order_cost);
        bottomView = (OrderDetailBottomView) rootView.findViewById(R.id.order_detail_view);

        primaryButton = (TextView) rootView.findViewById(R.id.tv_view1);
        secondaryButton = (TextView) rootView.findViewById(R.id.tv_view2);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);

        designNoView = (TextView) rootView.findViewById(R.id.tv_design_no);
        commitTimeView = (TextView) rootView.findViewById(R.id.tv_commit_time);
        stateView = (OrderStateView) rootView.findViewById(R.id.satte_view);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        // The local data fills name, phone and address right away. The network fetch that follows
        // fills the remaining fields.
        loadLocalOrder();
        fetchOrder();
    }

    private void loadLocalOrder() {
        GenericDao<HouseLayout> dao = new GenericDao<>();
        // Looks up rows whose "no" column equals orderNo, and only the first match is used. With
        // no match, the three contact views keep their layout defaults.
        ArrayList<HouseLayout> layouts = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", orderNo);
        if (layouts != null && layouts.size() >= 1) {
            HouseLayout houseLayout = layouts.get(0);
            String name = houseLayout.getName();
            if (TextUtils.isEmpty(name)) {
                // An empty or null name is replaced by fixed placeholder text. The phone number
                // below is handled the same way.
                name = "暂无";
            }
            nameView.setText(name);
            String phone = houseLayout.getPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = "暂无";
            }
            phoneView.setText(phone);

            addressView.setText(houseLayout.getLouName() + "小区");
        }
    }

    /**
     * The mode picks the title and the confirm action. MODE_PAY_FCOIN puts cost_total in the title
     * and pays on confirm. MODE_ABANDON adds a message about returning the coins. Any other mode,
     * including MODE_ABANDON_PLAIN, shows only the default question and abandons on confirm.
     */
    public void showAbandonDialog(final int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = "确定要放弃订单吗?";
        if (mode == MODE_PAY_FCOIN) {
            title = "需支付福币:" + order.fcoin.cost_total;
        }
        if (mode == MODE_ABANDON) {
            builder.setMessage("放弃后福币将自动返还您的账户");
        }
        builder.setTitle(title).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mode == MODE_PAY_FCOIN) {
                    payWithFcoin();
                } else
                    abandonOrder();
            }
        });
        builder.create().show();
    }

    private void fetchOrder() {
        // Both values come from the arguments; without either one there is nothing to request.
        if (TextUtils.isEmpty(designValue) || TextUtils.isEmpty(orderNo)) {
            Toast.makeText(getContext(), "数据异常,加载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the request starts and dismissed in whichever callback runs.
        final WaitingDialog dialog = new WaitingDialog(_mActivity);
        dialog.show("加载中");

        if (designService == null) {
            designService = new DesignService();
        }

        designService.getOrderDetail(designValue, orderNo, new DesignService.Callback<DesignModel.DesignOrder, String>() {
            @Override
            public void onSuccess(DesignModel.DesignOrder result) {
                // The response can arrive after the fragment has been detached. Without this
                // check, showOrder would touch views, and getContext could return null, while the
                // fragment has no host.
                if (!isAdded()) return;
                showOrder(result);
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                if (dialog != null) dialog.dismiss();
            }
        });
    }


    private void showOrder(DesignModel.DesignOrder result) {
        rootView.findViewById(R.id.scrollview_content).setVisibility(View.VISIBLE);
        order = result;

        // Zero shows the free label. Any other total is prefixed with "F", so a cost_total of 30
        // renders as "F30".
        if (order.fcoin.cost_total == 0)
            costView.setText("免费");
        else
            costView.setText("F" + order.fcoin.cost_total);

        bottomView.setDesignDemand(order.design_demand);
        stateView.setData(order);

        // The operation bar is made visible first, and only the final else branch hides it again.
        // Each visible button gets a tag that onActionClick reads: "9" abandon, "1" pay, "6" view
        // design.
        String progress = order.order_progress;
        rootView.findViewById(R.id.rl_order_operation).setVisibility(View.VISIBLE);
        if ("0".equals(progress)) {//待支付

            // An unpaid order with category "0" and urgent "0" shows only an abandon button. Any
            // other combination, such as category "1", shows pay as the primary button and abandon
            // as the secondary one.
            if ("0".equals(order.design_demand.category) && "0".equals(order.design_demand.urgent)) {
                primaryButton.setText("放弃订单");
                primaryButton.setTag("9");
                primaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg2));
                primaryButton.setTextColor(Color.parseColor("#03c77b"));
                secondaryButton.setVisibility(View.GONE);
            } else {
                secondaryButton.setText("放弃订单");
                secondaryButton.setTag("9");
                secondaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg2));
                secondaryButton.setTextColor(Color.parseColor("#03c77b"));

                primaryButton.setText("立即支付");
                primaryButton.setTag("1");
                primaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg1));
                primaryButton.setTextColor(Color.WHITE);
            }

        } else if ("1".equals(progress)) {
            primaryButton.setText("放弃订单");
            primaryButton.setTag("9");
            primaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg2));
            primaryButton.setTextColor(Color.parseColor("#03c77b"));
            secondaryButton.setVisibility(View.GONE);

        } else if ("3".equals(progress)) {
            primaryButton.setText("放弃订单");
            primaryButton.setTag("9");
            primaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg2));
            primaryButton.setTextColor(Color.parseColor("#03c77b"));
            secondaryButton.setVisibility(View.GONE);

        } else if (Integer.parseInt("6") <= Integer.parseInt(progress)) {
            primaryButton.setText("查看设计");
            primaryButton.setTag("6");
            primaryButton.setBackground(getResources().getDrawable(R.drawable.round_corner_green_bg1));
            primaryButton.setTextColor(Color.WHITE);
            secondaryButton.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_order_operation).setVisibility(View.GONE);
        }

        // An order without a design number yet shows placeholder text instead of an empty value.
        String designNo = TextUtils.isEmpty(order.design.design_no) ? "未生成" : order.design.design_no;
        designNoView.setText("设计编号:  " + designNo);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // create_time is parsed as seconds and multiplied by 1000 because Date takes milliseconds.
        // For example, "100" becomes 100000 ms.
        commitTimeView.setText("提交时间:  " + sdf.format(new Date(Long.valueOf(order.create_time) * 1000)));
    }

    private void fillPlaceholderOrder() {
        order = new DesignModel.DesignOrder();
        order.order_no = "sss";
        order.order_progress = "0";
        order.design_demand = new DesignModel.DesignDemand();
        order.design_demand.category = "1";
        order.design_demand.urgent = "1";
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the host activity. Each action button passes itself on so its tag
        // decides the action.
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.finish();
                break;
            case R.id.tv_view1:

                onActionClick(primaryButton);
                break;

            case R.id.tv_view2:

                onActionClick(secondaryButton);
                break;
        }

    }

    /**
     * On success the service message is shown and the activity is closed, leaving the screen of
     * the abandoned order. On failure the screen stays as it is.
     */
    public void abandonOrder() {
        designService.cancelOrder(orderNo, designValue, new DesignService.Callback<String, String>() {
            @Override
            public void onSuccess(String result) {
                showToast(result);
                _mActivity.finish();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * After a successful payment the order is fetched again, so showOrder redraws the buttons for
     * the new progress value.
     */
    private void payWithFcoin() {
        designService.confirmPayment(orderNo, designValue, new DesignService.Callback<String, String>() {
            @Override
            public void onSuccess(String result) {
                showToast(result);
                fetchOrder();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Mode values passed to showAbandonDialog. Only MODE_ABANDON and MODE_PAY_FCOIN are tested
     * there; any other value gets the plain abandon dialog.
     */
    private static final int MODE_ABANDON      = 0;
    private static final int MODE_ABANDON_PLAIN      = 1;
    private static final int MODE_PAY_FCOIN    = 2;

    private void onActionClick(View v) {
        // The tag was set by showOrder. A button that showOrder never configured has a null tag
        // and matches no branch below.
        String tagValue = (String) v.getTag();
        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            showToast("网络未连接,请检查网络");
        } else {
            // The network check runs first, so no dialog or navigation happens while offline.
            if ("9".equals(tagValue)) {
                // the refund notice is only shown for a charged order that is past the unpaid state
                if (order.fcoin.cost_total != 0) {
                    if (!"0".equals(order.order_progress) || order.fcoin.cost_total == 0) {
                        showAbandonDialog(MODE_ABANDON);
                    } else {
                        showAbandonDialog(MODE_ABANDON_PLAIN);
                    }
                } else {
                    showAbandonDialog(MODE_ABANDON_PLAIN);
                }
            } else if ("1".equals(tagValue)) {
                showAbandonDialog(MODE_PAY_FCOIN);
            } else if ("6".equals(tagValue)) {
                // Opens the design pictures screen with the design number from the fetched order
                // plus the same order number and design value.
                start(DesignPicFragment.newInstanceWithOrder(order.design.design_no, orderNo, designValue));
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes the whole activity rather than popping this fragment. Returning true marks
        // the press as handled.
        _mActivity.finish();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean flag) {
        super.onHiddenChanged(flag);
    }
}
