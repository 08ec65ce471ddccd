/*
 * One screen serves three member-settings tasks, picked by the int extra "request_code": 4 edits
 * the nickname, 6 shows the phone number with a call-customer-service popup, and 7 manages the
 * email address. The MemberModel passed under "intent_data_key" fills the views, and the email
 * branch splits further into validated, unvalidated-with-address and no-address states. Each state
 * sets up the title bar, the input field and the extra button differently. onClick reads type and
 * the validated flag again to pick which request to send. Nickname and email changes go out as PUT
 * requests and unbinding as a GET. A true result sets RESULT_OK and either finishes the activity
 * or shows a dialog whose OK button does. For an unvalidated address, editing is handed to
 * AccountUpdateEmailActivity, and onActivityResult copies the new address back into the field.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.CommonPopuoWindow;

/**
 * 個人設定
 * 
 */
public class AccountUpdateMemberActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Result extra key for the saved nickname, set only after the update_info request succeeds.
     */
    public static final String KEY_MEMBER_MSG = "updateMember";
    private EditText nickNameEditText;
    private ImageView deleteIcon;
    private View updateNicknameView;
    private View updatePhoneView;
    private TextView emailTextView;
    private View emailBtnView;
    private MemberModel memberData;
    /**
     * Mode taken from the "request_code" extra; 4, 6 and 7 each set up the views, and any other
     * value leaves the layout as inflated.
     */
    private int type;
    /**
     * Email address shown and sent by the email mode; it is replaced by the address returned from
     * AccountUpdateEmailActivity.
     */
    private String email;
    /**
     * Nickname last submitted; it is set in onClick so the success callback can return the value
     * that was sent.
     */
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_update_member);
        getWindow().setBackgroundDrawable(null);
        initViews();
    }

    private void initViews() {
        type = getIntent().getIntExtra("request_code", 0);
        // memberData is dereferenced in each of the three modes, so callers using 4, 6 or 7 must
        // pass a MemberModel here.
        memberData = (MemberModel) getIntent().getSerializableExtra(
                "intent_data_key");
        this.updatePhoneView = this.findViewById(R.id.update_phone);
        this.updateNicknameView = this.findViewById(R.id.update_nickName);
        this.deleteIcon = (ImageView) this.findViewById(R.id.icon_delete);
        deleteIcon.setOnClickListener(this);
        this.nickNameEditText = (EditText) this.findViewById(R.id.et_nickName);
        this.emailTextView = (TextView) this.findViewById(R.id.email_msg);
        this.emailBtnView = this.findViewById(R.id.btn_email);

        // Nickname mode: the input field is shown with a save action that is enabled only while
        // the field has text.
        if (type == 4) {
            updateNicknameView.setVisibility(View.VISIBLE);
            updatePhoneView.setVisibility(View.GONE);
            initBackTitleBar(R.string.name, R.string.save,
                    ActivityUtil.AnimationType.LEFT_RIGHT);
            // The existing name is filled in before the watcher is added, so prefilling does not
            // enable save; it stays grey until the user edits the text.
            if (!NullUtil.isEmpty(memberData.getNickName())) {
                nickNameEditText.setText(memberData.getNickName());
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            final TextView textView = (TextView) this
                    .findViewById(R.id.tv_right);
            textView.setTextColor(getResources().getColor(
                    R.color.text_color_gray));
            textView.setOnClickListener(this);
            // Must follow setOnClickListener, which would otherwise leave the view clickable.
            textView.setClickable(false);
            nickNameEditText.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                        int arg3) {
                    // toString is never null, so this only checks for non-empty text.
                    if (s.toString() != null && !(s.toString()).equals("")) {
                        textView.setTextColor(getResources().getColor(
                                R.color.text_color_green));
                        textView.setClickable(true);
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(getResources().getColor(
                                R.color.text_color_gray));
                        textView.setClickable(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1,
                        int arg2, int arg3) {
                    temp = s;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // temp is the sequence given to beforeTextChanged; a zero length disables save
                    // and hides the clear icon.
                    if (temp.length() == 0) {
                        textView.setTextColor(getResources().getColor(
                                R.color.text_color_gray));
                        textView.setClickable(false);
                        deleteIcon.setVisibility(View.GONE);
                    }
                }
            });

        } else if (type == 6) {
            // Phone mode is display only: the title bar gets no right action and the input section
            // is hidden.
            initBackTitleBar(R.string.account_phone,
                    ActivityUtil.AnimationType.LEFT_RIGHT);
            updatePhoneView.setVisibility(View.VISIBLE);
            updateNicknameView.setVisibility(View.GONE);

            TextView mAccountPhone = (TextView) this
                    .findViewById(R.id.account_phone);
            mAccountPhone.setText(NullUtil.parse(memberData.getPhone()));

            // Registers this activity for the customer-service row; onClick opens the call popup
            // for it.
            findViewById(R.id.ll_call_custom_service).setOnClickListener(this);

        } else if (type == 7) {
            updatePhoneView.setVisibility(View.GONE);
            updateNicknameView.setVisibility(View.VISIBLE);
            final TextView textView = (TextView) this
                    .findViewById(R.id.btn_email_msg);
            // Email mode starts from the stored address; which of three states follows depends on
            // the validated flag and on whether the address is empty.
            email = memberData.getEmail();
            // Validated state, when NullUtil.parse(getEmailValidated(), 0) gives 1: the field
            // shows the address read-only and btn_email is labelled as unbinding.
            if (NullUtil.parse(memberData.getEmailValidated(), 0) == 1) {
                // A 0 here is passed in place of the right-action string that the other branches
                // give.
                initBackTitleBar(R.string.account_email, 0,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
                deleteIcon.setVisibility(View.GONE);
                emailTextView.setVisibility(View.VISIBLE);
                emailBtnView.setVisibility(View.VISIBLE);
                emailTextView
                        .setText(R.string.account_personal_update_email_msg_validated);
                textView.setText(R.string.account_personal_unbound);
                nickNameEditText.setText(email);
                nickNameEditText.setEnabled(false);
                emailBtnView.setOnClickListener(this);
            } else if (!NullUtil.isEmpty(email)) {
                initBackTitleBar(R.string.account_email, R.string.edit,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
                deleteIcon.setVisibility(View.GONE);
                emailTextView.setVisibility(View.VISIBLE);
                emailBtnView.setVisibility(View.VISIBLE);
                emailTextView
                        .setText(R.string.account_personal_update_email_msg_validated_no);
                textView.setText(R.string.account_personal_send_email);
                nickNameEditText.setText(email);
                nickNameEditText.setEnabled(false);
                TextView textRightView = (TextView) this
                        .findViewById(R.id.tv_right);
                // In this state tv_right opens AccountUpdateEmailActivity instead of submitting
                // the field, which is disabled.
                textRightView.setOnClickListener(this);
                emailBtnView.setOnClickListener(this);
            } else {
                initBackTitleBar(R.string.account_personal_binding, R.string.save,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
                deleteIcon.setVisibility(View.GONE);
                emailTextView.setVisibility(View.VISIBLE);
                emailBtnView.setVisibility(View.GONE);
                emailTextView
                        .setText(R.string.account_personal_update_email_msg_add);
                final TextView textRightView = (TextView) this
                        .findViewById(R.id.tv_right);
                textRightView.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                textRightView.setOnClickListener(this);
                textRightView.setClickable(false);

                nickNameEditText.addTextChangedListener(new TextWatcher() {
                    private CharSequence temp;

                    @Override
                    public void onTextChanged(CharSequence s, int arg1,
                            int arg2, int arg3) {
                        if (s.toString() != null
                                && !(s.toString()).equals("")) {
                            textRightView.setTextColor(getResources().getColor(
                                    R.color.text_color_green));
                            textRightView.setClickable(true);
                            deleteIcon.setVisibility(View.VISIBLE);
                        } else {
                            textRightView.setTextColor(getResources().getColor(
                                    R.color.text_color_gray));
                            textRightView.setClickable(false);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                            int arg2, int arg3) {
                        temp = s;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (temp.length() == 0) {
                            textRightView.setTextColor(getResources().getColor(
                                    R.color.text_color_gray));
                            textRightView.setClickable(false);
                            deleteIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 发请求改名字接口
     */
    public void requestMember(UpdateMemberRequestModel member) {

        // Sends the new nickname with a PUT; a true result returns it under KEY_MEMBER_MSG and
        // closes the screen.
        RestHttpClient.put(true, "v0/my_account/update_info", member,
                BooleanResultModel.class, new RestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        BooleanResultModel resultData = (BooleanResultModel) data;
                        if (resultData.getResult()) {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_MEMBER_MSG, nickName);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 发请求改邮箱
     */
    public void requestUpdateEmail(ChangeEmailModel emailModel) {

        // PUT to the email endpoint; unlike the nickname callback this one also checks the decoded
        // result for null.
        RestHttpClient.put(true, "v0/my_account/email", emailModel,
                BooleanResultModel.class, new RestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        BooleanResultModel resultData = (BooleanResultModel) data;
                        if (resultData != null) {
                            if (resultData.getResult()) {
                                Intent intent = new Intent();
                                // No extras are attached; the caller only gets RESULT_OK.
                                setResult(RESULT_OK, intent);
                                showSendEmailDialog();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 发请求解绑邮箱
     */
    public void requestUnbindEmail() {

        // Unbinding is a GET with no body; a true result shows a dialog that finishes the screen.
        RestHttpClient.get(true, "v0/my_account/unbind_email",
                BooleanResultModel.class, new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BooleanResultModel resultData = (BooleanResultModel) data;
                        if (resultData.getResult()) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            showUnbindEmailDialog();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_delete:
                nickNameEditText.setText("");
                deleteIcon.setVisibility(View.GONE);
                break;
            case R.id.btn_email:
                // btn_email is set up only in the validated and unvalidated email states:
                // validated unbinds, otherwise the stored address is sent again through the email
                // PUT.
                if (NullUtil.parse(memberData.getEmailValidated(), 0) == 1) {
                    requestUnbindEmail();
                } else {
                    ChangeEmailModel emailModel = new ChangeEmailModel();
                    emailModel.setEmail(email);
                    requestUpdateEmail(emailModel);
                }
                break;
            case R.id.ll_call_custom_service:
                //呼叫客服 点击事件
                new CommonPopuoWindow(this, R.layout.popupwindow_call_customer,
                        Gravity.BOTTOM, R.style.popwindow_up_down_anim_style,
                        null) {
                    @Override
                    public void convert(final CommonPopuoWindow commonPopuoWindow,
                                        Object data) {
                        commonPopuoWindow.getView(R.id.tv_call_customer)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // ACTION_CALL dials straight away rather than opening the
                                        // dialer, and Android requires the CALL_PHONE permission
                                        // for it; the number comes from a string resource.
                                        String call = getResources().getString(
                                                R.string.account_personal_service_phone_b);
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + call));
                                        startActivity(intent);
                                        // The popup is hidden after the call starts; tv_exit below
                                        // only hides it.
                                        commonPopuoWindow.hidePopuoWindow();
                                    }
                                });

                        commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                commonPopuoWindow.hidePopuoWindow();
                            }
                        });
                    }
                };
                break;
            case R.id.tv_right:
                // tv_right is wired up only in nickname mode and in the two editable email states,
                // and type decides which request it sends.
                if (type == 4) {
                    nickName = nickNameEditText.getText().toString();
                    UpdateMemberRequestModel member = new UpdateMemberRequestModel();
                    member.setNickName(nickName);
                    requestMember(member);
                } else if (type == 7) {
                    // For example, with flag 0 and a stored address, the edit screen is opened;
                    // with no address the typed text is submitted.
                    if (NullUtil.parse(memberData.getEmailValidated(), 0) != 1
                            && !NullUtil.isEmpty(email)) {
                        // Request code 7 is the case onActivityResult handles to receive the new
                        // address.
                        ActivityUtil.redirect(this, AccountUpdateEmailActivity.class,
                                ActivityUtil.AnimationType.UP_DOWN,
                                7);
                    } else {
                        // The typed address replaces email so the success dialog shows what was
                        // submitted.
                        email = nickNameEditText.getText().toString();
                        ChangeEmailModel emailModel = new ChangeEmailModel();
                        emailModel.setEmail(email);
                        requestUpdateEmail(emailModel);
                    }
                }
        }
    }

    /**
     * ●开启键盘
     */
    public void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        nickNameEditText.requestFocus();
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        imm.showSoftInput(nickNameEditText, 2);
    }

    /** ●关闭键盘输入 */
    public void closeKeyBoard() {
        nickNameEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickNameEditText.getWindowToken(), 0);
    }

    /**
     * 显示发送邮件提示框
     */
    private void showSendEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // Formats the confirmation message with the address in email.
        builder.setMessage(String.format(getString(R.string.account_send_email_msg), email));
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                AccountUpdateMemberActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * 显示解绑邮箱提示框
     */
    private void showUnbindEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // email still holds the address that was just unbound, so the message can name it.
        builder.setMessage(String.format(getString(R.string.account_unbind_email_msg), email));
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                AccountUpdateMemberActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the field keeps its old text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    // AccountUpdateEmailActivity sets RESULT_OK only with an intent carrying
                    // "email", so data and its extras are present here.
                    email = data.getExtras().getString("email");
                    nickNameEditText.setText(email);
                    break;
            }
        }
    }
}
