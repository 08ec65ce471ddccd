package com.belremex.ec.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Looper;

import com.belremex.ec.android.listener.LoadStateListener;
import com.belremex.ec.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's pay result reaches WXPayEntryActivity, which broadcasts it; the WxPayReceiver a
 * pay screen registered relays it to the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayReceiverTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void payResultIsRelayedToThePayScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered the way the pay screens do it.
        app.registerReceiver(new WxPayReceiver(new LoadStateListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onMessage(String title, String msg) {
                heard.add(title);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        }), new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));

        // Paid: the screen starts asking the server for the order's state.
        deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals("start", heard.get(0));
        // Cancelled in WeChat: the screen is told the code.
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("wx -2", heard.get(1));
        assertEquals(2, heard.size());
    }

    /**
     * WeChat opens WXPayEntryActivity; the SDK's handleIntent hands the decoded result to onResp
     * (here called directly: no WeChat app to sign the intent).
     */
    private static void deliver(int errCode) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
