/*
 * Shows the coin balance with a title bar whose right-hand text opens the record list, and a
 * recharge area that opens RechargeFragment; both are opened through start. The balance is fetched
 * from FcoinService on every onResume and again whenever the fragment becomes visible after being
 * hidden. This keeps it current after the fragments opened from here return. The callback writes
 * the result, or a fallback text on error, into balanceText.
 */
package com.teltedor.measure.view.fuwomoney;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

public class HomeFragment extends BaseTitleFragment implements View.OnClickListener {

    private View rootView;
    private TextView balanceText;
    private FcoinService service;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_money_home, container, false);
        return rootView;
    }

    @Override
    protected String getTitle() {
        return "MoneyHomeFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        rootView.findViewById(R.id.ll_balance).setOnClickListener(this);
        rootView.findViewById(R.id.ll_recharge).setOnClickListener(this);
        // balanceText must be assigned here before any load; the first load runs in onResume,
        // which comes after onViewCreated.
        balanceText = (TextView) rootView.findViewById(R.id.tv_user_money);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    private void setupTitleBar() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("\u6211\u7684\u798f\u5e01");
        TextView historyText = (TextView) rootView.findViewById(R.id.tv_right);
        // The shared title layout's right-hand text is made visible and clickable here so it acts
        // as the entry to the record list.
        historyText.setVisibility(View.VISIBLE);
        historyText.setText("\u4ea4\u6613\u8bb0\u5f55");
        historyText.setTextColor(Color.parseColor("#03c77b"));
        historyText.setClickable(true);
        historyText.setOnClickListener(this);
    }

    private void loadBalance() {
        // Created on the first load and reused for later ones.
        if (service == null) {
            service = new FcoinService(getContext());
        }
        service.loadAccount(new DesignService.Callback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleAccount((FcoinModel.Account) obj);
            }

            public void handleAccount(FcoinModel.Account account) {
                // Concatenating with an empty string turns the value into a String for setText.
                balanceText.setText(account.fcoin_remain + "");
                Logger.e("test", "new fcoin is " + account.fcoin_remain);
            }

            public void handleError(String errorId) {
                // Error id 10003 shows a zero balance; any other id shows a fixed fallback label.
                if (errorId.equals("10003")) {
                    balanceText.setText("0");
                } else {
                    balanceText.setText("\u672a\u77e5");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back calls onBackPressed on _mActivity; recharge and the title's right text each push a
        // new fragment with start.
        switch (v.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            case R.id.ll_recharge://充值
                start(RechargeFragment.newInstance());
                break;
            case R.id.tv_right://交易记录
                start(HistoryFragment.newInstance());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is being shown, not when it is hidden.
        if (!hidden) {
            loadBalance();
        }
    }
}
