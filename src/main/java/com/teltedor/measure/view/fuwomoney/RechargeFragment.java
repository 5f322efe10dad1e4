/*
 * Lets the user top up a coin balance by WeChat or Alipay. A positive count from the text field
 * goes to FcoinService.createOrder with a payment method, and the returned order is handed to the
 * matching payment SDK. Alipay reports back through payHandler, while WeChat completion arrives as
 * EventBus event 32, which reaches checkPayResult. Both paths end in queryOrderStatus, which asks
 * the server about orderNo, shows the answer and refreshes the balance in FWMoneyActivity. Setting
 * exited on back press makes the order callbacks return early.
 */
package com.teltedor.measure.view.fuwomoney;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.teltedor.measure.R;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.model.fuwomoney.PayResult;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinApi;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 福币充值Fragment
 *
 */

public class RechargeFragment extends BaseTitleFragment implements View.OnClickListener, EventBus.EventListener {

    private View rootView;
    private EditText etRechargeNumber;
    private LinearLayout weixinLayout;
    private LinearLayout aliLayout;

    private IWXAPI wxApi;
    private WaitingDialog loadingDialog;

    private FcoinService fcoinService;

    private static final int MSG_PAY_RESULT = 2;
    /**
     * True only after a WeChat order has been created, and cleared when an Alipay order starts, so
     * event 32 triggers a status query only for a WeChat payment.
     */
    private boolean pendingWxPay = false;

    /**
     * Number of the most recent order from either method; each new order overwrites it, and
     * queryOrderStatus sends it.
     */
    private String orderNo;
    /**
     * Set once on back press and never reset; callbacks check it so they skip dialog and toast
     * work after the user has left.
     */
    private boolean exited = false;

    /**
     * Receives the Alipay result map from the background pay thread; the no-argument Handler binds
     * to the looper of the thread that constructs the fragment, so the toasts and the status query
     * run there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // These three codes all lead to a server-side status check instead of relying
                    // on the client result. 6001 only shows a "not paid yet" toast, any other code
                    // shows "payment failed", and neither of those two cases queries the server.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        onPayFinished();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(getActivity(), "您还未支付", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    public static RechargeFragment newInstance() {
        Bundle args = new Bundle();
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etRechargeNumber = (EditText) rootView.findViewById(R.id.edt_recharge_number);
        weixinLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_weixin);
        aliLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_ali);
        weixinLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);

        initWxApi();
        fcoinService = new FcoinService(getActivity());

        // onEvent maps event 32 to checkPayResult.
        EventBus.register(32, this);
    }

    private void initWxApi() {
        // The API object must be created and registered before FcoinApi.payWithWechat uses wxApi.
        wxApi = WXAPIFactory.createWXAPI(getContext().getApplicationContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initTitleBar() {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText("福币充值");
        TextView tvTipsInstruments = (TextView) rootView.findViewById(R.id.tv_right);
        tvTipsInstruments.setVisibility(View.VISIBLE);
        tvTipsInstruments.setText("充值说明");
        tvTipsInstruments.setTextColor(Color.parseColor("#03c77b"));
        tvTipsInstruments.setClickable(true);
        tvTipsInstruments.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_weixin:
                startWechatPay();
                break;
            case R.id.ll_pay_ali:
                startAliPay();
                break;
            case R.id.tv_right:
                start(RechargeInstructionFragment.newInstance());
                break;
        }
    }

    private void startWechatPay() {
        if (!checkInput()) {
            return;
        }


        // Parsing and converting back to text normalizes the input: "007" becomes 7 and is sent as
        // "7". checkInput has already parsed the same text and confirmed it is positive.
        String rechargeCount = Long.parseLong(etRechargeNumber.getText().toString()) + "";
        FcoinModel.FcoinOrderRequest request = new FcoinModel.FcoinOrderRequest();
        // "0" selects WeChat for the order request; startAliPay sends "1".
        request.method = "0";
        request.count = rechargeCount;

        // The callbacks dismiss through this field, so they close whichever dialog was created
        // most recently.
        loadingDialog = new WaitingDialog(getActivity());
        loadingDialog.show("加载中...");
        fcoinService.createOrder(request, new DesignService.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((FcoinModel.FcoinRechargeResp) object);
            }

            public void handleSuccess(FcoinModel.FcoinRechargeResp fcoinRechargeResp) {
                if (exited) {
                    return;
                }

                // Set before launching WeChat so that the later event 32 leads checkPayResult to
                // query this orderNo.
                pendingWxPay = true;
                orderNo = fcoinRechargeResp.order_no;

                Gson gson = new Gson();
                Type type = new TypeToken<FcoinModel.OrderWechat>() {
                }.getType();
                // order_wechat arrives as a JSON string and is parsed into OrderWechat before it
                // is passed to the WeChat SDK call.
                FcoinModel.OrderWechat wechatOrder = gson.fromJson(fcoinRechargeResp.order_wechat, type);
                loadingDialog.dismiss();
                FcoinApi.payWithWechat(wxApi, wechatOrder);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleFailure(String s) {
                if (exited) {
                    return;
                }
                showToast(s);
                loadingDialog.dismiss();
            }
        });
    }

    private void startAliPay() {
        if (!checkInput()) {
            return;
        }
        // Cleared here so a later event 32 does not start a status query for this Alipay order.
        pendingWxPay = false;

        String rechargeCount = Long.parseLong(etRechargeNumber.getText().toString()) + "";
        FcoinModel.FcoinOrderRequest request = new FcoinModel.FcoinOrderRequest();
        request.method = "1";
        request.count = rechargeCount;

        loadingDialog = new WaitingDialog(getActivity());
        loadingDialog.show("加载中...");
        fcoinService.createOrder(request, new DesignService.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((FcoinModel.FcoinRechargeResp) object);
            }

            public void handleSuccess(FcoinModel.FcoinRechargeResp orderResp) {
                if (exited) {
                    return;
                }
                orderNo = orderResp.order_no;
                loadingDialog.dismiss();
                // order_alipay is passed unchanged as the order string for PayTask.
                payWithAlipay(orderResp.order_alipay);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleFailure(String s) {
                if (exited) {
                    return;
                }
                showToast(s);
                loadingDialog.dismiss();
            }
        });
    }

    private void payWithAlipay(final String orderInfo) {
        // payV2 blocks until the pay flow returns, so it runs on a new thread. Its result map
        // comes back as MSG_PAY_RESULT through payHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getTitle() {
        return "RechargeFragment";
    }

    private void checkPayResult() {
        // Both checks are needed: orderNo alone may belong to an Alipay order, and pendingWxPay
        // alone may have no order yet.
        if (pendingWxPay && orderNo != null) {
            queryOrderStatus();
        }
    }

    private void onPayFinished() {
        queryOrderStatus();
    }

    /**
     * Each call shows its own confirmation dialog, held in a final local for the callbacks. On
     * success it casts the host to FWMoneyActivity to reload the balance, so this fragment must
     * live in that activity; it returns early if the user has exited or the fragment is detached.
     */
    private void queryOrderStatus() {
        final WaitingDialog dialog = new WaitingDialog(getActivity());
        dialog.show("确认中..");
        fcoinService.checkRechargeStatus(orderNo, new DesignService.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String s) {
                if (exited || getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                showToast(s);
                ((FWMoneyActivity) getActivity()).loadBalance();
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleFailure(String s) {
                dialog.dismiss();
                showToast(s);
            }
        });
    }

    /**
     * A response is used only when it is non-null, its code is "10000" and its data is non-null.
     * Errors reach an empty listener.
     */
    public void queryFcoinExchange(String num) {
        FcoinApi.exchange(num, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleExchange((ResultMsg<FcoinModel.FcoinExchangeResp>) response);
            }

            public void handleExchange(ResultMsg<FcoinModel.FcoinExchangeResp> resultMsg) {
                if (resultMsg != null && "10000".equals(resultMsg.getcode())) {
                    FcoinModel.FcoinExchangeResp fcoinExchangeResp = resultMsg.getdata();
                    if (fcoinExchangeResp != null) {
                        String fbCoinCount = fcoinExchangeResp.fcoin_count;
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Empty text shows a toast and returns false. A parsed count of zero or less, such as "0",
     * also shows a toast and returns false. Both pay methods call this first and then parse the
     * same text again.
     */
    public boolean checkInput() {

        String number = etRechargeNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            showToast("请输入要充值的福币数量");
            return false;
        } else {
            long count = Long.parseLong(number);
            if (count <= 0) {
                showToast("请输入正确的福币数量");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onEvent(int what, EventBus.EventData eventData) {
        switch (what) {
            case 32:
                // 检查支付结果
                checkPayResult();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // The flag is set before the super call so that callbacks still in flight see it.
        exited = true;
        return super.onBackPressedSupport();
    }
}
