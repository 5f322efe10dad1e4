/*
 * Shows the user's coin balance above three tabs (explanation, transaction records and recharge)
 * whose fragments share the fl_content container. Tabs are switched by showing one fragment and
 * hiding the other two. onCreate builds the views and fragments first and then asks FcoinService
 * for the account, whose callback writes into the balance text. Tab clicks go through onClick to
 * one of three show methods. Each show method sets the indicators, the tab text colors and the
 * fragment transaction together so they stay in step.
 */
package com.teltedor.measure.view.fuwomoney;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.quotation.BaseActivity;

/**
 * 我的福币及使用说明
 */

public class FWMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; the selected one is drawn in #03c77b and the other two in #666666.
     */
    private TextView explainTab, detailTab, chargeTab;
    /**
     * Markers under each tab; after any show method exactly one is VISIBLE and the others are
     * INVISIBLE, so they keep their layout space.
     */
    private View explainIndicator, detailIndicator, chargeIndicator;

    /**
     * Fragment references, either restored from the fragment manager by tag or newly created in
     * initViews; the show methods need all three to be non-null.
     */
    private RechargeInstructionFragment explainFragment;
    private HistoryFragment historyFragment;
    private RechargeFragment chargeFragment;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_money);
        // initViews must run before loadBalance because the balance callback writes to
        // balanceText, which initViews assigns.
        initViews();
        loadBalance();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        onPageSelected(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("\u6211\u7684\u798f\u5e01");
        //余额
        balanceText = (TextView) findViewById(R.id.tv_balance);

        //使用说明
        explainTab = (TextView) findViewById(R.id.tv_explain);
        explainIndicator = findViewById(R.id.v_explain);
        explainTab.setOnClickListener(this);

        //交易记录
        detailTab = (TextView) findViewById(R.id.tv_detail);
        detailIndicator = findViewById(R.id.v_detail);
        detailTab.setOnClickListener(this);

        //充值
        chargeTab = (TextView) findViewById(R.id.tv_charge);
        chargeIndicator = findViewById(R.id.v_charge);
        chargeTab.setOnClickListener(this);

        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);

        //三个子Fragment。
        explainFragment = (RechargeInstructionFragment) getSupportFragmentManager().findFragmentByTag("explain");
        historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        chargeFragment = (RechargeFragment) getSupportFragmentManager().findFragmentByTag("charge");
        // After the activity is recreated, the fragment manager may already hold the three tagged
        // fragments. They are reused only when all three are found, and the explanation tab is
        // reselected so the indicators, colors and visibility agree.
        if (explainFragment != null && historyFragment != null && chargeFragment != null) {
            showExplainTab();
            return;
        }
        // Otherwise new instances are added under the same tags the lookup above uses, so a later
        // recreation can find them.
        explainFragment = RechargeInstructionFragment.newInstance();
        historyFragment = HistoryFragment.newInstance();
        chargeFragment = RechargeFragment.newInstance();

        // All three are added once and afterwards only toggled with show and hide, so each
        // fragment keeps its view and state while another tab is selected; the explanation tab
        // starts visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, explainFragment, "explain")
                .add(R.id.fl_content, historyFragment, "history")
                .add(R.id.fl_content, chargeFragment, "charge")
                .hide(historyFragment)
                .hide(chargeFragment)
                .show(explainFragment)
                .commit();
    }

    /**
     * 单击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back and the three tab labels share this listener; any other view id falls through with
        // no effect.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_explain://自定义顶部指示器
                showExplainTab();
                break;
            case R.id.tv_detail:
                showDetailTab();
                break;
            case R.id.tv_charge:
                showChargeTab();
                break;
        }
    }

    /**
     * 显示充值Tab
     */
    private void showChargeTab() {
        // Each show method writes all three indicators, all three colors and all three fragments,
        // so no stale selection remains whichever tab was active before.
        explainIndicator.setVisibility(View.INVISIBLE);
        detailIndicator.setVisibility(View.INVISIBLE);
        chargeIndicator.setVisibility(View.VISIBLE);
        explainTab.setTextColor(Color.parseColor("#666666"));
        detailTab.setTextColor(Color.parseColor("#666666"));
        chargeTab.setTextColor(Color.parseColor("#03c77b"));
        getSupportFragmentManager().beginTransaction()
                .show(chargeFragment)
                .hide(historyFragment)
                .hide(explainFragment)
                .commit();
    }

    /**
     * 显示明细Tab
     */
    private void showDetailTab() {
        explainIndicator.setVisibility(View.INVISIBLE);
        detailIndicator.setVisibility(View.VISIBLE);
        chargeIndicator.setVisibility(View.INVISIBLE);
        explainTab.setTextColor(Color.parseColor("#666666"));
        detailTab.setTextColor(Color.parseColor("#03c77b"));
        chargeTab.setTextColor(Color.parseColor("#666666"));
        getSupportFragmentManager().
                beginTransaction()
                .show(historyFragment)
                .hide(explainFragment)
                .hide(chargeFragment)
                .commit();
    }

    /**
     * 显示使用说明Tab
     */
    private void showExplainTab() {
        explainIndicator.setVisibility(View.VISIBLE);
        detailIndicator.setVisibility(View.INVISIBLE);
        chargeIndicator.setVisibility(View.INVISIBLE);
        explainTab.setTextColor(Color.parseColor("#03c77b"));
        detailTab.setTextColor(Color.parseColor("#666666"));
        chargeTab.setTextColor(Color.parseColor("#666666"));
        getSupportFragmentManager().
                beginTransaction()
                .show(explainFragment)
                .hide(historyFragment)
                .hide(chargeFragment)
                .commit();
    }

    /**
     * 加载余额
     */
    public void loadBalance() {
        // A new FcoinService is created on each call. The callback passes an error id as a String
        // on failure and an account object on success, which the casts below rely on.
        FcoinService fcoinService = new FcoinService(this);
        fcoinService.loadAccount(new DesignService.Callback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleAccount((FcoinModel.Account) obj);
            }

            public void handleAccount(FcoinModel.Account account) {
                // A null account leaves whatever text the balance view already showed.
                if (account!=null){
                    // Concatenating with an empty string turns the value into a String, so the
                    // CharSequence form of setText is used.
                    balanceText.setText(account.fcoin_remain+"");
                    Logger.e("test", "new fcoin is " + account.fcoin_remain);
                }
            }

            public void handleError(String errorId) {
                // Error id 10003 is shown as a zero balance; every other id shows a fixed fallback
                // label instead of a number.
                if (errorId.equals("10003")) {
                    balanceText.setText("0");
                } else {
                    balanceText.setText("\u672a\u77e5");
                }
            }
        });
    }
}
