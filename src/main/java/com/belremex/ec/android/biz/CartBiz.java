/*
 * Adds goods to the shopping cart and keeps the cart badge in step. Each addToCart call wraps one
 * item, flagged as an add action, in a CartReqModel and hands it to reqActionToCart. When logged
 * out, that method appends the item to a disk list keyed by store id. When logged in, it posts the
 * item to the cart add endpoint and then shows a recommendation dialog or a success toast.
 * getCorresLocalCartData and clearCorresLocalCartData read and delete that disk list, and
 * reqAddLocalCartData posts a model to the same endpoint and reports the outcome to a listener.
 */
package com.belremex.ec.android.biz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.cart.CartRmdDialogAdapter;
import com.belremex.ec.android.model.cart.AddToCartResultModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.cart.RecommendsCartResModel;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.model.restful.ErrorModel;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.CartBadgeView;

import java.util.ArrayList;
import java.util.List;

public class CartBiz {
	/**
	 * Shared by both showDialog variants and closeDialog; once created it stays referenced after
	 * dismissal.
	 */
	private static AlertDialog dialog;
	/**
	 * Runs the 200 ms delayed show used by the badge variant of showDialog.
	 */
	private static Handler handler = new Handler();
	private static String s_cartCount;

	public static String getCartCount() {
		return s_cartCount;
	}

	public static void setCartCount(String cartCount) {
		s_cartCount = cartCount;
	}

	/**
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param id
	 *            商品对应的id
	 * @param cardId
	 *            用户卡id
	 * @param cardOldFlag
	 *            卡标志
	 * @param shippingDate
	 *            发货时间
	 * @param type
	 *            类型
	 * @param qty
	 *            数目
	 * @param promotionGiftId
	 * @param selected
	 *            是否选中
	 * @param badgeView
	 * @param cartRedBg
	 */
	public static void addToCart(Context context, int id, int cardId,
			int cardOldFlag, String shippingDate, int type, int qty,
			int promotionGiftId, boolean selected, CartBadgeView badgeView,
			View cartRedBg) {
		// Store id 0 is the value passed by every overload in this class that omits storeId.
		addToCart(context, id, cardId, cardOldFlag, shippingDate, type, qty,
				promotionGiftId, selected, badgeView, cartRedBg, 0);
	}

	/**
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param id
	 *            商品对应的id
	 * @param cardId
	 *            用户卡id
	 * @param cardOldFlag
	 *            卡标志
	 * @param shippingDate
	 *            发货时间
	 * @param type
	 *            类型
	 * @param qty
	 *            数目
	 * @param promotionGiftId
	 * @param selected
	 *            是否选中
	 * @param badgeView
	 * @param cartRedBg
	 * @param storeId
	 */
	public static void addToCart(Context context, int id, int cardId,
			int cardOldFlag, String shippingDate, int type, int qty,
			int promotionGiftId, boolean selected, CartBadgeView badgeView,
			View cartRedBg, int storeId) {
		// The success callback in reqActionToCart reads this model's item count later, so a fresh
		// model per call keeps each badge update tied to its own request.
		CartReqModel resetModel = new CartReqModel();
		CartReqItemModel cartReqItemModel = new CartReqItemModel();
		cartReqItemModel.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
		loadReqData(id, cardId, cardOldFlag, shippingDate, type, qty,
				promotionGiftId, selected, resetModel, cartReqItemModel);
		reqActionToCart(context, resetModel, badgeView, cartRedBg, storeId);
	}

	/**
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param id
	 *            商品对应的id
	 * @param cardId
	 *            用户卡id
	 * @param cardOldFlag
	 *            卡标志
	 * @param shippingDate
	 *            发货时间
	 * @param type
	 *            类型
	 * @param qty
	 *            数目
	 * @param selected
	 *            是否选中
	 * @param promotionGiftId
	 */
	public static void addToCart(Context context, int id, int cardId,
			int cardOldFlag, String shippingDate, int type, int qty,
			int promotionGiftId, boolean selected) {
		// Without a badge view, the add goes to the reqActionToCart variant that never touches the
		// badge.
		addToCart(context, id, cardId, cardOldFlag, shippingDate, type, qty,
				promotionGiftId, selected, 0);
	}

	/**
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param id
	 *            商品对应的id
	 * @param cardId
	 *            用户卡id
	 * @param cardOldFlag
	 *            卡标志
	 * @param shippingDate
	 *            发货时间
	 * @param type
	 *            类型
	 * @param qty
	 *            数目
	 * @param selected
	 *            是否选中
	 * @param promotionGiftId
	 * @param storeId
	 */
	public static void addToCart(Context context, int id, int cardId,
			int cardOldFlag, String shippingDate, int type, int qty,
			int promotionGiftId, boolean selected, int storeId) {
		CartReqModel resetModel = new CartReqModel();
		CartReqItemModel cartReqItemModel = new CartReqItemModel();
		cartReqItemModel.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
		loadReqData(id, cardId, cardOldFlag, shippingDate, type, qty,
				promotionGiftId, selected, resetModel, cartReqItemModel);
		reqActionToCart(context, resetModel, storeId);
	}

	/**
	 * loadReqData
	 * 
	 * @param id
	 * @param cardId
	 * @param cardOldFlag
	 * @param shippingDate
	 * @param type
	 * @param qty
	 * @param promotionGiftId
	 * @param selected
	 * @param resetModel
	 * @param cartReqItemModel
	 */
	private static void loadReqData(int id, int cardId, int cardOldFlag,
			String shippingDate, int type, int qty, int promotionGiftId,
			boolean selected, CartReqModel resetModel,
			CartReqItemModel cartReqItemModel) {
		// Card and shipping fields belong to the request as a whole; id, type, quantity, selection
		// and gift id belong to the single line item.
		resetModel.setCardId(cardId);
		resetModel.setOldFlag(cardOldFlag);
		resetModel.setShippingDate(shippingDate);
		List<CartReqItemModel> cartReqItems = new ArrayList<CartReqItemModel>();
		cartReqItemModel.setId(id);
		cartReqItemModel.setType(type);
		cartReqItemModel.setQty(qty);
		cartReqItemModel.setSelected(selected);
		cartReqItemModel.setPromotionGiftId(promotionGiftId);
		cartReqItems.add(cartReqItemModel);
		// The item list is replaced by a new one-element list, so the request carries exactly this
		// item, and callers passing getCartReqItems().size() to the badge pass 1.
		resetModel.setCartReqItems(cartReqItems);
	}

	public static void reqActionToCart(final Context context,
			final CartReqModel resetModel, final CartBadgeView badgeView,
			final View cartRedBg) {
		reqActionToCart(context, resetModel, badgeView, cartRedBg, 0);
	}

	/**
	 * @param context
	 *            对应activity的上下文对象
	 * @param resetModel
	 * @param badgeView
	 * @param cartRedBg
	 * @param storeId
	 */
	public static void reqActionToCart(final Context context,
			final CartReqModel resetModel, final CartBadgeView badgeView,
			final View cartRedBg, int storeId) {
		// Logged out: nothing is sent to the server. The badge and the disk list for this store
		// are updated locally.
		if (!App.isLogin()) {
			// The login test here is App.isLogin(), whereas reqCartCount tests for an empty auth
			// token preference instead.
			CartBadgeView.changeNumber(badgeView, cartRedBg, resetModel
					.getCartReqItems().size());
			for (int i = 0; i < resetModel.getCartReqItems().size(); i++) {
				// For store 12 the key is add_to_cart_data_key_12, the same key read by
				// getCorresLocalCartData and reqCartCount and removed by clearCorresLocalCartData.
				DiskStorageUtil.addToList(
						"add_to_cart_data_key_" + storeId,
						resetModel.getCartReqItems().get(i));
			}
			ViewUtil.showToast("加入成功", R.drawable.icon_block_ok);
		} else {
			// storeId is formatted with %d, so the default 0 sends store_id=0.
			RestHttpClient.post(true, String.format(
					"v0/my_account/cart/add?store_id=%d", storeId), resetModel,
					AddToCartResultModel.class, new RestCallback() {
						@Override
						public void onSuccess(Object data) {
							// Replies of any other type, including null, produce no badge change,
							// dialog or toast.
							if (data instanceof AddToCartResultModel) {
								AddToCartResultModel addToCartResultModel = (AddToCartResultModel) data;
								// The badge changes only when the server reports success; a false
								// result leaves the badge alone and shows nothing at all.
								if (addToCartResultModel.getResult()) {
									CartBadgeView.changeNumber(badgeView,
											cartRedBg, resetModel
													.getCartReqItems().size());
								}
								// getRecommendItems is read only after getResult is true, because
								// && short-circuits; a non-empty list opens the dialog in place of
								// the toast.
								if (addToCartResultModel.getResult()
										&& addToCartResultModel
												.getRecommendItems().size() > 0) {
									showDialog(context, addToCartResultModel
											.getRecommendItems(), badgeView,
											cartRedBg);
								} else if (addToCartResultModel.getResult()) {
									ViewUtil.showToast("加入成功",
											R.drawable.icon_block_ok);
								}
							}
						}

						@Override
						public void onFinish() {
						}
					});
		}

	}

	/**
	 * reqActionToCart
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param resetModel
	 */
	public static void reqActionToCart(final Context context,
			final CartReqModel resetModel, int storeId) {
		// Same flow as the badge overload, but neither the local path nor the server path updates
		// a badge.
		if (!App.isLogin()) {
			for (int i = 0; i < resetModel.getCartReqItems().size(); i++) {
				DiskStorageUtil.addToList(
						"add_to_cart_data_key_" + storeId,
						resetModel.getCartReqItems().get(i));
			}
			ViewUtil.showToast("加入成功", R.drawable.icon_block_ok);
		} else {
			RestHttpClient.post(true, String.format(
					"v0/my_account/cart/add?store_id=%d", storeId), resetModel,
					AddToCartResultModel.class, new RestCallback() {
						@Override
						public void onSuccess(Object data) {
							if (data instanceof AddToCartResultModel) {
								AddToCartResultModel addToCartResultModel = (AddToCartResultModel) data;
								if (addToCartResultModel.getResult()
										&& addToCartResultModel
												.getRecommendItems().size() > 0) {
									// This variant's dialog is shown at once, and its adapter
									// receives no badge view.
									showDialog(context, addToCartResultModel
											.getRecommendItems());
								} else if (addToCartResultModel.getResult()) {
									ViewUtil.showToast("加入成功",
											R.drawable.icon_block_ok);
								}
							}
						}

						@Override
						public void onFinish() {
						}
					}, false);
		}

	}

	/**
	 * Returns null rather than an empty list when nothing usable is stored, so callers must check
	 * for null.
	 */
	public static List<CartReqItemModel> getCorresLocalCartData(int storeId) {
		List<CartReqItemModel> localData = DiskStorageUtil
				.getList("add_to_cart_data_key_" + storeId);
		List<CartReqItemModel> checkedData = null;
		if (!NullUtil.isEmpty(localData)) {
			checkedData = new ArrayList<CartReqItemModel>();
			for (CartReqItemModel c : localData) {
				// Null entries in the stored list are dropped: a stored list [a, null, b] comes
				// back as [a, b].
				if (c != null) {
					checkedData.add(c);
				}
			}
		}
		return checkedData;
	}

	public static void clearCorresLocalCartData(int storeId) {
		DiskStorageUtil.remove("add_to_cart_data_key_" + storeId);
	}

	/**
	 * Receives true when the server answered, whether with success or with a business error, and
	 * false on a system failure or an unhandled exception.
	 */
	public interface ReqCartListener {
		void onResult(boolean result);
	}

	public static void reqAddLocalCartData(CartReqModel resetModel,
			final ReqCartListener listener) {
		reqAddLocalCartData(resetModel, listener, 0);
	}

	public static void reqAddLocalCartData(CartReqModel resetModel,
			final ReqCartListener listener, int storeId) {
		// Both arguments are required because the listener is called on every outcome below.
		if (resetModel == null || listener == null) {
			throw new NullPointerException(
					"CartReqModel or ReqCartListener must not null");
		}
		RestHttpClient.post(true, String.format(
				"v0/my_account/cart/add?store_id=%d", storeId), resetModel,
				AddToCartResultModel.class, new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						listener.onResult(true);
					}

					@Override
					public void onBizFailure(BizErrorModel bizError) {
						// The default business-error handling still runs before the listener is
						// told true.
						super.onBizFailure(bizError);
						listener.onResult(true);
					}

					@Override
					public void onSysFailure(int statusCode, ErrorModel error) {
						super.onSysFailure(statusCode, error);
						listener.onResult(false);
					}

					@Override
					public void unhandledException(String error) {
						super.unhandledException(error);
						listener.onResult(false);
					}
				});
	}

	/**
	 * 多件促销框
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param recommendItems
	 *            多件促销商品列表
	 */
	@SuppressLint("NewApi")
	private static void showDialog(Context context,
			List<RecommendsCartResModel> recommendItems,
			CartBadgeView badgeView, View cartRedBg) {
		// dialogIsExist checks that a dialog was created and is showing. This class never sets
		// dialog back to null, and closeDialog only dismisses it.
		if (!dialogIsExist()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.cart_recommended_dialog,
					null);
			view.findViewById(R.id.cart_recommended_dialog_exit)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			ListView cartPopListView = (ListView) view
					.findViewById(R.id.cart_recommended_dialog_listview);
			CartRmdDialogAdapter adapter = new CartRmdDialogAdapter(
					recommendItems, context, badgeView, cartRedBg);
			cartPopListView.setAdapter(adapter);
			dialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// The show is deferred 200 ms. The height adjustment below therefore runs before the
			// dialog appears, and dialogIsExist reports false until the deferred show has run.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			}, 200);
			// With two or more recommended items the list is fixed at 342 dp tall; a single item
			// keeps the height from its layout.
			if (cartPopListView.getCount() >= 2) {
				ViewGroup.LayoutParams params = cartPopListView
						.getLayoutParams();
				params.height = DisplayUtil.dip2px(342f);
				cartPopListView.setLayoutParams(params);
			}
		}
	}

	/**
	 * 多件促销框
	 * 
	 * @param context
	 *            对应activity的上下文对象
	 * @param recommendItems
	 *            多件促销商品列表
	 */
	private static void showDialog(Context context,
			List<RecommendsCartResModel> recommendItems) {
		if (!dialogIsExist()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.cart_recommended_dialog,
					null);
			view.findViewById(R.id.cart_recommended_dialog_exit)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			ListView cartPopListView = (ListView) view
					.findViewById(R.id.cart_recommended_dialog_listview);
			CartRmdDialogAdapter adapter = new CartRmdDialogAdapter(
					recommendItems, context);
			cartPopListView.setAdapter(adapter);
			dialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Unlike the badge variant, this one shows at once and resizes the list afterwards.
			dialog.show();
			if (cartPopListView.getCount() >= 2) {
				ViewGroup.LayoutParams params = cartPopListView
						.getLayoutParams();
				params.height = DisplayUtil.dip2px(342f);
				cartPopListView.setLayoutParams(params);
			}
		}
	}

	public static void reqCartCount(final CartBadgeView badgeView,
			final View cartRedBg) {
		reqCartCount(badgeView, cartRedBg, 0);
	}

	public static void reqCartCount(final CartBadgeView badgeView,
			final View cartRedBg, int storeId) {
		// With a null badge view the method returns without reading storage or sending a request.
		if (badgeView != null) {
			// Logged-out state is read here as an empty auth_token_ssl_key preference, with an
			// empty string as the fallback.
			String token = (String) SpUtils.getPref("auth_token_ssl_key", "");
			if (TextUtils.isEmpty(token)) {
				List<CartReqItemModel> list = DiskStorageUtil
						.getList("add_to_cart_data_key_" + storeId);
				// With no stored list the badge shows 0; otherwise it shows the number of locally
				// stored items, for example 3 after three logged-out adds for this store.
				if (list == null) {
					CartBadgeView.setTextCount(badgeView, cartRedBg,
							String.valueOf(0));
				} else {
					CartBadgeView.setTextCount(badgeView, cartRedBg,
							String.valueOf(list.size()));
				}
			} else {
				RestHttpClient.get(true, String.format(
						"v0/my_account/cart/getCartCount?store_id=%d", storeId),
						SimpleResultModel.class, new RestCallback() {
							@Override
							public void onSuccess(Object data) {
								SimpleResultModel resultModel = (SimpleResultModel) data;
								// The value's text is cut at its first dot, so a value printed as
								// 3.0 becomes 3; the text must contain a dot for the substring
								// call to succeed.
								String countText = String.valueOf(resultModel
										.getValue());
								if (countText != null) {
									CartBadgeView.setTextCount(badgeView,
											cartRedBg, countText.substring(0,
													countText.indexOf(".")));
								}
							}

							@Override
							public void onFinish() {
							}
						}, false);
			}
		}
	}

	public static boolean dialogIsExist() {
		// A dialog that was created but is still waiting for its delayed show counts as absent
		// here.
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Dismisses only. The reference is kept, but dialogIsExist then returns false.
	 */
	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
