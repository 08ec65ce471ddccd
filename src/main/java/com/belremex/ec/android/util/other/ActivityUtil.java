/*
 * Central navigation helper: the redirect overloads build an Intent, attach optional extras under
 * the shared keys, choose startActivity or startActivityForResult, and usually apply a transition
 * animation. Before starting anything they call preProcess. It drops a second navigation within
 * one second and schedules a loading HUD to appear on the current activity 500 ms later.
 * closeActivityLoading cancels that pending HUD and dismisses a shown one. URLs with the custom
 * scheme go through parameterTransformation, which yields a type code, payload, text and target
 * class for dispatch; other URLs open in WebViewActivity. The click time, skip flag, handler,
 * runnable and HUD are shared static state.
 */
package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccOrderCommentActivity;
import com.belremex.ec.android.activity.AccountOrderDetailActivity;
import com.belremex.ec.android.activity.BuyMemberCardActivity;
import com.belremex.ec.android.activity.CategoryActivity;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.InviteSuccessActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.activity.ItemsRecommendActivity;
import com.belremex.ec.android.activity.LoginActivity;
import com.belremex.ec.android.activity.PayBuyCardOrderActivity;
import com.belremex.ec.android.activity.PromotionActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.activity.TagItemListActivity;
import com.belremex.ec.android.activity.TopHotSaleItemListActivity;
import com.belremex.ec.android.activity.TopPushComboActivity;
import com.belremex.ec.android.activity.TopPushItemActivity;
import com.belremex.ec.android.activity.ValidCouponActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.vendor.view.ProgressHUD;

import java.io.Serializable;

/**
 * activity跳转工具
 */
public final class ActivityUtil {
  private ActivityUtil() {
  }

  public static final int PAGE_SIZE = 20;
  
  public static final int PAGE_SIZE_SORT = 10;

  public static final int START_INDEX = 0;

  public static final int PAGE_REQUEST_ID_INVALID = -1;

  private static final String CUSTOM_HOST = "app";

  /**
   * URLs starting with this string take the in-app dispatch path in the URL redirect overloads;
   * startsWith checks only this prefix, not the following "://".
   */
  public static final String CUSTOM_PROTOCAL = "belremex";

  /**
   * The only HUD this class tracks; showActivityLoading closes the previous one before storing the
   * new one, so at most the latest is referenced.
   */
  private static ProgressHUD activityLoadingView = null;

  /**
   * Time in ms of the last accepted navigation; processDoubleClick moves it only when a click is
   * accepted, so a burst of rapid taps keeps being measured from its first tap.
   */
  private static long lastClickTime = 0;

  /**
   * 延迟loading
   */
  private static Handler s_delayLoadingHandler = null;
  private static Object s_lockObjForDelayLoadingHandler = new Object();
  /**
   * Lazily created with double-checked locking; new Handler() binds to the looper of the calling
   * thread, so the first call must come from a thread with a looper, normally the main thread, for
   * the delayed HUD to run there.
   */
  private static Handler getDelayLoadingHandler() {
    if (s_delayLoadingHandler == null) {
      synchronized (s_lockObjForDelayLoadingHandler) {
        if (s_delayLoadingHandler == null) {
          s_delayLoadingHandler = new Handler();
        }
      }
    }
    return s_delayLoadingHandler;
  }
  private static Runnable s_delayRunnable = null;
  private static Object s_lockObjForDelayRunnable = new Object();
  /**
   * One shared instance so that removeCallbacks can cancel exactly the pending post; when it runs
   * it shows the HUD on App.getCurrentActivity() and does nothing if there is none.
   */
  private static Runnable getDelayLoadingRunnable() {
    if (s_delayRunnable == null) {
      synchronized (s_lockObjForDelayRunnable) {
        if (s_delayRunnable == null) {
          s_delayRunnable = new Runnable() {
            @Override
            public void run() {
              Activity act = App.getCurrentActivity();
              if (act != null) {
                ActivityUtil.showActivityLoading(act, act.getString(R.string.loading_text));
              }
            }
          };
        }
      }
    }
    return s_delayRunnable;
  }

  /**
   * Extra key for the Serializable payload of the two-payload overloads, which put their int under
   * INTENT_DATA_KEY.
   */
  public static final String SERIALIZABLE_DATA_KEY = "serializable_data_key";

  public static final String SERIALIZABLE_DATA_KEY_A = "serializable_data_key_a";

  public static final String SERIALIZABLE_DATA_KEY_B = "serializable_data_key_b";

  /**
   * Extra key for the single payload of most overloads; its type varies (String, int or
   * Serializable), so the receiving activity must read it with the matching getter.
   */
  public static final String INTENT_DATA_KEY = "intent_data_key";

  /**
   * Extra that redirect(Activity, Object, Class, AnimationType, int) uses to also hand its request
   * code to the started activity.
   */
  public static final String REQUEST_CODE = "request_code";

  /** activity跳转动画 **/
  public enum AnimationType {
    /** 无动画 **/
    NONE,
    /** 自上而下的动画 **/
    UP_DOWN,
    /** 自左到右的动画 **/
    LEFT_RIGHT,
    /** 自上而下的动画（慢） **/
    UP_DOWN_SLOWLY,
  }

  /**
   * Calls overridePendingTransition, which takes effect only right after a start call, so each
   * redirect applies it last; NONE and null match no branch and leave the system default
   * transition.
   */
  public static void setAnimationType(Activity context, AnimationType animationType) {
    if (animationType == AnimationType.UP_DOWN) {
      // 自下而上的动画
      context.overridePendingTransition(R.anim.activity_up_open, R.anim.activity_hold);
    } else if (animationType == AnimationType.LEFT_RIGHT) {
      // 自左到右的动画
      context.overridePendingTransition(R.anim.activity_left_open, R.anim.activity_hold);
    } else if (animationType == AnimationType.UP_DOWN_SLOWLY) {
      // 自下而上的动画(慢慢展示和隐藏)
      context.overridePendingTransition(R.anim.activity_up_open_slowly, R.anim.activity_hold_slowly);
    }
  }

  /**
   * A positive requestCode uses startActivityForResult so onActivityResult later fires in context;
   * zero or negative starts normally. A suppressed double click returns before any intent is
   * built.
   */
  public static void redirect(Activity context, Class<?> activityType, AnimationType animationType,
      int requestCode) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    // 是否需要startActivityForResult
    if (requestCode <= 0) {
      context.startActivity(intent);
    } else {
      context.startActivityForResult(intent, requestCode);
    }
    // 跳转动画
    ActivityUtil.setAnimationType(context, animationType);
  }

  /**
   * Same flow as above, but copies data into the intent's extras; a null bundle adds nothing.
   */
  public static void redirect(Activity context, Class<?> activityType, Bundle data,
      AnimationType animationType, int requestCode) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    if (data != null) {
      intent.putExtras(data);
    }
    // 是否需要startActivityForResult
    if (requestCode <= 0) {
      context.startActivity(intent);
    } else {
      context.startActivityForResult(intent, requestCode);
    }
    // 跳转动画
    ActivityUtil.setAnimationType(context, animationType);
  }

  public static void redirect(Activity context, Class<?> activityType, AnimationType animationType) {
    // -1 means no result is requested.
    redirect(context, activityType, animationType, -1);
  }

  public static void redirect(Activity context, Class<?> activityType, Bundle data) {
    redirect(context, activityType, data, AnimationType.LEFT_RIGHT, -1);
  }

  public static void redirect(Activity context, Class<?> activityType) {
    // An empty bundle is passed, so putExtras runs but adds no keys.
    redirect(context, activityType, new Bundle(), AnimationType.LEFT_RIGHT, -1);
  }

  public static void redirect(Activity context, Class<?> activityType, Bundle data,
      AnimationType animationType) {

    redirect(context, activityType, data, animationType, -1);
  }

  public static void redirect(Activity context, Class<?> activityType, int requestCode) {
    // The (Bundle) cast picks the bundle overload; a bare null would also match the (Object,
    // Class, AnimationType, int) overload, and neither is more specific, so the call would be
    // ambiguous.
    redirect(context, activityType, (Bundle) null, AnimationType.LEFT_RIGHT, requestCode);
  }

  /**
   * Always uses startActivityForResult, which Android treats as a plain start when requestCode is
   * negative; the URL goes under INTENT_DATA_KEY and no animation is applied.
   */
  public static void redirect(Activity context, String url, Class<?> activityType, int requestCode) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, url);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * Hands the URL to whatever app handles ACTION_VIEW and skips preProcess, so neither the
   * double-click guard nor the delayed HUD applies; if no app handles the URI, startActivity
   * throws ActivityNotFoundException.
   */
  public static void redirectSystetmBrowser(Activity context, String url,
      AnimationType animationType) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri contentUrl = Uri.parse(url);
    intent.setData(contentUrl);
    context.startActivity(intent);
    setAnimationType(context, animationType);
  }

  public static void redirect(Activity context, int data, Class<?> activityType,
      AnimationType animationType) {
    redirect(context, data, activityType, animationType, -1);
  }

  /**
   * Context-based variants take isNewTask instead of an animation, because
   * overridePendingTransition needs an Activity. Starting from a non-Activity context requires
   * FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP reuses an existing instance by finishing the activities
   * above it.
   */
  public static void redirect(Context context, int data, Class<?> activityType, boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, data);
    if (isNewTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
  }

  public static void redirect(Context context, Class<?> activityType, boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    if (isNewTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
  }

  /**
   * String payload under INTENT_DATA_KEY; the URL dispatch uses this overload to pass web URLs to
   * WebViewActivity.
   */
  public static void redirect(Activity context, String data, Class<?> activityType,
      AnimationType animationType) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, data);
    context.startActivity(intent);
    setAnimationType(context, animationType);
  }

  public static void redirect(Context context, String data, Class<?> activityType,
      boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, data);
    if (isNewTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
  }

  /**
   * data must implement Serializable or the cast throws ClassCastException; null passes the cast
   * and is stored as a null extra.
   */
  public static void redirect(Activity context, Object data, Class<?> activityType,
      AnimationType animationType) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, (Serializable) data);
    context.startActivity(intent);
    setAnimationType(context, animationType);
  }

  public static void redirect(Context context, Object data, Class<?> activityType,
      boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, (Serializable) data);
    if (isNewTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
  }

  /**
   * Two payloads: intData under INTENT_DATA_KEY and data under SERIALIZABLE_DATA_KEY; URL type 3
   * uses this to send the int 1 together with the search text.
   */
  public static void redirect(Activity context, int intData, Object data, Class<?> activityType,
      AnimationType animationType) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, intData);
    intent.putExtra(ActivityUtil.SERIALIZABLE_DATA_KEY, (Serializable) data);
    context.startActivity(intent);
    setAnimationType(context, animationType);
  }

  public static void redirect(Context context, int intData, Object data, Class<?> activityType,
      boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, intData);
    intent.putExtra(ActivityUtil.SERIALIZABLE_DATA_KEY, (Serializable) data);
    if (isNewTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
  }

  /**
   * Always result-tracked, and also copies requestCode into the REQUEST_CODE extra so the target
   * can read which code started it.
   */
  public static void redirect(Activity context, Object data, Class<?> activityType,
      AnimationType animationType, int requestCode) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, (Serializable) data);
    intent.putExtra(ActivityUtil.REQUEST_CODE, requestCode);
    context.startActivityForResult(intent, requestCode);
    setAnimationType(context, animationType);
  }

  /**
   * int payload under INTENT_DATA_KEY, with the usual requestCode <= 0 choice between a plain
   * start and startActivityForResult.
   */
  public static void redirect(Activity context, int data, Class<?> activityType,
      AnimationType animationType, int requestCode) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    Intent intent = new Intent(context, activityType);
    intent.putExtra(ActivityUtil.INTENT_DATA_KEY, data);
    // 是否需要startActivityForResult
    if (requestCode <= 0) {
      context.startActivity(intent);
    } else {
      context.startActivityForResult(intent, requestCode);
    }
    setAnimationType(context, animationType);
  }

  /**
   * With isAutoLogin and no login, LoginActivity is started instead, and the original intent is
   * carried under auto_jump_intent together with requestCode and the flag. When logged in, or
   * without isAutoLogin, the intent starts directly and is result-tracked if requestCode > 0. The
   * animation is applied in every case that is not suppressed.
   */
  public static void redirect(Activity activity, Intent intent, AnimationType animationType,
      int requestCode, boolean isAutoLogin) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    if (isAutoLogin) {
      if (App.isLogin()) {
        if (requestCode <= 0) {
          activity.startActivity(intent);
        } else {
          activity.startActivityForResult(intent, requestCode);
        }
      } else {
        // 跳转到登录画面
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("requestCode", requestCode);
        loginIntent.putExtra("auto_jump_flags", isAutoLogin);
        loginIntent.putExtra("auto_jump_intent", intent);
        activity.startActivity(loginIntent);
      }
    } else {
      if (requestCode <= 0) {
        activity.startActivity(intent);
      } else {
        activity.startActivityForResult(intent, requestCode);
      }
    }
    setAnimationType(activity, animationType);
  }

  /**
   * Flags go on whichever intent is actually started: the target when logged in, otherwise the
   * login intent. This login intent carries no requestCode, and animationType is never used.
   * setFlags replaces any flags the caller already set.
   */
  public static void redirect(Context activity, Intent intent, AnimationType animationType,
      boolean isAutoLogin, boolean isNewTask) {
    // 双击处理
    boolean isDoubleClick = preProcess();
    if (isDoubleClick) {
      return;
    }

    if (isAutoLogin) {
      if (App.isLogin()) {
        if (isNewTask) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
      } else {
        // 跳转到登录画面
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("auto_jump_flags", isAutoLogin);
        loginIntent.putExtra("auto_jump_intent", intent);
        if (isNewTask) {
          loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(loginIntent);
      }
    } else {
      if (isNewTask) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      activity.startActivity(intent);
    }
  }

  /**
   * Custom-scheme URLs are parsed and dispatched by type code; any other URL opens in
   * WebViewActivity with the whole URL as its payload. The throws clause covers write_comment and
   * order paths, whose missing or non-numeric id escapes parameterTransformation as an exception.
   */
  public static void redirect(Activity context, String url) throws Exception {
    if (url == null || NullUtil.isEmpty(url)) {
      return;
    }

    if (url.startsWith(CUSTOM_PROTOCAL)) {
      Object[] objects = parameterTransformation(url);
      int type = (Integer) objects[0];
      Object data = objects[1];
      Object text = objects[2];
      Class<?> activityType = (Class<?>) objects[3];
      // Unknown paths and URLs with fewer than two segments leave the class null, so nothing is
      // opened.
      if (activityType == null) {
        return;
      }

      // Type codes as produced by parameterTransformation: 0 and 2 Serializable payload, 1 int
      // payload, 3 int plus text, 4 no payload, 5 login-gated start, 6 order comment, 7 order
      // detail.
      switch (type) {
        case 0:
          redirect(context, data, activityType, AnimationType.LEFT_RIGHT);
          break;
        case 2:
          redirect(context, data, activityType, AnimationType.LEFT_RIGHT);
          break;
        case 1:
          // For type 1, data is an Integer in every parse branch, including the search fallback
          // (1) and the catalog (0), so the unboxing cast holds.
          redirect(context, ((Integer) data).intValue(), activityType, AnimationType.LEFT_RIGHT);
          break;
        case 3:
          redirect(context, ((Integer) data).intValue(), text, activityType, AnimationType.LEFT_RIGHT);
          break;
        case 4:
          redirect(context, activityType);
          break;
        case 5:
          // Goes through the login-gated overload with requestCode -1, so a user who is not logged
          // in lands on LoginActivity first.
          redirect(context, new Intent(context, activityType), AnimationType.LEFT_RIGHT, -1, true);
          break;
        case 6:
          AccOrderCommentActivity.redirect(context, ((Integer) data).intValue(), 2);
          break;
        case 7:
          AccountOrderDetailActivity.redirect(context, ((Integer) data).intValue());
          break;
        default:
          break;
      }
    } else {
      // Any URL that is not custom-scheme, e.g. plain http, becomes the String payload of
      // WebViewActivity.
      redirect(context, url, WebViewActivity.class, AnimationType.LEFT_RIGHT);
    }
  }

  /**
   * Mirror of the Activity version for any Context, with isNewTask in place of animations; case 5
   * passes LEFT_RIGHT, but that overload never reads it.
   */
  public static void redirect(Context context, String url, boolean isNewTask) throws Exception {
    if (url == null || NullUtil.isEmpty(url)) {
      return;
    }

    if (url.startsWith(CUSTOM_PROTOCAL)) {
      Object[] objects = parameterTransformation(url);
      int type = (Integer) objects[0];
      Object data = objects[1];
      Object text = objects[2];
      Class<?> activityType = (Class<?>) objects[3];
      if (activityType == null) {
        return;
      }

      switch (type) {
        case 0:
          redirect(context, data, activityType, isNewTask);
          break;
        case 2:
          redirect(context, data, activityType, isNewTask);
          break;
        case 1:
          redirect(context, ((Integer) data).intValue(), activityType, isNewTask);
          break;
        case 3:
          redirect(context, ((Integer) data).intValue(), text, activityType, isNewTask);
          break;
        case 4:
          redirect(context, activityType, isNewTask);
          break;
        case 5:
          redirect(context, new Intent(context, activityType), AnimationType.LEFT_RIGHT, true,
              isNewTask);
          break;
        case 6:
          AccOrderCommentActivity.redirect(context, ((Integer) data).intValue(), 2, isNewTask);
          break;
        case 7:
          AccountOrderDetailActivity.redirect(context, ((Integer) data).intValue(), isNewTask);
          break;
        default:
          break;
      }
    } else {
      redirect(context, url, WebViewActivity.class, isNewTask);
    }
  }

  public static Object[] parameterTransformation(String url) {
    String trimmed = url.replace(CUSTOM_PROTOCAL + "://" + CUSTOM_HOST, "");
    String[] paths = trimmed.split("/");
    // A bare prefix leaves "", which splits to [""] (length 1), so a null class is returned and
    // callers do nothing.
    if (paths.length < 2) {
      return new Object[] {0, null, null, null};
    }
    int type = 0;
    Object data = null;
    String text = null;
    Class<?> activityType = null;
    if (TextUtils.equals(paths[1], "recommend")) {
      // 主页
      type = 4;
      activityType = ItemsRecommendActivity.class;
    } else if (TextUtils.equals(paths[1], "items")) {
      type = 1;
      // A missing id (ArrayIndexOutOfBoundsException) or a non-numeric one (NumberFormatException)
      // falls back to the home tabs as type 4 with no payload; the sibling id paths use the same
      // fallback.
      try {
        data = Integer.parseInt(paths[2]);
        activityType = ItemDetailActivity.class;
      } catch (Exception e) {
        // 主页
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "combos")) {
      type = 1;
      try {
        data = Integer.parseInt(paths[2]);
        activityType = ComboDetailActivity.class;
      } catch (Exception e) {
        // 主页
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "item_ltop")) {
      type = 1;
      try {
        data = Integer.parseInt(paths[2]);
        activityType = TopPushItemActivity.class;
      } catch (Exception e) {
        // 主页
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "combo_ltop")) {
      type = 1;
      try {
        data = Integer.parseInt(paths[2]);
        activityType = TopPushComboActivity.class;
      } catch (Exception e) {
        // 主页
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "item_search")) {
      type = 3;
      data = 1;
      // Without a search segment the type drops to 1, so SearchActivity receives only the int 1
      // and no text.
      try {
        text = paths[2];
      } catch (Exception e) {
        type = 1;
      }
      activityType = SearchActivity.class;
    } else if (TextUtils.equals(paths[1], "promotions_ltop")) {
      type = 4;
      activityType = PromotionActivity.class;
    } else if (TextUtils.equals(paths[1], "hot_items_ltop")) {
      type = 0;
      // Fixed request model with reqId 3 and type 1, sent as a Serializable payload under type 0.
      ReqItemsModel reqItemsModel = new ReqItemsModel();
      reqItemsModel.setReqId(3);
      reqItemsModel.setType(1);
      data = reqItemsModel;
      activityType = TopHotSaleItemListActivity.class;
    } else if (TextUtils.equals(paths[1], "item_preorder")) {
      type = 1;
      try {
        data = Integer.parseInt(paths[2]);
        activityType = ItemDetailActivity.class;
      } catch (Exception e) {
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "item_tag")) {
      // Type 2 carries a ReqItemsModel whose reqId is the numeric path id; if parsing fails, the
      // model is discarded and home is opened.
      type = 2;
      ReqItemsModel model = new ReqItemsModel();
      try {
        model.setReqId(Integer.parseInt(paths[2]));
        data = model;
        activityType = TagItemListActivity.class;
      } catch (Exception e) {
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "item_category")) {
      type = 2;
      ReqItemsModel itemsModel = new ReqItemsModel();
      try {
        itemsModel.setReqId(Integer.parseInt(paths[2]));
        data = itemsModel;
        activityType = ItemListsActivity.class;
      } catch (Exception e) {
        type = 4;
        activityType = TabsHomeActivity.class;
      }
    } else if (TextUtils.equals(paths[1], "catelog")) {
      type = 1;
      // No id segment is read; CategoryActivity receives the int 0.
      data = 0;
      activityType = CategoryActivity.class;
    } else if (TextUtils.equals(paths[1], "selling_cards")) {
      type = 4;
      activityType = BuyMemberCardActivity.class;
    } else if (TextUtils.equals(paths[1], "my_invite")) {
      // Type 5 entries open only after the login check in the login-gated redirect overloads.
      type = 5;
      activityType = InviteActivity.class;
    } else if (TextUtils.equals(paths[1], "invite_history")) {
      type = 5;
      activityType = InviteSuccessActivity.class;
    } else if (TextUtils.equals(paths[1], "my_coupon")) {
      type = 5;
      activityType = ValidCouponActivity.class;
    } else if (TextUtils.equals(paths[1], "buy_card")) {
      type = 5;
      activityType = PayBuyCardOrderActivity.class;
    } else if (TextUtils.equals(paths[1], "write_comment")) {
      type = 6;
      // Unlike the other id paths, these parses are not wrapped in try, so a bad or missing id
      // throws out of this method to the URL redirect caller.
      data = Integer.parseInt(paths[2]);
      activityType = AccOrderCommentActivity.class;
    } else if (TextUtils.equals(paths[1], "order")) {
      type = 7;
      data = Integer.parseInt(paths[2]);
      activityType = AccountOrderDetailActivity.class;
    }

    // Fixed order {type, data, text, activityType}; callers read indices 0 to 3 with casts, and an
    // unmatched path leaves type 0 and a null class.
    Object[] objects = {type, data, text, activityType};
    return objects;
  }


  /**
   * One-shot flag set by cancelOnceDoubleClick and cleared by the next preProcess call.
   */
  private static boolean isCancledDoubleClick = false;

  /**
   * Returns true when the navigation must be dropped. When the skip flag is set, it is cleared and
   * this call bypasses the guard, lastClickTime and the delayed HUD. Otherwise the guard runs, and
   * an accepted navigation gets a fresh HUD scheduled 500 ms ahead.
   */
  private static boolean preProcess() {
    boolean isDoubleClick = false;
    if (isCancledDoubleClick) {
      // 跳过一次双击处理
      isCancledDoubleClick = false;
    } else {
      // 双击处理
      isDoubleClick = processDoubleClick();
      // Removing first keeps at most one pending HUD post, even across repeated navigations.
      getDelayLoadingHandler().removeCallbacks(getDelayLoadingRunnable());
      if (!isDoubleClick) {
        // 500毫秒之后loading
        getDelayLoadingHandler().postDelayed(getDelayLoadingRunnable(), 500);
      }
    }

    return isDoubleClick;
  }

  /**
   * 下一次跳转时跳过一次双击处理
   */
  public static void cancelOnceDoubleClick() {
    isCancledDoubleClick = true;
  }

  /**
   * Description: 双击处理
   * 
   * @return boolean 是否为双击
   */
  private static boolean processDoubleClick() {
    boolean isFastClick = false;

    long currentTime = System.currentTimeMillis();
    long timeD = currentTime - lastClickTime;
    // Example: the last accepted tap is at 10000; a tap at 10800 gives 800 and is rejected without
    // moving lastClickTime, while a tap at 11200 gives 1200, is accepted and sets it to 11200. A
    // negative difference (the clock moved back) is accepted.
    if (0 <= timeD && timeD <= 1000) {
      isFastClick = true;
    } else {
      lastClickTime = currentTime;
      isFastClick = false;
    }

    return isFastClick;
  }

  // ################## Loading Activity Status UI
  // Start##########################
  // 活动的Loading
  public static void showActivityLoading(Activity context, CharSequence text, boolean cancelable) {
    // 关闭先前的activity loading
    closeActivityLoading();

    // Activity未结束时才显示
    if (context != null && !context.isFinishing()) {
      // 显示Activity Loading
      activityLoadingView = ProgressHUD.show(context, text, true, cancelable, null);
    }
  }

  public static void showActivityLoading(Activity context, CharSequence text) {
    // Defaults to cancelable; the delayed runnable reaches the HUD through this overload.
    showActivityLoading(context, text, true);
  }

  public static void showActivityLoading(Activity context) {
    // context must be non-null here, because getText runs before the null check in the
    // three-argument overload.
    showActivityLoading(context, context.getText(R.string.loading_text));
  }

  public static void showActivityLoading(Activity context, boolean cancelable) {
    showActivityLoading(context, context.getText(R.string.loading_text), cancelable);
  }

  /**
   * Also cancels the delayed post, so a screen that calls this within 500 ms of navigating never
   * shows the HUD; exceptions from dismiss are printed and swallowed.
   */
  public static void closeActivityLoading() {
    // 取消执行delayed loading
    getDelayLoadingHandler().removeCallbacks(getDelayLoadingRunnable());

    if (activityLoadingView != null) {
      try {
        activityLoadingView.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // ################## Loading Activity Status UI
  // End##########################
}
