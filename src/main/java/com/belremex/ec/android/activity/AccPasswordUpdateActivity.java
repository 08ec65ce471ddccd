/*
 * Lets a logged-in member set a first password or change an existing one, using two text fields.
 * On create it binds the views and shows any member cached on disk at once. It then fetches the
 * member from the server and wires the title bar, whose right text is enabled by the text watchers
 * only while both fields are non-empty. The member's hasPassword flag chooses between "set" and
 * "change" wording for the title, the loading message and the result toast. A successful response
 * logs the session in with the returned tokens and, when its result flag is true, returns
 * RESULT_OK and closes with a slide-up.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.SimpleTextWatcher;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.PasswordChangeResultModel;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 修改密码 Activity
 */
public class AccPasswordUpdateActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    /**
     * Stays null until the disk cache or the server fetch supplies a member; the submit paths
     * check for null, so the request may go out without an account name.
     */
    private MemberModel member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_password_update_activity);
        // Views must be bound before loading, because updateAccountInfo writes into titleBar and
        // may run at once from the cache.
        bindViews();
        loadMemberData();
        setupListeners();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    private void loadMemberData() {
        loadMember();
    }

    private void setupListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                String password = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Exact comparison with no trimming, so "abc " and "abc" count as different; on a
                // mismatch only the alert is shown and no request is sent.
                if (password.equals(confirmPassword)) {
                    ResetPwdRequestModel requestModel = new ResetPwdRequestModel();
                    requestModel.setNewPassword(password);
                    if (member != null) {
                        requestModel.setAccount(member.getName());
                    }
                    submitPasswordChange(requestModel);
                } else {
                    AlertDialogHelper.showTitledMessageAlert(getString(R.string.title_warn), getString(R.string.tip_password_no_same), getString(R.string.ensure), null);
                }
            }
        });
        newPasswordInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        confirmPasswordInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Opens the soft keyboard after a 200 ms delay so the user can type straight away.
        KeyboardUtils2.showSoftInputDelayed(this, 200);
    }

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_pwd);
        updateSubmitButton();
    }

    private void loadMember() {
        // The cached entry is cast to MemberModel, which assumes only a member was stored under
        // this key; showing it first fills the screen before the network answers.
        Object object = DiskCache.openDefault().getObject("member_data_key");
        if (object != null) {
            member = (MemberModel) object;
            updateAccountInfo();
        }
        // The fetch runs whether or not the cache hit, and its result replaces the cached member
        // and redraws the title and phone number.
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel data) {
                super.onSuccess(data);
                member = data;
                updateAccountInfo();
            }
        });
    }

    private void updateSubmitButton() {
        String password = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Whitespace-only text is not empty here, so "  " in both fields still enables submitting.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.colorLightGray));
            // Both the grey colour and the disabled state are set together, so the look matches
            // whether the right text can be used.
            titleBar.disableRightText();
        } else {
            titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.email_dark_text_color));
            titleBar.enableRightText();
        }
    }

    private void updateAccountInfo() {
        // Needs a non-null member; both callers assign it just before calling.
        if (!member.isHasPassword()) {
            titleBar.setTitle(ResourceUtils.getStringRes(R.string.title_set_password));
        } else {
            titleBar.setTitle(ResourceUtils.getStringRes(R.string.title_change_password));
        }
        TextView tvPhoneNo = (TextView) findViewById(R.id.tv_phone_no);
        tvPhoneNo.setText(member.getPhone());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccPasswordUpdateActivity.class);
        // Passes request code 8, so the starting screen can receive the RESULT_OK set after a
        // successful change.
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, 8, true);
    }

    private void submitPasswordChange(ResetPwdRequestModel requestModel) {
        // A null member falls to the "changing" wording, the same default the success toast uses.
        if (member != null && !member.isHasPassword()) {
            LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.setting_password));
        } else {
            LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.changing_password));
        }
        ApiUrls.createSecondaryApiService().changePassword(requestModel).enqueue(new ApiCallback<PasswordChangeResultModel>() {
            @Override
            public void onSuccess(PasswordChangeResultModel data) {
                super.onSuccess(data);
                // Tokens are stored before the result flag is checked, so this runs even when the
                // result is false.
                AuthSession.login(AccPasswordUpdateActivity.this, data.getAuthToken(), data.getAuthTokenSSL());
                if (data.getResult()) {
                    if (member != null && !member.isHasPassword()) {
                        ToastHelper.showError(ResourceUtils.getStringRes(R.string.tip_set_done));
                    } else {
                        ToastHelper.showError(ResourceUtils.getStringRes(R.string.tip_change_done));
                    }
                    // An empty Intent with RESULT_OK tells the starter the password was saved;
                    // onBackPressed then closes with the slide-up.
                    setResult(RESULT_OK, new Intent());
                    onBackPressed();
                }
            }
        });
    }
}
