/*
 * Declares the app's HTTP endpoints as Retrofit methods. Each returns an unexecuted Call that the
 * caller must enqueue or execute. The annotations build the request: @Path fills a placeholder in
 * the relative path, @Query appends a query parameter, and @Body sends the model through the
 * service's converter. Several methods share one path and differ only in whether store_id is sent
 * or in which model parses the reply. getApi is the static way in for callers.
 */
package com.belremex.ec.android.api;

import com.belremex.ec.android.model.account.BillDetailModel;
import com.belremex.ec.android.model.account.BillListModel;
import com.belremex.ec.android.model.account.BillModel;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.account.FeedbackModel;
import com.belremex.ec.android.model.account.JPushRequestModel;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.PasswordChangeResultModel;
import com.belremex.ec.android.model.account.RedPointNotificationQueryResultModel;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.account.ShippingAddressResModel;
import com.belremex.ec.android.model.account.ShippingAddressResultModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.account.VideoInfo;
import com.belremex.ec.android.model.card.CardBuyResultModel;
import com.belremex.ec.android.model.card.CardOrderModel;
import com.belremex.ec.android.model.card.CardOrderReqModel;
import com.belremex.ec.android.model.card.MyCardModel;
import com.belremex.ec.android.model.card.PurchaseCardRequestModel;
import com.belremex.ec.android.model.cart.AddSelfPickUpReqModel;
import com.belremex.ec.android.model.cart.AddToCartResultModel;
import com.belremex.ec.android.model.cart.CardListResultModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CartRecommendResultModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.ChangeShippingAddressResModel;
import com.belremex.ec.android.model.cart.CheckoutModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.cart.CouponChangeShippingAddressResModel;
import com.belremex.ec.android.model.cart.PreSaleCheckoutModel;
import com.belremex.ec.android.model.cart.PreSaleRequestModel;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.model.cart.SubmitCheckoutModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.model.club.ClubEventCategoryListModel;
import com.belremex.ec.android.model.club.ClubEventListModel;
import com.belremex.ec.android.model.club.ClubEventModel;
import com.belremex.ec.android.model.club.ClubEventReqestModel;
import com.belremex.ec.android.model.column.ColumnChapterExtendModel;
import com.belremex.ec.android.model.column.ColumnChapterListResultModel;
import com.belremex.ec.android.model.column.ColumnMasterModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.common.AvatarReqestModel;
import com.belremex.ec.android.model.common.AvatarResultModel;
import com.belremex.ec.android.model.common.BooleanReqestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.common.UserProtocolModel;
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
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderResumePlanDateResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderShippingDateScopeResultModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyPlanReqModel;
import com.belremex.ec.android.model.cyclebuy.CycleBuyRequestModel;
import com.belremex.ec.android.model.cyclebuy.OrderMsgResultModle;
import com.belremex.ec.android.model.cyclebuy.RecoverCycleBuyPlanReqModel;
import com.belremex.ec.android.model.discovery.DiscoveryModel;
import com.belremex.ec.android.model.farm.FarmOptLogWebListModel;
import com.belremex.ec.android.model.home.AppIndexListResultModel;
import com.belremex.ec.android.model.home.HomeModel;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.model.invite.InviteCodeAccountQueryResultModel;
import com.belremex.ec.android.model.invite.InviteCouponQueryResultModel;
import com.belremex.ec.android.model.item.ItemDetailModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeReqModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeSetResultModel;
import com.belremex.ec.android.model.item.ItemRmdRequestModel;
import com.belremex.ec.android.model.item.ItemRmdResultModel;
import com.belremex.ec.android.model.item.OriginModel;
import com.belremex.ec.android.model.item.ProductReportCertModel;
import com.belremex.ec.android.model.item.TopItemListResultModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.model.login.PhoneValidateResultModel;
import com.belremex.ec.android.model.login.ScanLoginReqModel;
import com.belremex.ec.android.model.login.ScanLoginResultModel;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.model.order.NewOrderListResultModel;
import com.belremex.ec.android.model.order.OrderCommentModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.model.order.OrderModel;
import com.belremex.ec.android.model.order.OrderRefundModel;
import com.belremex.ec.android.model.order.OrderTrackingModel;
import com.belremex.ec.android.model.pay.AnnualMemberPreModel;
import com.belremex.ec.android.model.pay.AnnualMemberReqModel;
import com.belremex.ec.android.model.pay.CardBalanceRechargePreModel;
import com.belremex.ec.android.model.pay.CardBalanceRechargeReqModel;
import com.belremex.ec.android.model.pay.CommonPrepayResModel;
import com.belremex.ec.android.model.pay.OnlinePrepayModel;
import com.belremex.ec.android.model.pay.OrderSyncResultModel;
import com.belremex.ec.android.model.pay.PayCardApplyOrderResultSchema;
import com.belremex.ec.android.model.pay.PayCardListModel;
import com.belremex.ec.android.model.pay.PayCodeModel;
import com.belremex.ec.android.model.pay.PayCodeRecordModel;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.model.pay.PrepayReqModel;
import com.belremex.ec.android.model.pay.PrepayReqV2Model;
import com.belremex.ec.android.model.pay.WechatPrepayResModel;
import com.belremex.ec.android.model.productcard.ProductCardCheckoutRequestModel;
import com.belremex.ec.android.model.productcard.ProductCardResultModel;
import com.belremex.ec.android.model.productcard.ProductCardShareModel;
import com.belremex.ec.android.model.productcard.ProductCardUseValidateResultModel;
import com.belremex.ec.android.model.recipe.RecipeListResultModel;
import com.belremex.ec.android.model.recipe.RecipeModel;
import com.belremex.ec.android.model.recipe.TopRecipeListResultModel;
import com.belremex.ec.android.model.rush.ChangeAddressPoiItemModel;
import com.belremex.ec.android.model.rush.PoiItemListResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.RushCheckoutModel;
import com.belremex.ec.android.model.rush.RushCheckoutResultModel;
import com.belremex.ec.android.model.rush.RushIndexResultModel;
import com.belremex.ec.android.model.rush.StoreMapModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.model.tag.HotAndHistoryModel;
import com.belremex.ec.android.model.tag.SearchResultModel;
import com.belremex.ec.android.model.tag.SearchTipResultModel;
import com.belremex.ec.android.model.tag.TagModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's one Retrofit service. ApiUrls builds it against the plain or the secure base URL;
 * paths have no leading slash, so they resolve under that base URL. Paths follow the server's
 * v0/... scheme (the same paths the old RestHttpClient calls use where both reach one endpoint).
 */
public interface ApiService {

    /**
     * Static shortcut for the default service, as ApiUrls.getApi().
     */
    static ApiService getApi() {
        // Delegates directly, so it returns whatever ApiUrls.getApi() returns at the time of the
        // call.
        return ApiUrls.getApi();
    }

    /*== 系统, 首页 Start ==*/
    @GET("v0/config/sys")
    Call<SystemConfigModel> getSystemConfig();

    /**
     * "longitude,latitude", or "0" when there is no location.
     */
    @GET("v0/config/city")
    Call<SystemConfigCityModel> getSystemConfigCity(@Query("location") String longitudeAndLatitude);

    /**
     * Takes no parameters; the response model covers the whole home payload.
     */
    @GET("v0/home")
    Call<HomeModel> getHomeData();

    /**
     * Paging pair: offset and limit are primitive ints, so both are always sent.
     */
    @GET("v0/home/index_list")
    Call<AppIndexListResultModel> getAppIndexList(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Uses the v1 scheme. Retrofit percent-encodes the city path value, so non-ASCII names stay in
     * one segment.
     */
    @GET("v1/home/weather/{city}")
    Call<WeatherModel> getWeather(@Path("city") String city);

    /**
     * Takes no parameters.
     */
    @GET("v0/discovery")
    Call<DiscoveryModel> getDiscovery();

    /**
     * Takes no parameters, unlike getTopItems and getTopRecipes, which need a listTopId.
     */
    @GET("v0/home/list_top")
    Call<ListTopModel> getListTop();

    /**
     * Card tips of one type (5 = rush, 7 = arrival notice).
     */
    @GET("v0/config/card_tip")
    Call<CardTipModel> cardTip(@Query("cardType") int cardType);

    /**
     * Unlike cardTip, this call lives under my_account and sends no card type.
     */
    @GET("v0/my_account/member/card_tip")
    Call<CardTipModel> getCardTip();

    /**
     * Takes no parameters; the reply holds the red-point notices.
     */
    @GET("v0/my_account/get_red_point_notice")
    Call<RedPointNotificationQueryResultModel> getRedPointNotifications();

    /**
     * Retrofit leaves out a null videoId query value instead of sending it.
     */
    @GET("v0/video/info")
    Call<VideoInfo> getVideoInfo(@Query("videoId") String videoId);
    /*== 系统, 首页 End ==*/

    /*== 商品, 分类, 搜索 Start ==*/
    @GET("v0/items/{id}")
    Call<ItemDetailModel> getItemDetail(@Path("id") int itemId, @Query("store_id") int storeId);

    /**
     * The category id goes into the parent path segment.
     */
    @GET("v0/categories/parent/{id}")
    Call<ItemCategoryModel> getItemCategory(@Path("id") int categoryId);

    /**
     * Shares its path with getCategoryWithTag. The same reply is parsed into a
     * CategoryWithTagModel from the category package, which is why the type is fully qualified.
     */
    @GET("v0/categories/tags")
    Call<com.belremex.ec.android.model.category.CategoryWithTagModel> getCategoryTags();

    /**
     * Same endpoint as getCategoryTags, but parsed into the CategoryWithTagModel from the tag
     * package.
     */
    @GET("v0/categories/tags")
    Call<com.belremex.ec.android.model.tag.CategoryWithTagModel> getCategoryWithTag();

    /**
     * The category id here is a long, while most other ids in this interface are ints.
     */
    @GET("v0/items")
    Call<ItemListResultModel> getCategoryItems(@Query("cateId") long categoryId, @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * The rush variant of getCategoryItems; it adds store_id on top of the same cateId and paging
     * parameters.
     */
    @GET("v0/rush/category/item")
    Call<ItemListResultModel> getRushCategoryItems(@Query("cateId") long categoryId, @Query("offset") int offset,
                                                   @Query("limit") int limit, @Query("store_id") int storeId);

    /**
     * Takes no paging; both values are required ints.
     */
    @GET("v0/items/assoc")
    Call<ItemListResultModel> getAssocItemList(@Query("assocId") int assocId, @Query("itemCategory") int itemCategory);

    /**
     * Paged by tag id.
     */
    @GET("v0/items/tag")
    Call<ItemListResultModel> getItemsByTag(@Query("tagId") int tagId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * The tag id goes in the path.
     */
    @GET("v0/tags/{id}")
    Call<TagModel> getTagInfo(@Path("id") int tagId);

    /**
     * Paged without any filter.
     */
    @GET("v0/items/hot")
    Call<ItemListResultModel> getTopHotSale(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Paged within one list-top entry given by listTopId.
     */
    @GET("v0/items/list_top")
    Call<TopItemListResultModel> getTopItems(@Query("listTopId") int listTopId, @Query("offset") int offset,
                                             @Query("limit") int limit);

    /**
     * Same parameter shape as getTopItems, but returns recipes.
     */
    @GET("v0/recipes/list_top")
    Call<TopRecipeListResultModel> getTopRecipes(@Query("listTopId") int listTopId, @Query("offset") int offset,
                                                 @Query("limit") int limit);

    /**
     * The request model is sent as the POST body.
     */
    @POST("v0/items/recommend")
    Call<ItemRmdResultModel> getRecommendItems(@Body ItemRmdRequestModel itemRmdModel);

    /**
     * Paged, unlike getOriginReportCerts, which returns its certificates in one call.
     */
    @GET("v0/items/{id}/report_certs")
    Call<ProductReportCertModel> getProductReportCert(@Path("id") int itemId, @Query("offset") int offset,
                                                      @Query("limit") int limit);

    /**
     * Returns a bare list rather than a wrapper model.
     */
    @GET("v0/promotion/buy")
    Call<List<CartPromotionModel>> getPromotions();

    /**
     * Paged list of items for the buy promotion.
     */
    @GET("v0/promotion/buy/items")
    Call<ItemListResultModel> getPromotionItems(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Paged within one promotion and one store.
     */
    @GET("v0/promotion/reach/items")
    Call<ItemListResultModel> getReachPromotionItems(@Query("promotionId") int promotionId, @Query("offset") int offset,
                                                     @Query("limit") int limit, @Query("store_id") int storeId);

    //商品Q4S提醒设置
    @PUT("v0/item/notice")
    Call<ItemQ4sNoticeSetResultModel> setQ4sNotice(@Body ItemQ4sNoticeReqModel itemQ4sNoticeReqModel);

    /**
     * Searches items only, paged.
     */
    @GET("v0/items/search")
    Call<ItemListResultModel> searchItems(@Query("keywords") String keywords, @Query("offset") int offset,
                                          @Query("limit") int limit);

    /**
     * Same parameters as searchItems, but returns the combined SearchResultModel.
     */
    @GET("v0/search")
    Call<SearchResultModel> search(@Query("keywords") String keywords, @Query("offset") int offset,
                                   @Query("limit") int limit);

    /**
     * Same parameters again, returning recipe results.
     */
    @GET("v0/recipes/search")
    Call<RecipeListResultModel> searchRecipes(@Query("keywords") String keywords, @Query("offset") int offset,
                                              @Query("limit") int limit);

    /**
     * The type query selects which kind of tips the server returns.
     */
    @GET("v0/search/tips")
    Call<SearchTipResultModel> searchTips(@Query("keywords") String keywords, @Query("type") int searchType);

    /**
     * Takes no parameters.
     */
    @GET("v0/search/hot_and_history")
    Call<HotAndHistoryModel> hotAndHistory();

    /**
     * Posts to the clear_history path with no body or parameters.
     */
    @POST("v0/search/clear_history")
    Call<BooleanWithReasonModel> checkClearHistory();
    /*== 商品, 分类, 搜索 End ==*/

    /*== 产地, 菜谱, 专栏, 俱乐部 Start ==*/
    @GET("v0/origins/{id}")
    Call<OriginModel> getOrigin(@Path("id") int farmId);

    /**
     * The farmId argument fills the origins path segment.
     */
    @GET("v0/origins/{id}/items")
    Call<ItemListResultModel> getOriginItems(@Path("id") int farmId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Takes no paging, unlike the item report-cert call.
     */
    @GET("v0/origins/{id}/report_certs")
    Call<ProductReportCertModel> getOriginReportCerts(@Path("id") int farmId);

    /**
     * The farm id fills the farms path segment.
     */
    @GET("v0/farms/{id}/opt_logs")
    Call<FarmOptLogWebListModel> getFarmOptLogs(@Path("id") int farmId);

    /**
     * The recipe id goes in the path.
     */
    @GET("v0/recipes/{id}")
    Call<RecipeModel> getRecipeDetail(@Path("id") int recipeId);

    /**
     * Paged over all recipes.
     */
    @GET("v0/recipes")
    Call<RecipeListResultModel> getRecipeList(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Paged over the member's collected recipes.
     */
    @GET("v0/my_account/recipes/collections")
    Call<RecipeListResultModel> getRecipeCollections(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same id and type parameters as unmarkRecipe; only the path suffix differs.
     */
    @POST("v0/recipes/{id}/mark")
    Call<BooleanWithReasonModel> markRecipe(@Path("id") int recipeId, @Query("type") int type);

    /**
     * Mirror of markRecipe.
     */
    @POST("v0/recipes/{id}/unmark")
    Call<BooleanWithReasonModel> unmarkRecipe(@Path("id") int recipeId, @Query("type") int type);

    /**
     * The column id goes in the path.
     */
    @GET("v0/column/{id}")
    Call<ColumnMasterModel> getColumnMaster(@Path("id") int columnId);

    /**
     * Paged chapters of one column.
     */
    @GET("v0/column/{id}/chapters")
    Call<ColumnChapterListResultModel> getColumnChapters(@Path("id") int columnId, @Query("offset") int offset,
                                                         @Query("limit") int limit);

    /**
     * The chapter id fills the path segment after chapters.
     */
    @GET("v0/column/chapters/{id}")
    Call<ColumnChapterExtendModel> getColumnChapter(@Path("id") int chapterId);

    /**
     * Paged without an id.
     */
    @GET("v0/column/chapters/followed")
    Call<ColumnChapterListResultModel> getFollowedColumnChapters(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Paged without an id.
     */
    @GET("v0/column/chapters/latest")
    Call<ColumnChapterListResultModel> getLatestColumnChapters(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Paired with unfollowColumn, using the same argument.
     */
    @POST("v0/column/{id}/follow")
    Call<BooleanWithReasonModel> followColumn(@Path("id") int columnId);

    /**
     * Mirror of followColumn.
     */
    @POST("v0/column/{id}/unfollow")
    Call<BooleanWithReasonModel> unfollowColumn(@Path("id") int columnId);

    /**
     * Paired with unlikeColumnChapter.
     */
    @POST("v0/column/chapters/{id}/like")
    Call<BooleanWithReasonModel> likeColumnChapter(@Path("id") int chapterId);

    /**
     * Mirror of likeColumnChapter.
     */
    @POST("v0/column/chapters/{id}/unlike")
    Call<BooleanWithReasonModel> unlikeColumnChapter(@Path("id") int chapterId);

    /**
     * Takes no parameters.
     */
    @GET("v0/club/event/categories")
    Call<ClubEventCategoryListModel> getClubEventCategories();

    /**
     * Paged within one category id.
     */
    @GET("v0/club/events")
    Call<ClubEventListModel> getClubEvents(@Query("categoryId") int categoryId, @Query("offset") int offset,
                                           @Query("limit") int limit);

    /**
     * The event id goes in the path.
     */
    @GET("v0/club/event/{id}")
    Call<ClubEventModel> getClubEvent(@Path("id") int eventId);

    //俱乐部报名接口
    @POST("v0/club/event/sign_up")
    Call<BooleanWithReasonModel> signUpEvent(@Body ClubEventReqestModel clubEventReqestModel);
    /*== 产地, 菜谱, 专栏, 俱乐部 End ==*/

    /*== 登录, 账户管理 Start ==*/
    /**
     * 登录
     */
    @POST("v0/my_account/login")
    Call<LoginResultModel> login(@Body LoginModel loginModel);

    /**
     * Uses the v2 login scheme; Retrofit omits a null phone.
     */
    @GET("v2/login/validate_phone")
    Call<PhoneValidateResultModel> validatePhone(@Query("phone") String phone);

    /**
     * Retrofit omits a null code value.
     */
    @GET("v2/login/validate_invite_code")
    Call<BooleanWithReasonModel> validateInviteCode(@Query("code") String code);

    /*发送注册验证码*/
    @POST("v2/login/send_validate_code")
    Call<ValidateCodeModel> validatePhoneReg(@Body ValidatePhoneRegModel validatePhoneRegisterModel);

    /**
     * The SMS code travels in the request body.
     */
    @POST("v2/login/validate_sms_code")
    Call<ValidateSMSResultModel> validateCode(@Body ValidateCodeRequestModel validateSmsCode);

    /**
     * Confirms a scan-to-log-in session; scanLogin validates it first.
     */
    @POST("v0/my_account/my_account/scan_login/{id}")
    Call<ScanLoginResultModel> confirmScanLogin(@Body ScanLoginReqModel scanLoginReqModel, @Path("id") String id);

    /**
     * Same body type and String path id as confirmScanLogin. Retrofit throws
     * IllegalArgumentException when a path value is null.
     */
    @POST("v0/my_account/my_account/scan_login/validate/{id}")
    Call<ScanLoginResultModel> scanLogin(@Body ScanLoginReqModel scanLoginReqModel, @Path("id") String id);

    /**
     * Takes the same body type as unregisterJPush.
     */
    @POST("v0/jpush/add_device")
    Call<BooleanWithReasonModel> registerJPush(@Body JPushRequestModel model);

    /**
     * Mirror of registerJPush.
     */
    @POST("v0/jpush/remove_device")
    Call<BooleanWithReasonModel> unregisterJPush(@Body JPushRequestModel model);

    /**
     * Takes no parameters.
     */
    @GET("v0/my_account")
    Call<MemberModel> getMemberInfo();

    /**
     * Uses PUT with the update model as the body.
     */
    @PUT("v0/my_account/update_info")
    Call<BooleanResultModel> updateMember(@Body UpdateMemberRequestModel member);

    /**
     * The avatar request model travels in the body.
     */
    @POST("v0/my_account/upload_avatar")
    Call<AvatarResultModel> uploadAvatar(@Body AvatarReqestModel avatarReqestModel);

    /**
     * Uses PUT with the email model.
     */
    @PUT("v0/my_account/email")
    Call<BooleanResultModel> changeEmail(@Body ChangeEmailModel changeEmailModel);

    /**
     * A GET with no parameters on the unbind path.
     */
    @GET("v0/my_account/unbind_email")
    Call<BooleanResultModel> resetEmail();

    /*找回密码*/
    @POST("v0/my_account/password/reset")
    Call<PasswordChangeResultModel> changePassword(@Body ResetPwdRequestModel resetPwdRequestModel);

    /**
     * Uses PUT, with a boolean request model as the body.
     */
    @PUT("v0/my_account/enable_pay_validate")
    Call<BooleanResultModel> setPayValidateEnabled(@Body BooleanReqestModel booleanReqestModel);

    /**
     * The feedback model travels in the body.
     */
    @POST("v0/my_account/feedback")
    Call<BooleanResultModel> submitFeedback(@Body FeedbackModel model);

    /**
     * Takes no parameters.
     */
    @GET("v0/my_account/invite")
    Call<InviteCodeAccountQueryResultModel> getInviteInfo();

    /**
     * Takes no parameters.
     */
    @GET("v0/my_account/invite_coupon")
    Call<InviteCouponQueryResultModel> queryInviteCoupons();
    /*== 登录, 账户管理 End ==*/

    /*== 收货地址 Start ==*/
    @GET("v0/my_account/manage/shipping_addresses")
    Call<List<ShippingAddressModel>> getAddresses(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same paging parameters and return type as getAddresses; only the path differs, without
     * manage.
     */
    @GET("v0/my_account/shipping_addresses")
    Call<List<ShippingAddressModel>> getChooseAddresses(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same paging parameters, but the reply is wrapped in ShippingAddressResModel.
     */
    @GET("v0/my_account/shipping_addresses/with_self_pick_up")
    Call<ShippingAddressResModel> getAddressesWithSelfPickUp(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * The rush address list takes no parameters.
     */
    @GET("v0/rush/address/list")
    Call<ShippingAddressResultModel> getShippingAddresses();

    /**
     * Returns a bare list of history addresses.
     */
    @GET("v0/rush/address/history")
    Call<List<ShippingAddressModel>> getRushAddressList();

    /**
     * The reply is the created address model.
     */
    @POST("v0/my_account/shipping_addresses/add")
    Call<ShippingAddressModel> addShippingAddress(@Body ShippingAddressModel shippingAddress);

    /**
     * Uses PUT; the body carries the fields and the path carries the id.
     */
    @PUT("v0/my_account/shipping_addresses/update/{id}")
    Call<BooleanResultModel> updateShippingAddress(@Body ShippingAddressModel shippingAddress, @Path("id") int id);

    /**
     * Uses DELETE with only the path id.
     */
    @DELETE("v0/my_account/shipping_addresses/delete/{id}")
    Call<BooleanResultModel> deleteShippingAddress(@Path("id") int id);

    /**
     * A GET that targets the address given by the path id.
     */
    @GET("v0/my_account/shipping_addresses/set_default/{id}")
    Call<BooleanResultModel> setDefaultAddress(@Path("id") int id);

    /**
     * The reply is the resulting address model.
     */
    @POST("v0/my_account/address/add_self_pick_up")
    Call<ShippingAddressModel> addSelfPickUp(@Body AddSelfPickUpReqModel addSelfPickUpReqModel);

    /**
     * Both values are query parameters; a null location is omitted.
     */
    @GET("v0/my_account/address/self_pick_up_stores")
    Call<List<StoreModel>> getSelfPickUpStores(@Query("addressId") int addressId, @Query("location") String location);

    /**
     * The second value is the cart's store or source, sent as store_id.
     */
    @POST("v0/my_account/change_shipping_address/{id}")
    Call<ChangeShippingAddressResModel> changeShippingAddress(@Path("id") int addressId, @Query("store_id") int storeId);

    /**
     * The coupon variant of changeShippingAddress, without store_id.
     */
    @POST("v0/coupon/change_shipping_address/{id}")
    Call<CouponChangeShippingAddressResModel> changeCouponShippingAddress(@Path("id") int addressId);

    /**
     * Retrofit omits null keywords or cityCode values.
     */
    @GET("v0/my_account/address/auto_complete")
    Call<List<PoiItemModel>> getPoiSuggestions(@Query("keywords") String keywords, @Query("cityCode") String cityCode);

    /**
     * Same filters as getPoiSuggestions, plus paging.
     */
    @GET("v0/my_account/address/search")
    Call<PoiItemListResultModel> searchPoiItems(@Query("keywords") String keywords, @Query("cityCode") String cityCode,
                                                @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Sends the POI as the body and the store as a query parameter.
     */
    @POST("v0/my_account/address/validate")
    Call<BooleanResultModel> checkPoiAddress(@Body PoiItemModel poiItemModel, @Query("store_id") int storeId);

    /**
     * The rush suggestion call filters by location instead of cityCode.
     */
    @GET("v0/rush/address/auto_complete")
    Call<List<PoiItemModel>> searchByKeyword(@Query("keywords") String keywords, @Query("location") String location);

    /**
     * count is a required int, so it is always sent.
     */
    @GET("v0/rush/address/around")
    Call<List<PoiItemModel>> searchNearby(@Query("location") String location, @Query("count") int count);

    /**
     * Paged rush POI search.
     */
    @GET("v0/rush/address/search")
    Call<PoiItemListResultModel> searchPoiPage(@Query("keywords") String keywords, @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * The rush variant of checkPoiAddress, without store_id.
     */
    @POST("v0/rush/address/validate")
    Call<BooleanResultModel> checkAddress(@Body PoiItemModel poiItemModel);

    /**
     * The reply model differs from the my_account address change.
     */
    @POST("v0/rush/change_shipping_address")
    Call<ChangeAddressPoiItemModel> changeAddress(@Body PoiItemModel poiItemModel, @Query("store_id") int storeId);
    /*== 收货地址 End ==*/

    /*== 夜宵, 门店 Start ==*/
    @POST("v0/rush/index")
    Call<RushIndexResultModel> getRushIndex(@Body PoiItemModel poiItemModel);

    /**
     * Same path and body as getRushIndex, with an extra browsing_store_id query.
     */
    @POST("v0/rush/index")
    Call<RushIndexResultModel> getStoreRushIndex(@Body PoiItemModel poiItemModel, @Query("browsing_store_id") int storeId);

    /**
     * The POI model is the POST body.
     */
    @POST("v0/rush/store/list")
    Call<List<StoreModel>> getStores(@Body PoiItemModel poiItemModel);

    /**
     * A POST with no body or parameters.
     */
    @POST("v0/rush/store/maps")
    Call<List<StoreMapModel>> getStoreMapList();
    /*== 夜宵, 门店 End ==*/

    /*== 购物车, 结算 Start ==*/
    @POST("v0/my_account/cart/add")
    Call<AddToCartResultModel> addToCart(@Body CartReqModel cartReqModel, @Query("store_id") int storeId);

    /**
     * Every cart call here sends store_id.
     */
    @GET("v0/my_account/cart")
    Call<CartModel> getCart(@Query("store_id") int storeId);

    /**
     * The count comes back inside a generic SimpleResultModel.
     */
    @GET("v0/my_account/cart/getCartCount")
    Call<SimpleResultModel<Integer>> getCartCount(@Query("store_id") int storeId);

    /**
     * The reply is the updated cart.
     */
    @POST("v0/my_account/cart/change")
    Call<CartModel> updateCart(@Body CartReqModel cartReqModel, @Query("store_id") int storeId);

    /**
     * Sends the checkout request as the body and returns a cart model.
     */
    @POST("v0/my_account/cart/param")
    Call<CartModel> getCheckoutCart(@Body CheckoutRequestModel checkoutRequestModel, @Query("store_id") int storeId);

    /**
     * Re-prices the cart for the given forecast shipping date.
     */
    @POST("v0/my_account/cart/change_shipping_date")
    Call<CartModel> changeShippingDate(@Query("date") String forecastDate);

    /**
     * The store id selects which cart to clear.
     */
    @POST("v0/my_account/cart/clear")
    Call<BooleanResultModel> clearCart(@Query("store_id") int storeId);

    /**
     * Paged without a store id.
     */
    @GET("v0/my_account/cart/recommend")
    Call<CartRecommendResultModel> getCartRecommend(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Takes no parameters.
     */
    @GET("v0/agree/check")
    Call<UserProtocolModel> checkUserProtocol();

    /**
     * Both values are required int query parameters.
     */
    @POST("v0/agree")
    Call<BooleanResultModel> submitConfirmation(@Query("type") int type, @Query("agree") int agree);

    /**
     * Sends no store_id, unlike submitCheckout.
     */
    @POST("v0/my_account/checkout")
    Call<CheckoutResultModel> checkout(@Body CheckoutRequestModel checkoutRequestModel);

    /**
     * Submits the checkout model for one store.
     */
    @POST("v0/my_account/checkout/submit")
    Call<SubmitCheckoutModel> submitCheckout(@Body CheckoutModel model, @Query("store_id") int storeId);

    /**
     * The rush checkout reuses CheckoutRequestModel as its body.
     */
    @POST("v0/rush/checkout")
    Call<RushCheckoutResultModel> rushCheckout(@Body CheckoutRequestModel rushOrderModel, @Query("store_id") int storeId);

    /**
     * The rush submit adds store_id.
     */
    @POST("v0/rush/checkout/submit")
    Call<SubmitCheckoutModel> submitRushCheckout(@Body RushCheckoutModel rushCheckoutModel, @Query("store_id") int storeId);

    /**
     * Returns the same CheckoutResultModel as checkout.
     */
    @POST("v0/my_account/pre_sale_order/param")
    Call<CheckoutResultModel> preSaleCheckout(@Body PreSaleRequestModel preSaleRequestModel);

    /**
     * The pre-sale submit sends no store_id.
     */
    @POST("v0/my_account/pre_sale_order/submit")
    Call<SubmitCheckoutModel> submitPreSaleOrder(@Body PreSaleCheckoutModel preSaleCheckoutModel);

    /**
     * Returns the shared CheckoutResultModel.
     */
    @POST("v0/product_card/checkout")
    Call<CheckoutResultModel> checkoutProductCard(@Body ProductCardCheckoutRequestModel submitReqModel);

    /**
     * Posts to the product_card submit path.
     */
    @POST("v0/product_card/submit")
    Call<SubmitCheckoutModel> submit(@Body CheckoutModel checkoutModel);

    /**
     * The plan request model is the body.
     */
    @POST("v0/my_account/cycle_buy/get_plan_date")
    Call<CycleBuyOrderResumePlanDateResultModel> getCycleBuyPlanDates(@Body CycleBuyPlanReqModel cycleBuyPlanReqModel);

    /**
     * Returns the cycle checkout result.
     */
    @POST("v0/my_account/cycle_buy/checkout")
    Call<CycleBuyCheckoutResultModel> getCycleBuyCheckout(@Body CycleBuyRequestModel cycleBuyCheckoutModel);

    /**
     * Returns the same SubmitCheckoutModel as the other submits.
     */
    @POST("v0/my_account/cycle_buy/submit")
    Call<SubmitCheckoutModel> submitCycleBuyCheckout(@Body CycleBuyCheckoutModel cycleBuyCheckoutModel);

    /**
     * Whether switching the pay card changes the amount (check_amount).
     */
    @GET("v0/my_account/check_amount/{oldFlag}/{cardId}")
    Call<BooleanResultModel> checkCardChange(@Path("oldFlag") int oldFlag, @Path("cardId") int cardId,
                                             @Query("store_id") int storeId);

    /**
     * Same path parameters and store_id as checkCardChange; only the path prefix differs.
     */
    @GET("v0/my_account/confirm_choose_card/{oldFlag}/{cardId}")
    Call<BooleanResultModel> confirmCardChange(@Path("oldFlag") int oldFlag, @Path("cardId") int cardId,
                                               @Query("store_id") int storeId);

    /**
     * Overload with store_id; the value is named cartSource but is sent as store_id.
     */
    @POST("v0/my_account/change_pay_card_in_checkout/{oldFlag}/{cardId}")
    Call<BooleanResultModel> changeCard(@Path("oldFlag") int oldFlag, @Path("cardId") int cardId,
                                        @Query("store_id") int cartSource);

    /**
     * Same path as the overload above, without store_id. Retrofit treats each overload as its own
     * method.
     */
    @POST("v0/my_account/change_pay_card_in_checkout/{oldFlag}/{cardId}")
    Call<BooleanResultModel> changeCard(@Path("oldFlag") int oldFlag, @Path("cardId") int cardId);
    /*== 购物车, 结算 End ==*/

    /*== 优惠券 Start ==*/
    @POST("v0/coupon/active")
    Call<CouponActiveResultModel> activateCoupon(@Body CouponActiveReqModel couponActiveReqModel);

    /**
     * Every filter and both paging values are path segments.
     */
    @GET("v0/my_account/coupons/{status}/{couponType}/{offset}/{limit}")
    Call<CouponResponseListModel> getCouponList(@Path("status") int status, @Path("couponType") int couponType,
                                                @Path("offset") int offset, @Path("limit") int limit);

    /**
     * Overload that adds store_id; the path matches the next method.
     */
    @GET("v0/my_account/coupons/{status}/{offset}/{limit}")
    Call<CouponResponseListModel> getCoupons(@Path("status") int status, @Path("offset") int offset,
                                             @Path("limit") int limit, @Query("store_id") int storeId);

    /**
     * Same path without store_id.
     */
    @GET("v0/my_account/coupons/{status}/{offset}/{limit}")
    Call<CouponResponseListModel> getCoupons(@Path("status") int status, @Path("offset") int offset,
                                             @Path("limit") int limit);

    /**
     * Combines a body with status and paging in the path.
     */
    @POST("v0/my_account/pre_sale_order/coupon_list/{status}/{offset}/{limit}")
    Call<CouponResponseListModel> getPreSaleCoupons(@Body PreSaleRequestModel preSaleRequestModel,
                                                    @Path("status") int status,
                                                    @Path("offset") int offset,
                                                    @Path("limit") int limit);

    /**
     * The coupon id goes in the path.
     */
    @GET("v0/coupon/using_check/{id}")
    Call<BooleanWithReasonModel> checkCouponUsable(@Path("id") int couponId);

    /**
     * All three values are percent-encoded path segments, so a remark containing "/" stays in one
     * segment. Retrofit throws IllegalArgumentException for a null value.
     */
    @POST("v0/coupon/write_off/{couponTicketId}/{verifyCode}/{remark}")
    Call<BooleanWithReasonModel> useCoupon(@Path("couponTicketId") String couponTicketId,
                                           @Path("verifyCode") String verifyCode, @Path("remark") String remark);

    /**
     * The exchange id model is the body.
     */
    @POST("v0/coupon/exchange")
    Call<CouponCheckoutResultModel> checkCouponExchange(@Body CouponExchangeIdModel couponExchangeIdModel);

    /**
     * Returns the shared CheckoutResultModel.
     */
    @POST("v0/coupon/exchange/change")
    Call<CheckoutResultModel> getCouponExchangeCheckout(@Body CouponExchangeRequestModel couponExchangeRequestModel);

    /**
     * Adds store_id to the submit.
     */
    @POST("v0/coupon/exchange/submit")
    Call<SubmitCheckoutModel> submitCouponExchange(@Body CouponExchangeCheckoutModel couponExchangeCheckoutModel,
                                                   @Query("store_id") int storeId);
    /*== 优惠券 End ==*/

    /*== 订单 Start ==*/
    @GET("v0/my_account/orders")
    Call<NewOrderListResultModel> getOrderList(@Query("type") int orderType, @Query("status") int orderStatus,
                                               @Query("offset") int offset, @Query("limit") int limit);

    /**
     * The order id goes in the path.
     */
    @GET("v0/my_account/orders/{id}")
    Call<OrderModel> getOrderDetail(@Path("id") int orderId);

    /**
     * A GET on the cancel path.
     */
    @GET("v0/my_account/orders/cancel/{id}")
    Call<BooleanWithReasonModel> cancelOrder(@Path("id") int orderId);

    /**
     * The order id fills the middle path segment.
     */
    @GET("v0/my_account/orders/{id}/tracking")
    Call<OrderTrackingModel> getOrderTracking(@Path("id") int orderId);

    /**
     * The argument order matches the path: order type, then order id.
     */
    @GET("v0/my_account/orders/refund/{orderType}/{id}")
    Call<OrderRefundModel> getOrderRefund(@Path("orderType") int orderType, @Path("id") int orderId);

    /**
     * Both values are path segments.
     */
    @GET("v0/my_account/orders/write_comment/{id}/{fromType}")
    Call<OrderCommentModel> getOrderComment(@Path("id") int orderId, @Path("fromType") int fromType);

    /*提交评论*/
    @POST("v0/my_account/orders/comment/submit")
    Call<OrderCommentResultModel> submitComment(@Body OrderCommentModel orderCommentModel);

    /**
     * The ERP order id is an int here, while the payment queries take an ERP order code as a
     * String.
     */
    @GET("v0/my_account/orders/sync/{erpOrderId}")
    Call<OrderSyncResultModel> getOrderSyncResult(@Path("erpOrderId") int erpOrderId);

    /**
     * Returns a CycleBuyOrderModel, the type the order-list adapter binds.
     */
    @GET("v0/my_account/cycle_orders/{id}")
    Call<CycleBuyOrderModel> getCycleBuyOrderDetail(@Path("id") int cycleBuyOrderId);

    /**
     * The cycle order id goes in the path.
     */
    @GET("v0/my_account/cycle_orders/get_timespan/{id}")
    Call<CycleBuyOrderShippingDateScopeResultModel> getShippingDateScope(@Path("id") int cycleBuyOrderId);

    /**
     * Overloads the cart's changeShippingDate by parameter type: a body here, a String query
     * there.
     */
    @POST("v0/my_account/cycle_orders/update_shipping_date")
    Call<OrderMsgResultModle> changeShippingDate(@Body ChangeCycleOrderShippingDateReqModel changeCycleOrderShippingDateReqModel);

    /**
     * Takes the same base request model as pauseCycleBuyOrder.
     */
    @POST("v0/my_account/cycle_orders/cancel")
    Call<OrderMsgResultModle> cancelCycleBuyOrder(@Body CycleBuyOrderBaseReqModel cycleBuyOrderBaseReqModel);

    /**
     * Mirror of cancelCycleBuyOrder on the pause path.
     */
    @POST("v0/my_account/cycle_orders/pause")
    Call<OrderMsgResultModle> pauseCycleBuyOrder(@Body CycleBuyOrderBaseReqModel cycleBuyOrderBaseReqModel);

    /**
     * Posts to the resume path.
     */
    @POST("v0/my_account/cycle_orders/resume")
    Call<OrderMsgResultModle> recoverCycleBuyPlan(@Body RecoverCycleBuyPlanReqModel recoverCycleBuyPlanReqModel);
    /*== 订单 End ==*/

    /*== 会员卡, 提货卡, 账单 Start ==*/
    @GET("v0/my_account/member_cards")
    Call<MyCardModel> getMyCards();

    /**
     * Returns a bare list.
     */
    @GET("v0/cards")
    Call<List<CardListResultModel>> getCardList();

    /**
     * Takes no parameters.
     */
    @GET("v0/card_order")
    Call<CardBuyResultModel> getCardCanBuy();

    /**
     * The purchase model is the body.
     */
    @POST("v0/cards/purchase")
    Call<BooleanResultModel> purchaseCard(@Body PurchaseCardRequestModel model);

    /**
     * The reply is the created card order.
     */
    @POST("v0/card_order/create")
    Call<CardOrderModel> createCardOrder(@Body CardOrderReqModel cardOrderReqModel);

    /**
     * Paged bills of one card.
     */
    @GET("v0/my_account/member_cards/{cardId}/bills")
    Call<BillModel> getCardBills(@Path("cardId") int cardId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Returns a bare list of summaries.
     */
    @GET("v0/my_account/bills/summary")
    Call<List<BillListModel>> getBills();

    /**
     * Uses the v1 scheme, with year and month as path segments.
     */
    @GET("v1/my_account/bills/{year}/{month}")
    Call<List<BillDetailModel>> getBillDetails(@Path("year") int year, @Path("month") int month);

    /**
     * Paged by offset only; no limit is sent.
     */
    @GET("v0/product_card/list/{type}/{offset}")
    Call<ProductCardResultModel> getProductCards(@Path("type") int type, @Path("offset") int offset);

    /**
     * The card id goes in the path.
     */
    @GET("v0/product_card/{id}/share")
    Call<ProductCardShareModel> getProductCardShareInfo(@Path("id") int cardId);

    /**
     * A POST with only the path id.
     */
    @POST("v0/product_card/{id}/give")
    Call<BooleanResultModel> giveProductCard(@Path("id") int cardId);

    /**
     * A GET that validates the card given by the path id.
     */
    @GET("v0/product_card/{id}/use_validate")
    Call<ProductCardUseValidateResultModel> validateProductCardUse(@Path("id") int cardId);
    /*== 会员卡, 提货卡, 账单 End ==*/

    /*== 支付 Start ==*/
    @GET("v0/annual_member/join")
    Call<AnnualMemberPreModel> joinAnnualMember();

    //开通会员提交订单
    @POST("v0/annual_member/join/submit")
    Call<OnlinePrepayModel> prepayAnnualMember(@Body AnnualMemberReqModel annualMemberReqModel);

    /**
     * Takes no parameters.
     */
    @GET("v2/card/recharge")
    Call<CardBalanceRechargePreModel> getCardRechargePolicy();

    //余额充值提交订单
    @POST("v2/card/recharge/submit")
    Call<OnlinePrepayModel> rechargeCardBalance(@Body CardBalanceRechargeReqModel cardBalanceRechargeReqModel);

    /**
     * The ERP order code comes first, then the pay type, matching this path.
     */
    @GET("v2/card/recharge/query_pay_result/{erpOrderCode}/{payType}")
    Call<PayResultModel> queryRechargePayResult(@Path("erpOrderCode") String erpOrderCode, @Path("payType") int payType);

    /**
     * The order type comes first and the ERP order code last, unlike the recharge query.
     */
    @GET("v0/payment/query_pay_result/{orderType}/{payType}/{erpOrderCode}")
    Call<PayResultModel> queryPayResult(@Path("orderType") int orderType, @Path("payType") int payType,
                                        @Path("erpOrderCode") String erpOrderCode);

    /**
     * The pay type comes before the ERP order code here.
     */
    @GET("v0/card_order/query_pay_status/{payType}/{erpOrderCode}")
    Call<PayCardApplyOrderResultSchema> getCardApplyOrderResult(@Path("payType") int payType,
                                                                @Path("erpOrderCode") String erpOrderCode);

    /**
     * Seconds left to pay the order.
     */
    @GET("v0/payment/get_pay_expire/{orderType}/{orderId}")
    Call<SimpleResultModel<Integer>> getRemainingSeconds(@Path("orderType") int orderType, @Path("orderId") int orderId);

    /**
     * Uses the v0 path with PrepayReqModel; the v2 variant takes PrepayReqV2Model.
     */
    @POST("v0/payment/generate_ali_prepay")
    Call<CommonPrepayResModel> getAlipayPrepay(@Body PrepayReqModel prepayReqModel);

    /**
     * The v2 counterpart of getAlipayPrepay.
     */
    @POST("v2/payment/generate_ali_prepay")
    Call<CommonPrepayResModel> getAlipayPrepayV2(@Body PrepayReqV2Model prepayReqV2Model);

    //获取微信prepay
    @POST("v0/payment/generate_wechat_prepay")
    Call<WechatPrepayResModel> getWechatPrepay(@Body PrepayReqModel prepayReqModel);

    /**
     * The v2 counterpart of getWechatPrepay.
     */
    @POST("v2/payment/generate_wechat_prepay")
    Call<WechatPrepayResModel> getWechatPrepayV2(@Body PrepayReqV2Model prepayReqV2Model);

    /**
     * A POST with no body; orderId is sent as a query parameter.
     */
    @POST("v0/card_order/generate_wechat_prepay")
    Call<WechatPrepayResModel> getWechatPrepayByOrderId(@Query("orderId") int orderId);

    /**
     * Takes no parameters.
     */
    @GET("v0/pay_code/cards")
    Call<PayCardListModel> getPayCardList();

    /**
     * The same oldFlag and cardId path pair as the card-change calls.
     */
    @GET("v0/pay_code/{oldFlag}/{cardId}")
    Call<PayCodeModel> getPayCode(@Path("oldFlag") int oldFlag, @Path("cardId") int cardId);

    /**
     * Takes no parameters.
     */
    @GET("v0/pay_code/record")
    Call<PayCodeRecordModel> getPayCodeRecord();

    /**
     * Returns SubmitCheckoutModel, the same model the checkout submits return.
     */
    @GET("v0/pay_code/order/{erpOrderId}")
    Call<SubmitCheckoutModel> getPayCodeOrder(@Path("erpOrderId") int erpOrderId);
    /*== 支付 End ==*/
}
