/*
 * Shows and edits account security: phone, email, whether a transaction password exists, and
 * whether payment validation is on. onStart calls loadMember. It paints from the "member_data_key"
 * disk cache first and then from the server, so member can be replaced twice per visit, and every
 * view and click handler reads that field. Managing the password and switching payment validation
 * off both go through setResumed. That password dialog checks the password with a login call in
 * verifyPassword, and its flag then picks between opening the password update screen and sending a
 * disable request. Switching validation on sends the request directly through updatePayValidate,
 * which updates and re-caches the member.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.common.BooleanReqestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 账号安全类
 **/
public class AccSafetyActivity extends BaseActivity {
    private TitleBar titleBar;
    /**
     * Holds the current account data. It is null until the cache or the server supplies it, and
     * each loadMember result replaces it whole.
     */
    private MemberModel member;
    /**
     * Holds the chosen payment-validation value, where 1 is sent to the server as true.
     * refreshViews copies it from member, the choice dialog overwrites it with the tapped index,
     * and updatePayValidate's callback reads it to pick the toast and label and to write back to
     * member.
     */
    private int payValidateEnabled = 0;

    /**
     * Opens the password prompt. With isChange false (the password row), success opens the
     * password update screen. With isChange true (validation being switched off), success sends a
     * request with false.
     */
    private void setResumed(final boolean isChange) {
        View passwordContent = LayoutInflater.from(this).inflate(R.layout.dialog_multy_password, null);
        final EditText passwordInput = passwordContent.findViewById(R.id.multy_password_input);
        // 请求焦点
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        // Focus is requested before the dialog is built so the field is ready when
        // showKeyboardDelayed brings up the keyboard below.
        passwordInput.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        builder.setTitle(getString(R.string.password_setting))
                .setMessage(getString(R.string.password_transaction_current))
                .setView(passwordContent)
                .setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the dialog click to the GrowingIO analytics agent before the
                        // app's own handling.
                        VdsAgent.onClick(this, dialog, which);
                        passwordInput.clearFocus();
                        KeyboardUtils2.hideKeyboard(passwordInput.getContext());
                        // 请求服务器验证
                        LoginModel userInfo = new LoginModel();
                        // The login name comes from member, and the typed password is trimmed, so
                        // surrounding spaces are not sent.
                        userInfo.setLoginName(member.getName());
                        userInfo.setPassword(passwordInput.getText().toString().trim());
                        verifyPassword(userInfo, isChange);

                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        passwordInput.clearFocus();
                        KeyboardUtils2.hideKeyboard(passwordInput.getContext());
                    }
                });
        AlertDialog alertDialog = builder.show();
        // The dialog is handed to the analytics agent only when its class check for
        // AlertDialog.Builder.show passes.
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, alertDialog);
        }
        AlertDialogHelper.styleAlertDialog(alertDialog);

        // 显示软件盘
        KeyboardUtils2.showKeyboardDelayed(this, 100);
    }

    private void initListeners() {

        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        findViewById(R.id.personal_phone).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Request code 6 here (phone) and 7 below (email) come back through
                // onActivityResult.
                AccUpdateMemberActivity.start(AccSafetyActivity.this, member, 6);
            }
        });

        // 邮箱信息
        findViewById(R.id.personal_et).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AccUpdateMemberActivity.start(AccSafetyActivity.this, member, 7);
            }
        });

        // 管理交易密码
        findViewById(R.id.manage_password).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no transaction password there is nothing to verify, so the set-password
                // screen opens directly. Otherwise the current password must be checked first.
                if (!member.isHasPassword()) {
                    AccPasswordUpdateActivity.start(AccSafetyActivity.this);
                } else {
                    // 弹出密码验证框
                    setResumed(false);
                }
            }
        });

        // 开启支付验证
        findViewById(R.id.pay_validate).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Payment validation needs a transaction password. Without one, the user is
                // offered the set-password screen, and the return keeps the choice dialog from
                // opening.
                if (!member.isHasPassword()) {
                    // 需要先设置交易密码
                    AlertDialogHelper.showConfirmAlert(ResourceUtils.getStringRes(R.string.login),
                            ResourceUtils.getStringRes(R.string.no_transaction_password), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // 这里跳转到设置交易密码页面
                                    AccPasswordUpdateActivity.start(AccSafetyActivity.this);
                                }
                            }, ResourceUtils.getStringRes(R.string.common_cancel), null);
                    return;
                }
                // 弹出安全支付选项框
                showPayValidateDialog();
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
    }

    private void loadMember() {
        // 先取缓存显示UI
        Object obj = DiskCache.openDefault().getObject("member_data_key");
        if (obj != null) {
            member = (MemberModel) obj;
            refreshViews();
        }
        // 然后请求服务器，更新数据
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel data) {
                super.onSuccess(data);
                member = data;
                refreshViews();
            }
        });
    }

    private void showPayValidateDialog() {
        // Item order matters. Index 0 is the disabled label and index 1 the enabled one, matching
        // the 0/1 value from getPayValidateEnabled, which also preselects the checked row.
        String[] items = new String[]{getString(R.string.payvalidate_enabled_n), getString(R.string.payvalidate_enabled_y)};
        AlertDialog.Builder builder = new AlertDialog.Builder(AccSafetyActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("是否开启安全支付")
                .setSingleChoiceItems(items, member.getPayValidateEnabled(), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        try {
                            // The dialog closes first. An exception from dismiss is only printed,
                            // so the selection is still handled.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tapping the option already active does nothing. Example: with current 0,
                        // tapping 1 sends true at once. With current 1, tapping 0 asks for the
                        // password and sends false only after the login succeeds.
                        if (which != member.getPayValidateEnabled()) {
                            payValidateEnabled = which;
                            // 请求服务器修改
                            BooleanReqestModel reqestModel = new BooleanReqestModel();
                            if (payValidateEnabled == 1) {
                                reqestModel.setValue(true);
                                updatePayValidate(reqestModel);
                            } else {
                                setResumed(true);
                            }
                        }
                    }
                })
                .setPositiveButton(getString(R.string.common_cancel), null);
        AlertDialog alertDialog = builder.show();
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, alertDialog);
        }
        AlertDialogHelper.styleAlertDialog(alertDialog);
    }

    private void refreshViews() {
        // 手机
        TextView phoneTv = (TextView) findViewById(R.id.phone_tv);
        phoneTv.setText(member.getPhone());
        // 邮箱
        TextView emailTv = (TextView) findViewById(R.id.email_tv);
        // The value is read with 0 as the default, so only a 1 makes the address itself appear.
        int emailValidated = ParseUtils.intValueOrDefault(member.getEmailValidated(), 0);
        if (emailValidated == 1) {
            emailTv.setText(member.getEmail());
        } else if (EmptyUtils2.isEmpty(member.getEmail())) {
            // 默认未填写
            emailTv.setText(R.string.not_set);
        }

        // 交易密码
        TextView paywarnTv = (TextView) findViewById(R.id.manage_password_tv);
        if (!member.isHasPassword()) {
            // 现在设置
            paywarnTv.setText(ResourceUtils.getStringRes(R.string.manage_password_warn4));
            // The badge on the password row is set to 0 when no password exists and hidden once
            // one exists. AccSettingActivity applies the same rule to the same badge.
            MsgViewUtils.setMsgCount((MsgView) findViewById(R.id.safty_new_msg), 0);
        } else {
            // 已经设置呢亲
            paywarnTv.setText(ResourceUtils.getStringRes(R.string.manage_password_warn3));
            MsgViewUtils.hideMsg((MsgView) findViewById(R.id.safty_new_msg));
        }

        TextView tvPayValidate = (TextView) findViewById(R.id.tvPayValidate);
        payValidateEnabled = member.getPayValidateEnabled();
        if (payValidateEnabled == 1) {
            tvPayValidate.setText(R.string.payvalidate_enabled_y);
        } else {
            tvPayValidate.setText(R.string.payvalidate_enabled_n);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 7 (email) reloads the member here, while code 6
        // (phone) takes no action beyond the loadMember that onStart runs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6:
                break;
            case 7:
                // 刷新用户
                loadMember();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_safety_activity);
        // titleBar must be looked up before initListeners, which sets its listener.
        initTitleBar();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the member is refetched whenever the activity becomes visible
        // again.
        loadMember();
    }

    private void updatePayValidate(BooleanReqestModel boolModel) {
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.common_submitting));
        ApiUrls.createSecondaryApiService().setPayValidateEnabled(boolModel).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel data) {
                super.onSuccess(data);
                // Only a true result changes anything. The label, the member copy and the cached
                // member all take the value left in payValidateEnabled by the choice dialog.
                if (data.getResult()) {
                    TextView tvPayValidate = (TextView) findViewById(R.id.tvPayValidate);
                    if (payValidateEnabled == 1) {
                        ToastHelper.showError(ResourceUtils.getStringRes(R.string.payvalidate_enabled_update_y));
                        tvPayValidate.setText(R.string.payvalidate_enabled_y);
                    } else {
                        ToastHelper.showError(ResourceUtils.getStringRes(R.string.payvalidate_enabled_update_n));
                        tvPayValidate.setText(R.string.payvalidate_enabled_n);
                    }
                    member.setPayValidateEnabled(payValidateEnabled);
                    // Writing back under member_data_key keeps the next cached paint here and in
                    // AccSettingActivity in step with the change.
                    DiskCache.openDefault().putObject("member_data_key", member);
                }
            }
        });
    }

    /**
     * The login call serves only as a password check. Its result data is never read, and onSuccess
     * is the only path that continues.
     */
    private void verifyPassword(LoginModel loginModel, final boolean isChangePayValidateEnabled) {
        LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.common_validate));
        ApiUrls.createSecondaryApiService().login(loginModel).enqueue(new ApiCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel data) {
                super.onSuccess(data);
                // false means the password-row flow, so the password update screen opens. true
                // means the disable-validation flow, so a request with false is sent.
                if (!isChangePayValidateEnabled) {
                    AccPasswordUpdateActivity.start(AccSafetyActivity.this);
                } else {
                    BooleanReqestModel reqestModel = new BooleanReqestModel();
                    reqestModel.setValue(false);
                    updatePayValidate(reqestModel);
                }
            }
        });
    }

}
