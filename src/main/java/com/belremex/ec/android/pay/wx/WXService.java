/*
 * Fetches a WeChat prepay order from the backend and hands the signed reply to the WeChat SDK,
 * which opens the payment screen. A caller builds an IWXAPI with createWXAPI, passes it to create
 * along with an activity and a result callback, then calls pay. pay shows a loading dialog and
 * posts the order id and type. On a successful reply the returned fields are copied into a PayReq
 * and sent through the stored API. Failures of the prepay step are reported to the callback.
 */
package com.belremex.ec.android.pay.wx;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.PayResultCallback;
import com.belremex.ec.android.model.pay.WechatPayReqDataForApp;
import com.belremex.ec.android.model.pay.PrepayReqModel;
import com.belremex.ec.android.model.pay.WechatPrepayResModel;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXService {
	
	public static final String ACTION_WXSERVICE_PAY_FINISHED = "com.belremex.ec.android.pay.wx.wxservice";

	// 合作者身份ID 
	private static final String BELREMEX_ID = "YOUR_WECHAT_MERCHANT_ID";
	
	// 应用ID
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// 微信支付 Api
	private IWXAPI wxAPI;
	
	// 请求上下文
	private Activity context;
	
	// 自定义回调接口对象
	private PayResultCallback callback;

	/**
	 * Private, so instances come only from create, which rejects a null API before this runs.
	 */
	private WXService(final Activity context, final IWXAPI wxAPI, PayResultCallback callback) {
		this.setWXAPI(wxAPI);
		this.context = context;
		this.callback = callback;
	}

	private void setWXAPI(IWXAPI wxApi) {
		this.wxAPI = wxApi;
	}

	public static String getAppID() {
		return APP_ID;
	}

	public static String getSeller() {
		return BELREMEX_ID;
	}
	
	// 创建微信Api
	public synchronized static IWXAPI createWXAPI(Activity context){
		return WXAPIFactory.createWXAPI(context, APP_ID);
	}

	/**
	 * Throws NullPointerException for a null wxApi so that sendPayReq can use it without a check;
	 * context and callback are not checked.
	 */
	public synchronized static WXService create(final Activity context, final IWXAPI wxApi, PayResultCallback callback) {
		if (wxApi == null) {
			throw new NullPointerException("wx api should not be null !");
		}
		return new WXService(context, wxApi, callback);
	}

	public final void pay(final int orderId, final int orderType) {
		getPrepayIdAndLaunchPayment(orderId, orderType);
	}

	public void getPrepayIdAndLaunchPayment(final int orderId, final int orderType) {
		final ProgressDialog dialog = ProgressDialog.show(context, "", context.getText(R.string.loading_text));
		PrepayReqModel prepayReq = new PrepayReqModel();
		prepayReq.setOrderId(orderId);
		prepayReq.setOrderType(orderType);
		
		// 支付结算
		String URL = "/v0/payment/generate_wechat_prepay";
		
		// 礼卡单独结算
		if(orderType == -1) {
			// An orderType of -1 marks a gift-card order: the id moves into the query string
			// (orderId 42 gives "...generate_wechat_prepay?orderId=42") and the request body
			// becomes null.
			URL = String.format("/v0/card_order/generate_wechat_prepay?orderId=%s", orderId);
			prepayReq = null;
		}
		
		RestHttpClient.post(true, URL, prepayReq, WechatPrepayResModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object object) {
				WechatPrepayResModel model = (WechatPrepayResModel) object;
				// A reply that is not marked succeeded goes to the callback with the server's
				// reason instead of opening WeChat.
				if (model.isSucceed()) {
					final WechatPayReqDataForApp reqModel = model.getWechatPayReqDataForApp();
					// Each field is copied unchanged, because the sign value in the same reply
					// covers them.
					final PayReq req = new PayReq();
					req.appId = reqModel.getAppid();
					req.partnerId = reqModel.getPartnerId();
					req.prepayId = reqModel.getPrepayId();
					req.packageValue = reqModel.getPackageValue();
					req.nonceStr = reqModel.getNonceStr();
					req.timeStamp = reqModel.getTimeStamp();
					req.sign = reqModel.getSign();
					sendPayReq(req);
				} else {
					callback.onResultFailure("get prepay id fail", model.getReason());
				}
			}

			@Override
			public void onBizFailure(BizErrorModel bizError) {
				// Unlike a failed reply, a business error reaches the callback with a null reason.
				super.onBizFailure(bizError);
				callback.onResultFailure("get prepay id fail", null);
			}
			
			@Override
			public void onFinish() {
				// The loading dialog is closed here rather than in onSuccess or onBizFailure, so
				// neither path needs to close it.
				dialog.dismiss();
			}

		});
	}

	private final void sendPayReq(final PayReq req) {
		// APP_ID is registered with the API again before every send.
		wxAPI.registerApp(APP_ID);
		wxAPI.sendReq(req);
	}
}
