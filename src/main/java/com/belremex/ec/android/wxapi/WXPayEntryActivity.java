package com.belremex.ec.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belremex.ec.android.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页面.
 * <p>
 * WeChat starts this activity (it must live in the package's wxapi folder) with the pay result.
 * The result is broadcast to the pay screens, whose WxPayReceiver reads it back with
 * {@link #parseResp(Intent)}, and the page closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Broadcast action the pay screens listen to.
     */
    public static final String ACTION_WX_PAY_FINISHED = "com.belremex.ec.android.pay.wx.wxservice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        App.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent(ACTION_WX_PAY_FINISHED);
            intent.putExtras(bundle);
            intent.putExtra("finished", true);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * 从广播中读取支付结果.
     *
     * @param intent the broadcast sent by {@link #onResp(BaseResp)}
     * @return the pay response; errCode 0 means paid
     */
    public static BaseResp parseResp(Intent intent) {
        PayResp resp = new PayResp();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            resp.fromBundle(extras);
        }
        return resp;
    }
}
