/*
 * Collects a name and a phone number for a membership application and posts them to the card
 * purchase endpoint. onCreate finds the inputs, fills the hotline label from PhoneDialog, then
 * attaches the click handlers. The confirm button validates input in a fixed order before
 * submitRequest sends it, and a true result opens a confirmation alert. The hotline button opens
 * the call dialog, and back navigation hides the keyboard before a delayed slide-up finish.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.card.PurchaseCardRequestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 会员开通申请页面
 */
public class RequestMemberActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEditText;
    private EditText phoneEditText;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_member);
        initViews();

        setHotlineText();
        initListeners();
    }

    /**
     * Builds the request from fields that are already validated; callers must check for empty
     * values and the phone format first, as onClick does.
     */
    private void submitRequest(String name, String phone) {
        PurchaseCardRequestModel requestModel = new PurchaseCardRequestModel();
        requestModel.setName(name);
        requestModel.setPhone(phone);

        // The loading dialog is shown before the call is queued.
        LoadingDialog.showDefaultLoading();
        ApiUrls.createSecondaryApiService().purchaseCard(requestModel).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel response) {
                super.onSuccess(response);
                // Only a true result shows the alert; a false result shows nothing here, and the
                // page stays open with the entered values.
                if (response.getResult()) {
                    AlertDialogHelper.showTitledMessageAlert(ResourceUtils.getString(R.string.member_purchase_form_title),
                            ResourceUtils.getString(R.string.member_purchase_form_content),
                            ResourceUtils.getString(R.string.ok),
                            null
                    );
                }
            }
        });
    }

    private void setHotlineText() {
        ((TextView) findViewById(R.id.phone_host_text_view)).setText(PhoneDialog.getServiceTel());
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // 标题栏
        titleBar = findViewById(R.id.title_bar);

        nameEditText = findViewById(R.id.name_edit_text);
        phoneEditText = findViewById(R.id.phone_edit_text);
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        findViewById(R.id.purchase_confirm_button).setOnClickListener(this);
        findViewById(R.id.phone_host_button).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);

        // The finish is posted 300 ms later on a handler bound to the current thread, so it runs
        // after the keyboard hide request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finishWithSlideUp();
            }
        }, 300);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.purchase_confirm_button: {
                // Text is taken as typed, without trimming, so a name made only of spaces is not
                // empty for the check below.
                String name = nameEditText.getText().toString();
                String phone = phoneEditText.getText().toString();
                // Checks run in order and stop at the first failure: empty name, then empty phone,
                // then phone format. For example, a filled name with an empty phone shows only the
                // phone-input toast and sends nothing.
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showTextWithIcon(R.string.toast_tip_input_name, R.mipmap.ic_warning_yellow);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showTextWithIcon(R.string.toast_tip_input_phone, R.mipmap.ic_warning_yellow);
                } else if (!FormatUtils2.isPhoneNumber(phone)) {
                    ToastHelper.showTextWithIcon(R.string.toast_tip_input_valid_phone, R.mipmap.ic_warning_yellow);
                } else {
                    submitRequest(name, phone);
                }

                break;
            }
            case R.id.phone_host_button: {
                // Opens the call dialog for the service hotline shown in the label.
                PhoneDialog.showCallDialog(this);

                break;
            }
        }
    }
}
