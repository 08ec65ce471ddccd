/*
 * Lets a user confirm immediate use of one coupon by entering a verification code and an optional
 * remark. The coupon arrives as a Serializable intent extra set by start, is shown by rule name
 * and code, and supplies the ticket id for the request. submitUse validates the inputs, then
 * useCoupon calls the default API service and shows the server's reason in a dialog, setting
 * RESULT_OK and closing only when the result is true.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class CouponImmediateUseActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView ruleNameText, codeText;
    private EditText verifyInput, remarkInput;
    private CouponResponseModel couponModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off for this screen, so leaving goes through onBackPressed and
        // finishWithFadeOut.
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_coupon_immediate_use);

        bindViews();
        setupListeners();
        bindCouponData();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        ruleNameText = findViewById(R.id.tvRuleName);
        codeText = findViewById(R.id.tvCode);
        verifyInput = findViewById(R.id.etVerifyInput);
        remarkInput = findViewById(R.id.etRemarkInput);
    }

    private void setupListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                submitUse();
            }
        });
        // Touching the root layout passes both text fields to HideKeyboardOnTouchListener.
        findViewById(R.id.rootLayout).setOnTouchListener(new HideKeyboardOnTouchListener(this, verifyInput, remarkInput));
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first and the screen fades out 300 ms later; super is not called.
        KeyboardUtils2.hideKeyboard(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithFadeOut();
            }
        }, 300L);
    }

    public static void start(Activity context, CouponResponseModel coupon, int requestCode) {
        Intent intent = new Intent(context, CouponImmediateUseActivity.class);
        // Stored under the same key that bindCouponData reads back in onCreate.
        intent.putExtra("serializable_data_key", coupon);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, false);
    }

    private void submitUse() {
        String verifyCode = verifyInput.getText().toString();
        // A code made only of spaces counts as empty and stops the submission with a message.
        if (TextUtils.isEmpty(verifyCode.trim())) {
            ToastHelper.showSuccess(getResources().getString(R.string.error_msg_coupon_verify_code));
            return;
        }

        // -4 is passed as the fallback value and then checked as a marker that the coupon id could
        // not be turned into an int; in that case nothing is sent.
        int couponTicketId = ParseUtils.intValueOrDefault(couponModel.getId(), -4);
        if (couponTicketId == -4) {
            ToastHelper.showSuccess(getResources().getString(R.string.error_msg_coupon_data));
            return;
        }
        String remark = remarkInput.getText().toString();
        // An empty remark is sent as the four-letter text "null" instead of an empty string.
        remark = TextUtils.isEmpty(remark) ? "null" : remark;
        useCoupon(String.valueOf(couponTicketId), verifyCode, remark);
    }

    private void bindCouponData() {
        // Runs in onCreate after the listeners are attached, but before any click can reach
        // submitUse, which reads couponModel.
        couponModel = (CouponResponseModel) getIntent().getSerializableExtra("serializable_data_key");
        ruleNameText.setText(couponModel.getRuleName());
        codeText.setText(couponModel.getCode());
    }

    private void useCoupon(String couponTicketId, String verifyCode, String remark) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createDefaultApiService().useCoupon(couponTicketId, verifyCode, remark).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel data) {
                super.onSuccess(data);
                // In both branches the server's reason is shown in a dialog; only a true result
                // sets RESULT_OK and closes the screen when the dialog button is pressed, while a
                // false result leaves the form open for another try.
                if (data.getResult()) {
                    setResult(Activity.RESULT_OK, new Intent());
                    AlertDialogHelper.showMessageAlert(data.getReason(), ResourceUtils.getStringRes(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finishWithFadeOut();
                        }
                    });
                } else {
                    AlertDialogHelper.showMessageAlert(data.getReason(), ResourceUtils.getStringRes(R.string.txt_btn_ok), null);
                }
            }
        });
    }
}
