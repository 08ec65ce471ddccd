/*
 * Lets the user type a new email address and submit it from the title bar's right text button.
 * initView reuses a shared input layout: it hides the country-code and email sections and shows
 * the verify-code section with a current-email label. The right button stays disabled and grey
 * until the field holds text. When the server returns true, the entered address goes back to the
 * caller as the "email" extra with RESULT_OK. A message dialog then appears, and its confirm
 * button finishes the activity.
 */
package com.belremex.ec.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;

import java.util.Locale;

/*
* 更新邮箱
* */
public class AccUpdateEmailActivity extends BaseActivity {

    private TitleBar titleBar;
    // 邮箱输入框
    private CleanableEditText emailInput;
    /**
     * Set when the right button is pressed and read later by submitEmail's callback and
     * showExitDialog, so it holds the address that was submitted, not the live field text.
     */
    private String email;


    private void initView() {

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // The text is sent untrimmed. The button can only fire while the field is
                // non-empty.
                email = emailInput.getText().toString();
                ChangeEmailModel changeEmailModel = new ChangeEmailModel();
                changeEmailModel.setEmail(email);
                submitEmail(changeEmailModel);
            }
        });

        View countryCodeLayout = findViewById(R.id.country_code_layout);
        View verifyCodeLayout = findViewById(R.id.verify_code_layout);
        emailInput = (CleanableEditText) findViewById(R.id.et_activity_account_register_email_input);
        //提示语
        emailInput.setHint(ResourceUtils.getStringRes(R.string.enter_email));
        //类型显示
        TextView emailCodeTv = (TextView) findViewById(R.id.et_activity_account_register_email_code);
        View emailLayout = findViewById(R.id.email_layout);
        countryCodeLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.VISIBLE);
        emailCodeTv.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);
        emailCodeTv.setText(R.string.current_email);
        // The button starts disabled because the field is empty when the screen opens. The
        // listener below keeps it in step from then on.
        titleBar.disableRightText();
        titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.text_color_tips));
        emailInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: deleting the last character gives length 0, which disables the button
                // and turns it grey. Typing one character enables it and turns it orange.
                if (s.length() <= 0) {
                    titleBar.disableRightText();
                    titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.text_color_tips));
                } else {
                    titleBar.enableRightText();
                    titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.orange));
                }
            }
        });

    }

    private void showExitDialog() {
        // Locale.CHINA fixes the formatting locale, and the submitted address is inserted into the
        // update_sended_email text.
        AlertDialogHelper.showMessageAlert(String.format(Locale.CHINA, getString(R.string.update_sended_email), email),
                ResourceUtils.getStringRes(R.string.common_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        finish();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden first and the finish is delayed 300 ms, giving the keyboard time
        // to close before the slide-up transition.
        KeyboardUtils.hideSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithSlideUp();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_update_email_activity);
        initView();
    }

    private void submitEmail(ChangeEmailModel changeEmailModel) {

        ApiUrls.createSecondaryApiService().changeEmail(changeEmailModel).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel data) {
                super.onSuccess(data);
                // A null or false result does nothing, which leaves the screen open for another
                // try.
                if (data != null && data.getResult()) {
                    Intent intent = new Intent();
                    intent.putExtra("email", email);
                    // The result is set before the dialog opens, so leaving afterwards with back
                    // still returns RESULT_OK with the email.
                    setResult(RESULT_OK, intent);
                    showExitDialog();
                }
            }
        });
    }
}
