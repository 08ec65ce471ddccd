package com.belremex.ec.android.api.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.restful.BizErrorItemModel;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.model.restful.ErrorModel;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.util.GsonUtils;
import com.belremex.ec.android.vendor.view.DialogLoading;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the Retrofit services, handling errors the way RestCallback does for the old
 * client.
 * <p>
 * A 2xx response goes to onSuccess. A 422 is a business error: its first item goes to
 * onBizError. Other statuses and network failures carry the server's message (or the general
 * error text) to onError. 401 also logs out and opens the log-in screen. By default every error
 * passes on, in this order, through onError, onFailure, onErrorMessage, showMessage and
 * showToast, so a subclass overrides the step it cares about. onFinish runs after success or
 * error. The loading dialog is closed as soon as the answer or failure arrives. Last, the
 * "refresh_layout_refresh_complete" event closes a pulled RefreshLayout once the screen's reload
 * has been handled.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        closeLoading();
        try {
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                handleError(response.code(), response.errorBody());
            }
        } finally {
            onFinish();
            EventBusUtils.post(new MessageEvent("refresh_layout_refresh_complete"));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        closeLoading();
        try {
            // A cancelled call is not an error to report.
            if (call == null || !call.isCanceled()) {
                onError(getDefaultMessage());
            }
        } finally {
            onFinish();
            EventBusUtils.post(new MessageEvent("refresh_layout_refresh_complete"));
        }
    }

    /**
     * The response body. Does nothing by default.
     */
    public void onSuccess(T result) {
    }

    /**
     * Runs after onSuccess or the error methods. Calls onComplete by default.
     */
    public void onFinish() {
        onComplete();
    }

    /**
     * Called by the default onFinish.
     */
    public void onComplete() {
    }

    /**
     * The first item of a business error (422). Passes its message to onError by default.
     */
    public void onBizError(BizErrorItemModel itemModel) {
        onError(itemModel.getMessage());
    }

    /**
     * Any error, with the message to show. Passes it to onFailure by default.
     */
    public void onError(String message) {
        onFailure(message);
    }

    /**
     * Passes the message to onErrorMessage by default.
     */
    public void onFailure(String message) {
        onErrorMessage(message);
    }

    /**
     * Passes the message to showMessage by default.
     */
    public void onErrorMessage(String message) {
        showMessage(message);
    }

    /**
     * Passes the message to showToast by default.
     */
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Shows the message as an error toast on the main thread; an empty message shows nothing.
     */
    public void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.showError(message);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showError(message);
                }
            });
        }
    }

    /**
     * The request has ended: closes the loader the screen showed for it (LoadingDialog.showLoading,
     * or the older screens' full-screen DialogLoading) before the answer is handed on, so a loader
     * shown for a follow-up request stays up.
     */
    private static void closeLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LoadingDialog.dismissLoading();
            DialogLoading.dismissLoading();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismissLoading();
                    DialogLoading.dismissLoading();
                }
            });
        }
    }

    private void handleError(int statusCode, ResponseBody errorBody) {
        String errorJson = readBody(errorBody);
        if (statusCode == 422) {
            // 业务错误由UI层自己处理
            BizErrorModel bizErrorModel = parse(errorJson, BizErrorModel.class);
            List<BizErrorItemModel> errors = bizErrorModel == null ? null : bizErrorModel.getErrors();
            if (errors != null && !errors.isEmpty() && errors.get(0) != null) {
                onBizError(errors.get(0));
            } else {
                onError(getDefaultMessage());
            }
            return;
        }
        String message = null;
        if (statusCode == 400 || statusCode == 401 || statusCode == 403 || statusCode == 404
                || statusCode == 500) {
            ErrorModel errorModel = parse(errorJson, ErrorModel.class);
            message = errorModel == null ? null : errorModel.getMessage();
        }
        if (statusCode == 401) {
            // 401 跳入登录界面
            redirectToLogin();
        }
        onError(TextUtils.isEmpty(message) ? getDefaultMessage() : message);
    }

    /**
     * Clears the login state first, so the log-in screen starts logged out.
     */
    private static void redirectToLogin() {
        try {
            AuthSession.logout();
        } catch (RuntimeException e) {
            // the redirect still happens
        }
        Activity activity = ActivityUtils.getTopActivity();
        Context context = activity != null ? activity : Utils.getApp();
        AccLoginActivity.start(context, -1);
    }

    private static String readBody(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (Exception e) {
            return null;
        } finally {
            body.close();
        }
    }

    private static <M> M parse(String json, Class<M> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtils.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getDefaultMessage() {
        try {
            return Utils.getApp().getString(R.string.restful_error_msg);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
