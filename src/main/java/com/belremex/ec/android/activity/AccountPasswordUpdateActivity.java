/*
 * Lets the user set a new password for the member name passed in the intent, by typing it twice.
 * Two text watchers keep the "finish" action grey and unclickable until both fields have text.
 * Tapping it then compares the two entries: a mismatch opens an error dialog, and a match posts a
 * reset request. The request shows a loading indicator until it finishes, saves the returned auth
 * tokens and, when the result flag is true, closes the screen with RESULT_OK.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.PasswordChangeResultModel;
import com.belremex.ec.android.model.account.ResetPwdRequestModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

/**
 * 更新密码
 *
 */
@SuppressLint("ResourceAsColor")
public class AccountPasswordUpdateActivity extends BaseActivity implements View.OnClickListener {
    private EditText newPasswordEditText;
    private EditText newPasswordConfirmEditText;
    private TextView rightTextView;
    /**
     * Read from "intent_data_key"; it is shown in the first row and sent as the account in the
     * reset request.
     */
    private String memberName;
    private View memberNameView;
    private View newPasswordView;
    private View newPasswordConfirmView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_password_update);
        getWindow().setBackgroundDrawable(null);
        initViews();
    }

    private void initViews() {
        memberName = getIntent().getStringExtra("intent_data_key");
        initTitleToolBar(R.string.account_reset_password);
        this.findViewById(R.id.layout_back).setOnClickListener(this);
        this.findViewById(R.id.fl_right_tv).setOnClickListener(this);
        this.findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
        rightTextView = (TextView) this.findViewById(R.id.tv_right);
        rightTextView.setText(getString(R.string.finish));
        rightTextView.setTextColor(getColor_(R.color.text_color_gray));
        memberNameView = this.findViewById(R.id.member_name);
        newPasswordView = this.findViewById(R.id.new_password);
        newPasswordConfirmView = this.findViewById(R.id.new_pass_confirm);
        newPasswordEditText = (EditText) newPasswordView.findViewById(R.id.et_item);
        newPasswordEditText.setHint(R.string.account_new_password_input);
        newPasswordEditText.setSelection(0);
        // The password variation masks both new-password fields.
        newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordConfirmEditText = (EditText) newPasswordConfirmView.findViewById(R.id.et_item);
        newPasswordConfirmEditText.setHint(R.string.account_new_password_input_again);
        newPasswordConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final TextView textView = (TextView) memberNameView.findViewById(R.id.et_item);
        textView.setText(memberName);
        ((TextView) memberNameView.findViewById(R.id.tv_item)).setText(R.string.account_member_name);
        ((TextView) newPasswordView.findViewById(R.id.tv_item)).setText(R.string.password);
        ((TextView) newPasswordConfirmView.findViewById(R.id.tv_item)).setText(R.string.account_new_password_confirm);
        // Setting the click listener above made the view clickable; this turns it off again until
        // both fields have text.
        findViewById(R.id.fl_right_tv).setClickable(false);
        // The two watchers share one rule: the action is green and clickable only when both fields
        // are non-empty. For example, typing "a" with the other field empty leaves it grey.
        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                final String newPasswordConfirm = newPasswordConfirmEditText.getText().toString();
                if (s.toString() != null && !s.toString().equals("") && newPasswordConfirm != null && !newPasswordConfirm.equals("")) {
                    rightTextView.setTextColor(getColor_(R.color.text_color_green));
                    findViewById(R.id.fl_right_tv).setClickable(true);
                } else {
                    rightTextView.setTextColor(getColor_(R.color.text_color_gray));
                    findViewById(R.id.fl_right_tv).setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Keeps the sequence given before the edit; if it is empty in afterTextChanged,
                // the action is greyed out again.
                temp = s;
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // temp is set in beforeTextChanged, which always runs before this method for the
                // same edit.
                if (temp.length() == 0) {
                    rightTextView.setTextColor(getColor_(R.color.text_color_gray));
                    findViewById(R.id.fl_right_tv).setClickable(false);
                }
            }
        });
        newPasswordConfirmEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                final String newPassword = newPasswordEditText.getText().toString();
                // Same check as the first watcher, with this field's text s and the new-password
                // field swapped.
                if (s.toString() != null && !s.toString().equals("") && newPassword != null && !newPassword.equals("")) {
                    rightTextView.setTextColor(getColor_(R.color.text_color_green));
                    findViewById(R.id.fl_right_tv).setClickable(true);
                } else {
                    rightTextView.setTextColor(getColor_(R.color.text_color_gray));
                    findViewById(R.id.fl_right_tv).setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (temp.length() == 0) {
                    rightTextView.setTextColor(getColor_(R.color.text_color_gray));
                    findViewById(R.id.fl_right_tv).setClickable(false);
                }
            }
        });
    }

    /**
     * Shows a loading indicator and posts to the password reset endpoint. onFinish closes the
     * indicator, so it runs after the call completes.
     */
    private void resetPassword(final ResetPwdRequestModel resetModel) {
        ActivityUtil.showActivityLoading(this, getString(R.string.loading_reset_text));
        RestHttpClient.post(true, "v0/my_account/password/reset", resetModel, PasswordChangeResultModel.class, new RestCallback() {
            @Override
            public void onSuccess(final Object data) {
                final PasswordChangeResultModel resultData = (PasswordChangeResultModel) data;
                // Both tokens are stored before the result flag is checked, so a false result
                // still overwrites them.
                DiskStorageUtil.set("auth_token_key", resultData.getAuthToken());
                DiskStorageUtil.set("auth_token_ssl_key", resultData.getAuthTokenSSL());
                // Only a true result ends the screen; setResult comes before finish so the caller
                // receives RESULT_OK.
                if (resultData.getResult()) {
                    final Intent intent = new Intent();
                    AccountPasswordUpdateActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    ViewUtil.showToast(getString(R.string.account_reset_password_ok), R.drawable.icon_block_ok);
                }
            }

            @Override
            public void onFinish() {
                ActivityUtil.closeActivityLoading();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                goBackR();
                break;
            case R.id.fl_right_tv:
                final String newPassword = newPasswordEditText.getText().toString();
                final String newPasswordConfirm = newPasswordConfirmEditText.getText().toString();
                // An exact, case-sensitive match is required. Empty input cannot get here, because
                // the action stays unclickable until both fields have text.
                if (newPassword.equals(newPasswordConfirm)) {
                    final ResetPwdRequestModel resetModel = new ResetPwdRequestModel();
                    resetModel.setNewPassword(newPassword);
                    resetModel.setAccount(memberName);
                    resetPassword(resetModel);
                } else {
                    // The positive button has no listener, so tapping it only closes the dialog
                    // and leaves both fields unchanged.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage(getString(R.string.account_password_error))
                            .setPositiveButton(getString(R.string.ensure), null).show();
                }
                break;
        }
    }

}
