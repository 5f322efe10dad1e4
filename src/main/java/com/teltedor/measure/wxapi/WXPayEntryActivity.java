/*
 * Receives the payment result that the WeChat SDK passes in this activity's intent, hands it to
 * onResp through handleIntent, and finishes at once.
 */
package com.teltedor.measure.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.teltedor.measure.util.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调(微信 SDK 按包名启动): 通知充值页去服务器核对订单
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Posts event 32 for every response without reading resp, so paid, failed and cancelled
        // payments look alike to the receiver, which has to check the order itself.
        EventBus.post(32);
    }
}
