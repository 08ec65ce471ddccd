/*
 * Confirms a scanned QR code for web login or payment. parseIntent reads the scanned text,
 * initViews sets texts and images by the type from QrLoginHelper.qrType, and checkLoginState asks
 * the server through QrLoginHelper.scanLogin whether the code can be confirmed. That answer is
 * kept in scanStatus and sessionId, and refreshButtons shows either the status panel or the
 * confirm panel. Confirming sends the stored auth token with the session id; success shows a toast
 * and finishes with result 200. Without a token the user is sent to the login screen with request
 * code 256, and on return the member is reloaded and the check runs again.
 */
package com.belremex.ec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.login.ScanLoginReqModel;
import com.belremex.ec.android.model.login.ScanLoginResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.QrLoginHelper;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SecurityAuthDialog;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class ScanToLoginOrPayActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout statusLayout;
    private LinearLayout resultLayout;
    //0:未登录，1:可确认，2:请求失败
    private int scanStatus = 2;
    /**
     * Set by initViews: 0 for web login, 1 for payment; any other value keeps the layout's default
     * texts and makes the result toast speak of payment.
     */
    private int loginOrPayType = -1;

    private String scanResult;
    /**
     * Set by handleLoginState; the confirm button sits in resultLayout, which is shown only when
     * scanStatus is 1, so it is set before confirmScanLogin uses it.
     */
    private String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        parseIntent();
        initViews();
        checkLoginState();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            // finish only marks the activity to close; the rest of onCreate still runs after it.
            finish();
        } else {
            scanResult = intent.getStringExtra("result");
            if (EmptyUtils2.isEmpty(scanResult)) {
                finish();
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        statusLayout = (LinearLayout) findViewById(R.id.layout_loading_status);
        resultLayout = (LinearLayout) findViewById(R.id.layout_login_status);
        // Both panels stay hidden until refreshButtons knows the state.
        resultLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        Button confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                confirmScanLogin();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.img_login);
        TextView tipsView = (TextView) findViewById(R.id.txt_tips);
        // With no cached member the nickname is empty.
        Object memberData = DiskCache.openDefault().getObject("member_data_key");
        String nickName = memberData != null ? ((MemberModel) memberData).getNickName() : "";
        String prefix = "";
        loginOrPayType = QrLoginHelper.qrType(scanResult);
        if (loginOrPayType == 0) {
            String suffix = getString(R.string.login_qr_login_suffix);
            confirm.setText(getString(R.string.login_qr_sure_btn));
            imageView.setImageResource(R.drawable.ic_scan_pc);
            titleBar.setTitle(ResourceUtils.getStringRes(R.string.login_qr_title));
            prefix = suffix;
            //网页版登录
        } else if (loginOrPayType == 1) {
            String suffix = getString(R.string.login_qr_pay_suffix);
            confirm.setText(getString(R.string.login_qr_sure_btn_2));
            imageView.setImageResource(R.drawable.ic_scan_pay);
            titleBar.setTitle(ResourceUtils.getStringRes(R.string.login_qr_title_2));
            prefix = suffix;
            //扫码支付
        }
        // The nickname is wrapped in a font tag so Html.fromHtml shows it in green between the
        // shared lead text and the type-specific ending; an unknown type leaves the ending empty.
        tipsView.setText(Html.fromHtml(getString(R.string.login_qr_login_prefix) + "<font color=\"#1daa39\">"
                + nickName + "</font>" + prefix));
    }

    private void confirmScanLogin() {
        ScanLoginReqModel scanLoginReqModel = new ScanLoginReqModel();
        // The token defaults to an empty string when none is stored.
        scanLoginReqModel.setSslAuthToken((String) SpUtils.getPref("auth_token_ssl_key", ""));
        ApiUrls.createSecondaryApiService().confirmScanLogin(scanLoginReqModel, sessionId).enqueue(new ApiCallback<ScanLoginResultModel>() {
            @Override
            public void onSuccess(ScanLoginResultModel result) {
                super.onSuccess(result);
                // Only a successful response reaches handleLoginResult; failures are left to
                // ApiCallback's own handling.
                handleLoginResult(result);
            }
        });
    }

    /**
     * Views are looked up and listeners rebound on every call. Status 2 shows a try-later message
     * with a back button, status 0 shows a not-logged-in message with a login button, and status 1
     * shows the confirm panel instead.
     */
    private void refreshButtons() {
        Button nextStep = (Button) findViewById(R.id.btn_next_step);
        TextView message = (TextView) findViewById(R.id.tv_message);
        if (scanStatus == 2) {
            statusLayout.setVisibility(View.VISIBLE);
            nextStep.setText(R.string.goto_back);
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onBackPressed();
                }
            });
            message.setText(R.string.network_try_later);
            resultLayout.setVisibility(View.GONE);
        } else if (scanStatus == 0) {
            statusLayout.setVisibility(View.VISIBLE);
            nextStep.setText(R.string.goto_login);
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(ScanToLoginOrPayActivity.this, AccLoginActivity.class);
                    // Request code 256 is the one onActivityResult waits for.
                    ActivityNavigator.startActivityWithLogin(ScanToLoginOrPayActivity.this, intent,
                            ActivityNavigator.TransitionAnim.UP_DOWN, 256, false);
                }
            });
            message.setText(R.string.not_login_message);
            resultLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void handleLoginResult(ScanLoginResultModel ret) {
        // A null result shows no toast and leaves the screen open.
        if (ret == null) return;
        if (ret.getResult()) {
            setResumed(true);
        } else {
            setResumed(false);
        }
    }

    private void checkLoginState() {
        String token = (String) SpUtils.getPref("auth_token_ssl_key", "");
        // Without a token the status becomes 0 and no network call is made.
        if (TextUtils.isEmpty(token)) {
            scanStatus = 0;
            refreshButtons();
            return;
        }

        QrLoginHelper.scanLogin(scanResult, token, new ApiCallback<ScanLoginResultModel>() {
            @Override
            public void onSuccess(ScanLoginResultModel result) {
                handleLoginState(result);
            }

            // Both message hooks are treated as failure signals: they set status 2 instead of
            // showing the text.
            @Override
            public void showToast(String msg) {
                scanStatus = 2;
                refreshButtons();
            }

            @Override
            public void showMessage(String msg) {
                scanStatus = 2;
                refreshButtons();
            }
        });
    }

    private void handleLoginState(ScanLoginResultModel ret) {
        if (ret == null) {
            scanStatus = 2;
            sessionId = "";
        } else {
            // A false result is treated like a failed request.
            scanStatus = ret.getResult() ? 1 : 2;
            sessionId = ret.getSessionId();
        }
        refreshButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only a successful return from the login screen counts; the member is reloaded first
            // so initViews picks up the new nickname before the check repeats.
            if (requestCode == 256) {
                SecurityAuthDialog.loadMember(new SecurityAuthDialog.MemberCallback() {
                    @Override
                    public void onMemberLoaded(MemberModel member) {
                        initViews();
                        checkLoginState();
                    }
                });
            }
        }
    }

    private void setResumed(final boolean isSuccess) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (isSuccess) {
                    Toast toast = Toast.makeText(ScanToLoginOrPayActivity.this,
                            loginOrPayType == 0 ? "登陆成功！" : "支付成功！",
                            Toast.LENGTH_SHORT);
                    toast.show();
                    if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast(toast);
                    }
                    // Result code 200 is how the caller learns the confirmation succeeded; on
                    // failure the screen stays open.
                    setResult(200);
                    finish();
                } else {
                    Toast toast = Toast.makeText(ScanToLoginOrPayActivity.this,
                            loginOrPayType == 0 ? "登陆失败！" : "支付失败！",
                            Toast.LENGTH_SHORT);
                    toast.show();
                    if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
    }
}
