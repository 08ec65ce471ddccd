/*
 * Asks the user to re-enter the password for a given login name and reports the outcome through
 * SecurityAuthCallback. Confirm hides the keyboard and checks for an empty password. login then
 * shows a loading dialog and sends a login request on the secondary API service, calling onConfirm
 * with the response on success. Cancel calls onCancel(null). loadMember separately returns the
 * member cached in DiskCache, or fetches it through MemberLoader when none is cached.
 */
package com.belremex.ec.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

public class SecurityAuthDialog {

    public interface SecurityAuthCallback {
        void onConfirm(Object data);

        void onCancel(Object data);
    }

    public interface MemberCallback {
        void onMemberLoaded(MemberModel model);
    }

    @SuppressLint("InflateParams")
    public static void showSecurityAuthDialog(final Activity context, final String loginName, final SecurityAuthCallback callback) {
        // Fails fast on a null callback, so both button listeners can call it without checks.
        if (callback == null) {
            throw new NullPointerException("security auth callback must be not null");
        }
        //使用自定义View的对话框
        LayoutInflater inflater = LayoutInflater.from(context);
        View loginFormView = inflater.inflate(R.layout.dialog_security_verify, null);
        //初始化控件
        final EditText passwordEdit = (EditText) loginFormView.findViewById(R.id.password_edit);

        //弹出键盘
        KeyboardUtils2.showKeyboard(passwordEdit, 200);

        // Uses the Holo light theme and, after showing, the same styling as AlertDialogHelper
        // alerts. The custom password view sits below the set title and message.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.login_security_auth_title)
                .setMessage(R.string.login_security_auth_message)
                .setView(loginFormView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        passwordEdit.clearFocus();
                        //隐藏键盘
                        KeyboardUtils2.hideKeyboard(context, 500);

                        //验证登录信息
                        LoginModel model = new LoginModel();
                        model.setLoginName(loginName);
                        String password = passwordEdit.getText().toString();
                        // An empty password shows a warning toast and returns without calling
                        // onConfirm or onCancel. The standard AlertDialog button handling still
                        // closes the dialog after this click.
                        if (TextUtils.equals(password, "")) {
                            ToastHelper.showTextWithIcon(R.string.please_input_password, R.mipmap.icon_toast_warning);
                            return;
                        }
                        model.setPassword(password);
                        login(context, model, callback);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        passwordEdit.clearFocus();
                        // onCancel always receives null.
                        callback.onCancel(null);
                        //隐藏键盘
                        KeyboardUtils2.hideKeyboard(context, 500);
                    }
                });
        // The dialog is reported to VdsAgent only when isRightClass accepts these descriptors. It
        // is restyled after show, so the title, message and divider views exist.
        AlertDialog dialog = builder.show();
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, dialog);
        }
        AlertDialogHelper.styleAlertDialog(dialog);
    }

    /**
     * Only onSuccess is overridden, so onConfirm runs only on that path and receives the
     * LoginResultModel. How failures and the loading dialog shown here are finished is left to
     * ApiCallback.
     */
    private static void login(final Activity activity, final LoginModel model, final SecurityAuthCallback callback) {
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.verifying));
        //登录
        ApiUrls.createSecondaryApiService().login(model).enqueue(new ApiCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel responseModel) {
                super.onSuccess(responseModel);
                callback.onConfirm(responseModel);
            }
        });
    }

    public static void loadMember(final MemberCallback callback) {
        if (callback == null) {
            throw new NullPointerException("call back must be not null");
        }
        //从缓存获取会员信息
        MemberModel member = (MemberModel) DiskCache.openDefault().getObject("member_data_key");

        //使用缓存的会员信息
        if (member != null) {
            // A cache hit calls back synchronously, before loadMember returns. A miss calls back
            // later from the MemberLoader request, and only if that request succeeds.
            callback.onMemberLoaded(member);
        } else {
            //从接口获取会员信息
            MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
                @Override
                public void onSuccess(MemberModel memberModel) {
                    super.onSuccess(memberModel);
                    callback.onMemberLoaded(memberModel);
                }
            });
        }
    }
}
