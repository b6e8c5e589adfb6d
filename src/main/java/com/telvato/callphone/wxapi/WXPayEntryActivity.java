/*
 * Receives the result of a WeChat payment through the SDK's handleIntent, which calls onReq or
 * onResp, and closes itself in every case. It shows no layout. Only a pay response with ERR_OK
 * causes the broadcast; cancels and errors just finish.
 */
package com.telvato.callphone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页（类名与包名由微信SDK约定），支付成功时发送 wxpaysuccess 广播给 RechargeActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The broadcast action; the receiving side must register for this same string to hear of a
     * successful payment.
     */
    private static final String WXPAYSUCCESS = "wxpaysuccess";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 回调的解析不依赖 appid，appid 只在发起支付时由服务端下发
        api = WXAPIFactory.createWXAPI(this, null);
        // false means the intent wasn't one the SDK could handle, so the activity closes instead
        // of staying empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes later getIntent calls see the new result, not the one
        // the activity was created with.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat aren't handled here; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both checks are needed: another response type with ERR_OK must not count as a payment.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent(WXPAYSUCCESS));
        }
        finish();
    }
}
