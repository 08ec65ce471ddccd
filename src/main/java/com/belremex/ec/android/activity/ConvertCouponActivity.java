/*
 * Lets a user redeem a coupon code by typing it and submitting it to the secondary API service.
 * The submit button is enabled only while the input holds exactly 12 characters, and a successful
 * redemption clears the input, sets RESULT_OK for the caller and shows a dialog that closes the
 * screen. Leaving the screen always hides the soft keyboard first and finishes after a short
 * delay.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.KeyboardUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.coupon.CouponActiveReqModel;
import com.belremex.ec.android.model.coupon.CouponActiveResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;

public class ConvertCouponActivity extends BaseActivity {

    private TitleBar titleBar;
    private CleanableEditText codeInput;
    private Button submitButton;

    public ConvertCouponActivity() {
        new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_coupon);

        initViews();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithSlideUp();
            }
        }, 300L);
    }

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, ConvertCouponActivity.class);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode, true);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        codeInput = findViewById(R.id.codeInput);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a code of exactly 12 characters enables the button and turns its text
                // white; for example, 11 or 13 characters leave it disabled and gray.
                if (codeInput.getText().toString().length() == 12) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(0xffffffff);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(ResourceUtils.getColorRes(R.color.gray_666666));
                }
            }
        });
        // Opens the keyboard on the code field 600 ms after the views are set up.
        KeyboardUtils2.showKeyboardDelayed(codeInput, 600);

        submitButton = findViewById(R.id.submitButton);
        // The button starts disabled and gray until the watcher sees a 12-character code.
        submitButton.setEnabled(false);
        submitButton.setTextColor(ResourceUtils.getColorRes(R.color.gray_666666));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String code = codeInput.getText().toString();
                // An empty code is ignored without any request.
                if (EmptyUtils2.isEmpty(code)) {
                    return;
                }
                redeemCode(code);
            }
        });
    }

    private void redeemCode(String code) {
        LoadingDialog.showDefaultLoading();
        CouponActiveReqModel requestModel = new CouponActiveReqModel();
        requestModel.setCode(code);
        ApiUrls.createSecondaryApiService().activateCoupon(requestModel).enqueue(new ApiCallback<CouponActiveResultModel>() {
            @Override
            public void onSuccess(CouponActiveResultModel data) {
                super.onSuccess(data);
                // On success the input is cleared and RESULT_OK is set before the dialog appears,
                // so the caller gets the result however the screen is then closed; the dialog's
                // button goes back through onBackPressed.
                if (data.isSuccess()) {
                    codeInput.setText("");
                    setResult(Activity.RESULT_OK, new Intent());
                    AlertDialogHelper.showMessageAlert(ResourceUtils.getStringRes(R.string.coupon_convert_dialog_content), ResourceUtils.getStringRes(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            onBackPressed();
                        }
                    });
                } else {
                    // On failure the trimmed reason text from the server is shown as a plain toast
                    // and the input is kept for editing.
                    ToastHelper.showPlain(ParseUtils.toTrimmedString(data.getReason()));
                }
            }
        });
    }
}
