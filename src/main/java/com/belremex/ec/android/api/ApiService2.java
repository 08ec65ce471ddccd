/*
 * Declares the client's HTTP endpoints for push-device registration, account and address changes,
 * carts and checkout, pre-sale, coupon, cycle-buy, rush and product-card orders, login and payment
 * prepay as a Retrofit service interface. Retrofit builds the implementation at runtime, and each
 * method only returns a Call. No request is sent until the caller runs execute() or enqueue() on
 * that Call. Relative paths resolve against the base URL of the Retrofit instance; @Body objects
 * are serialized by its configured converter, @Query values become URL parameters, and @Path
 * values replace the matching braces in the path. The interface holds no state, so calls share
 * nothing here.
 */
package com.belremex.ec.android.api;

import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.account.FeedbackModel;
import com.belremex.ec.android.model.account.JPushRequestModel;
import com.belremex.ec.android.model.account.PasswordChangeResultModel;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.card.CardOrderModel;
import com.belremex.ec.android.model.card.CardOrderReqModel;
import com.belremex.ec.android.model.card.PurchaseCardRequestModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.cart.AddToCartResultModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.PreSaleCheckoutModel;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.club.ClubEventReqestModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.common.AvatarReqestModel;
import com.belremex.ec.android.model.common.AvatarResultModel;
import com.belremex.ec.android.model.common.BooleanReqestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.coupon.CouponActiveReqModel;
import com.belremex.ec.android.model.coupon.CouponActiveResultModel;
import com.belremex.ec.android.model.coupon.CouponCheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeCheckoutModel;
import com.belremex.ec.android.model.coupon.CouponExchangeIdModel;
import com.belremex.ec.android.model.coupon.CouponExchangeRequestModel;
import com.belremex.ec.android.model.coupon.CouponResponseListModel;
import com.belremex.ec.android.model.cyclebuy.ChangeCycleOrderShippingDateReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyCheckoutResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderBaseReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderResumePlanDateResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRequestModel;
import com.belremex.ec.android.model.cyclebuy.OrderMsgResultModle;
import com.belremex.ec.android.model.cyclebuy.RecoverCycleBuyPlanReqModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeReqModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeSetResultModel;
import com.belremex.ec.android.model.item.ItemRmdRequestModel;
import com.belremex.ec.android.model.item.ItemRmdResultModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.model.login.ScanLoginReqModel;
import com.belremex.ec.android.model.login.ScanLoginResultModel;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.model.order.OrderCommentModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.model.pay.AnnualMemberReqModel;
import com.belremex.ec.android.model.pay.CardBalanceRechargeReqModel;
import com.belremex.ec.android.model.pay.CommonPrepayResModel;
import com.belremex.ec.android.model.pay.OnlinePrepayModel;
import com.belremex.ec.android.model.pay.PrepayReqModel;
import com.belremex.ec.android.model.pay.PrepayReqV2Model;
import com.belremex.ec.android.model.pay.WechatPrepayResModel;
import com.belremex.ec.android.model.productcard.ProductCardCheckoutRequestModel;
import com.belremex.ec.android.model.rush.ChangeAddressPoiItemModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushCheckoutModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.model.rush.StoreMapModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService2 {

    /**
     * 上传token
     *
     * @param model request model
     * @return response
     */
    @POST("v0/jpush/add_device")
    Call<BooleanWithReasonModel> addJPushDevice(@Body JPushRequestModel model);

    /**
     * Takes the same request model as addJPushDevice and returns the same result type; only the
     * path differs between the two.
     */
    @POST("v0/jpush/remove_device")
    Call<BooleanWithReasonModel> removeJPushDevice(@Body JPushRequestModel model);

    /**
     * The feedback travels entirely in the request body, with no path or query parameters.
     */
    @POST("v0/my_account/feedback")
    Call<BooleanResultModel> submitFeedback(@Body FeedbackModel model);


    /**
     * Sends no body, and both integers go into the query string. For example, type 1 and agree 1
     * produce v0/agree?type=1&agree=1. The meaning of the type and agree values is set by the
     * server.
     */
    @POST("v0/agree")
    Call<BooleanResultModel> submitAgreement(@Query("type") int type, @Query("agree") int agree);

    /*== 购物车, 结算 Start ==*/

    @POST("v0/my_account/checkout/submit")
    Call<SubmitCheckoutModel> submitCheckout(@Body CheckoutModel model, @Query("store_id") int storeId);

    /*== 购物车, 结算 End ==*/

    /*== 提货卡 Start ==*/
    @POST("v0/card_order/create")
    Call<CardOrderModel> createCardOrder(@Body CardOrderReqModel cardOrderReqModel);
    /*== 购物卡 End ==*/

    /*账户管理 Start*/
    @PUT("v0/my_account/update_info")
    Call<BooleanResultModel> updateMemberInfo(@Body UpdateMemberRequestModel member);

    /**
     * ShippingAddressModel is both the request and the response type, so the server's reply is
     * parsed back into an address object.
     */
    @POST("v0/my_account/shipping_addresses/add")
    Call<ShippingAddressModel> addShippingAddress(@Body ShippingAddressModel shippingAddress);

    /**
     * Uses its own request model but returns the same ShippingAddressModel as addShippingAddress,
     * so callers can handle both results alike.
     */
    @POST("v0/my_account/address/add_self_pick_up")
    Call<ShippingAddressModel> addSelfPickUpAddress(@Body AddSelfPickUpReqModel addSelfPickUpReqModel);

    /**
     * The id goes into the path and the address fields go into the body. For example, id 42
     * targets v0/my_account/shipping_addresses/update/42. The request uses PUT, not POST.
     */
    @PUT("v0/my_account/shipping_addresses/update/{id}")
    Call<BooleanResultModel> updateShippingAddress(@Body ShippingAddressModel shippingAddress,
                                                   @Path("id") int id);

    /**
     * Uses HTTP DELETE with no body, so the path id alone selects the address. For example, id 7
     * targets .../shipping_addresses/delete/7.
     */
    @DELETE("v0/my_account/shipping_addresses/delete/{id}")
    Call<BooleanResultModel> deleteShippingAddress(@Path("id") int id);

    /**
     * Uses PUT, like updateMemberInfo, with the new email data in the body.
     */
    @PUT("v0/my_account/email")
    Call<BooleanResultModel> updateEmail(@Body ChangeEmailModel changeEmailModel);
    /*账户管理 End*/

    /*==pre_sale_order info start==*/
    @POST("v0/my_account/pre_sale_order/submit")
    Call<SubmitCheckoutModel> submitPreSaleOrder(@Body PreSaleCheckoutModel preSaleCheckoutModel);

    /**
     * Although it fetches parameters, it is a POST, because the PreSaleRequestModel must travel in
     * the body. The same model type is sent to getPreSaleCouponList.
     */
    @POST("v0/my_account/pre_sale_order/param")
    Call<CheckoutResultModel> getPreSaleParams(@Body PreSaleRequestModel preSaleRequestModel);

    /**
     * The three integers fill the path in order. For example, status 0, offset 20 and limit 10
     * give .../coupon_list/0/20/10. Swapping offset and limit would silently request a different
     * page.
     */
    @POST("v0/my_account/pre_sale_order/coupon_list/{status}/{offset}/{limit}")
    Call<CouponResponseListModel> getPreSaleCouponList(@Body PreSaleRequestModel preSaleRequestModel,
                                                       @Path("status") int status,
                                                       @Path("offset") int offset,
                                                       @Path("limit") int limit);

    /*==pre_sale_order info end==*/

    //俱乐部报名接口
    @POST("v0/club/event/sign_up")
    Call<BooleanWithReasonModel> signUpClubEvent(@Body ClubEventReqestModel clubEventReqestModel);

    /**
     * The avatar is sent inside a request-body model rather than as a multipart part, so its
     * content must be something the configured converter can serialize.
     */
    @POST("v0/my_account/upload_avatar")
    Call<AvatarResultModel> uploadAvatar(@Body AvatarReqestModel avatarReqestModel);

    /**
     * Uses PUT and sends the flag wrapped in a BooleanReqestModel body rather than as a query
     * value.
     */
    @PUT("v0/my_account/enable_pay_validate")
    Call<BooleanResultModel> enablePayValidate(@Body BooleanReqestModel booleanReqestModel);

    /*==coupon info start==*/
    @POST("v0/coupon/active")
    Call<CouponActiveResultModel> activateCoupon(@Body CouponActiveReqModel couponActiveReqModel);

    /**
     * Combines a body with a store_id query parameter. For example, store 5 appends ?store_id=5 to
     * v0/coupon/exchange/submit.
     */
    @POST("v0/coupon/exchange/submit")
    Call<SubmitCheckoutModel> submitCouponExchange(@Body CouponExchangeCheckoutModel couponExchangeCheckoutModel, @Query("store_id") int storeId);

    /**
     * Returns a CouponCheckoutResultModel, while changeCouponExchange below returns the general
     * CheckoutResultModel.
     */
    @POST("v0/coupon/exchange")
    Call<CouponCheckoutResultModel> exchangeCoupon(@Body CouponExchangeIdModel couponExchangeIdModel);

    /**
     * Posts a CouponExchangeRequestModel, a different model from the CouponExchangeIdModel that
     * exchangeCoupon takes.
     */
    @POST("v0/coupon/exchange/change")
    Call<CheckoutResultModel> changeCouponExchange(@Body CouponExchangeRequestModel couponExchangeRequestModel);

    /*==coupon info end==*/

    /*==cycle_orders info start==*/
    @POST("v0/my_account/cycle_orders/update_shipping_date")
    Call<OrderMsgResultModle> updateCycleOrderShippingDate(@Body ChangeCycleOrderShippingDateReqModel changeCycleOrderShippingDateReqModel);

    /*==cycle_buy info start==*/
    @POST("v0/my_account/cycle_buy/submit")
    Call<SubmitCheckoutModel> submitCycleBuy(@Body CycleBuyCheckoutModel cycleBuyCheckoutModel);

    /**
     * Shares CycleBuyOrderBaseReqModel with pauseCycleOrder; both return OrderMsgResultModle.
     */
    @POST("v0/my_account/cycle_orders/cancel")
    Call<OrderMsgResultModle> cancelCycleOrder(@Body CycleBuyOrderBaseReqModel cycleBuyOrderBaseReqModel);

    /*获取暂停期间的配送日期*/
    @POST("v0/my_account/cycle_buy/get_plan_date")
    Call<CycleBuyOrderResumePlanDateResultModel> getCycleBuyPlanDate(@Body CycleBuyPlanReqModel cycleBuyPlanReqModel);


    /*循环购结算*/
    @POST("v0/my_account/cycle_buy/checkout")
    Call<CycleBuyCheckoutResultModel> checkoutCycleBuy(@Body CycleBuyRequestModel cycleBuyCheckoutModel);

    /*暂停循环购*/
    @POST("v0/my_account/cycle_orders/pause")
    Call<OrderMsgResultModle> pauseCycleOrder(@Body CycleBuyOrderBaseReqModel cycleBuyOrderBaseReqModel);

    /**
     * Unlike cancel and pause, resuming takes its own RecoverCycleBuyPlanReqModel, though it
     * returns the same OrderMsgResultModle.
     */
    @POST("v0/my_account/cycle_orders/resume")
    Call<OrderMsgResultModle> resumeCycleOrder(@Body RecoverCycleBuyPlanReqModel recoverCycleBuyPlanReqModel);

    /*==cycle_buy info end==*/

    //商品Q4S提醒设置
    @PUT("v0/item/notice")
    Call<ItemQ4sNoticeSetResultModel> setItemQ4sNotice(@Body ItemQ4sNoticeReqModel itemQ4sNoticeReqModel);

    /**
     * A POST whose request model carries the recommendation inputs in the body.
     */
    @POST("v0/items/recommend")
    Call<ItemRmdResultModel> recommendItems(@Body ItemRmdRequestModel itemRmdModel);

    /**
     * 登录
     *
     * @param loginModel 登录参数
     * @return 登录后内容
     */
    @POST("v0/my_account/login")
    Call<LoginResultModel> login(@Body LoginModel loginModel);

    /**
     * The id is a String, and Retrofit URL-encodes it when it replaces {id}. The same
     * ScanLoginReqModel body is also sent by validateScanLogin.
     */
    @POST("v0/my_account/my_account/scan_login/{id}")
    Call<ScanLoginResultModel> confirmScanLogin(@Body ScanLoginReqModel scanLoginReqModel, @Path("id") String id);

    /**
     * Differs from confirmScanLogin only by the extra validate segment before the id; the body and
     * the result types are the same.
     */
    @POST("v0/my_account/my_account/scan_login/validate/{id}")
    Call<ScanLoginResultModel> validateScanLogin(@Body ScanLoginReqModel scanLoginReqModel, @Path("id") String id);


    /**
     * Lives under the v2 prefix, unlike the v0 login endpoint above it.
     */
    @POST("v2/login/validate_sms_code")
    Call<ValidateSMSResultModel> validateSmsCode(@Body ValidateCodeRequestModel validateSmsCode);

    /*发送注册验证码*/
    @POST("v2/login/send_validate_code")
    Call<ValidateCodeModel> sendValidateCode(@Body ValidatePhoneRegModel validatePhoneRegisterModel);

    /*找回密码*/
    @POST("v0/my_account/password/reset")
    Call<PasswordChangeResultModel> resetPassword(@Body ResetPwdRequestModel resetPwdRequestModel);

    /*提交评论*/
    @POST("v0/my_account/orders/comment/submit")
    Call<OrderCommentResultModel> submitOrderComment(@Body OrderCommentModel orderCommentModel);

    //开通会员提交订单
    @POST("v0/annual_member/join/submit")
    Call<OnlinePrepayModel> joinAnnualMember(@Body AnnualMemberReqModel annualMemberReqModel);

    //余额充值提交订单
    @POST("v2/card/recharge/submit")
    Call<OnlinePrepayModel> rechargeCardBalance(@Body CardBalanceRechargeReqModel cardBalanceRechargeReqModel);

    //获取微信prepay
    @POST("v0/payment/generate_wechat_prepay")
    Call<WechatPrepayResModel> generateWechatPrepay(@Body PrepayReqModel prepayReqModel);

    /**
     * The v2 form of generateWechatPrepay. It takes PrepayReqV2Model instead of PrepayReqModel but
     * returns the same WechatPrepayResModel, so both versions stay callable side by side.
     */
    @POST("v2/payment/generate_wechat_prepay")
    Call<WechatPrepayResModel> generateWechatPrepayV2(@Body PrepayReqV2Model prepayReqV2Model);


    /**
     * Takes ProductCardCheckoutRequestModel and returns the general CheckoutResultModel that
     * pre-sale and coupon changes also return.
     */
    @POST("v0/product_card/checkout")
    Call<CheckoutResultModel> checkoutProductCard(@Body ProductCardCheckoutRequestModel submitReqModel);

    /**
     * Reuses the CheckoutModel body type of submitCheckout but sends no store_id parameter.
     */
    @POST("v0/product_card/submit")
    Call<SubmitCheckoutModel> submitProductCardCheckout(@Body CheckoutModel checkoutModel);

    /**
     * A POST with no parameters and no body object. The response is converted straight into a list
     * of StoreMapModel rather than a wrapper model.
     */
    @POST("v0/rush/store/maps")
    Call<List<StoreMapModel>> getStoreMaps();

    /*==rush start==*/
    @POST("v0/rush/index")
    Call<RushIndexResultModel> getRushIndex(@Body PoiItemModel poiItemModel);

    /**
     * Sends the same PoiItemModel type as getRushIndex, plus a store_id query parameter, and gets
     * back only a boolean result model.
     */
    @POST("v0/my_account/address/validate")
    Call<BooleanResultModel> validateAddress(@Body PoiItemModel poiItemModel, @Query("store_id") int storeId);

    /**
     * Returns SubmitCheckoutModel like the other submit endpoints, and also requires the store_id
     * query parameter.
     */
    @POST("v0/rush/checkout/submit")
    Call<SubmitCheckoutModel> submitRushCheckout(@Body RushCheckoutModel rushCheckoutModel, @Query("store_id") int storeId);

    /*==rush end==*/
    @POST("v0/my_account/cart/add")
    Call<AddToCartResultModel> addToCart(@Body CartReqModel cartReqModel, @Query("store_id") int storeId);

    /**
     * Sends no body. The query key is spelled orderId, unlike the snake_case store_id used
     * elsewhere, so the request becomes ...?orderId=123 for order 123.
     */
    @POST("v0/card_order/generate_wechat_prepay")
    Call<WechatPrepayResModel> getCardOrderWechatPrepay(@Query("orderId") int orderId);

    /**
     * Returns a full CartModel, whereas addToCart returns an AddToCartResultModel, even though
     * both send a CartReqModel and a store_id.
     */
    @POST("v0/my_account/cart/change")
    Call<CartModel> changeCart(@Body CartReqModel cartReqModel, @Query("store_id") int storeId);

    /**
     * Posts the same CheckoutRequestModel used by getCartParams and checkout, but returns a
     * rush-specific result.
     */
    @POST("v0/rush/checkout")
    Call<RushCheckoutResultModel> checkoutRush(@Body CheckoutRequestModel rushOrderModel, @Query("store_id") int storeId);

    /**
     * Needs a store_id, unlike checkout below, which posts the same body type without one.
     */
    @POST("v0/my_account/cart/param")
    Call<CartModel> getCartParams(@Body CheckoutRequestModel checkoutRequestModel, @Query("store_id") int storeId);

    /**
     * The only cart-flow call here that sends no store_id; every store-specific value must travel
     * in the body.
     */
    @POST("v0/my_account/checkout")
    Call<CheckoutResultModel> checkout(@Body CheckoutRequestModel checkoutRequestModel);

    /**
     * The v0 Alipay prepay call. It returns CommonPrepayResModel, not the WeChat result type, even
     * though it posts the same PrepayReqModel as generateWechatPrepay.
     */
    @POST("v0/payment/generate_ali_prepay")
    Call<CommonPrepayResModel> generateAliPrepay(@Body PrepayReqModel prepayReqModel);

    /**
     * The v2 form of generateAliPrepay, taking PrepayReqV2Model, as generateWechatPrepayV2 does.
     */
    @POST("v2/payment/generate_ali_prepay")
    Call<CommonPrepayResModel> generateAliPrepayV2(@Body PrepayReqV2Model prepayReqV2Model);

    /**
     * Returns only a boolean result model, so no order data comes back from this call.
     */
    @POST("v0/cards/purchase")
    Call<BooleanResultModel> purchaseCard(@Body PurchaseCardRequestModel model);

    /**
     * Posts a PoiItemModel with a store_id query parameter and parses the reply as
     * ChangeAddressPoiItemModel.
     */
    @POST("v0/rush/change_shipping_address")
    Call<ChangeAddressPoiItemModel> changeShippingAddressPoi(@Body PoiItemModel poiItemModel, @Query("store_id") int storeId);
}
