/*
 * Logs in with a password for a phone number passed in the intent, showing the number in a tip
 * line. "Next" sends the phone and the trimmed password to the login API. Success stores the
 * tokens, returns RESULT_OK and closes, while any message reported by the callback goes to an
 * inline error line with a red underline. The forgot-password page (request 257) and SMS code
 * login (request 1126) open over this screen. When either returns with the session logged in, this
 * screen also closes with RESULT_OK. A global layout listener scrolls the root up by a fifth of
 * the height the keyboard covers, and closing always hides the keyboard first and finishes 300 ms
 * later.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;

/**
 * 密码登录 Activity
 */
public class AccPasswordVerificationActivity extends BaseActivity {

    private TitleBar titleBar;
    private String phoneNumber;
    /**
     * Holds the password, bound to et_new_pwd.
     */
    private CleanableEditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_code_verification_activity);
        bindViews();
        loadPhoneNumber();
        setupListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, for example when the web page or code
        // screen opens over it.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        // Finishing waits 300 ms after hiding the keyboard, so the slide-up starts once the
        // keyboard has gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithSlideUp();
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen counts: login state is checked rather than resultCode, so success
        // on either linked screen also closes this one.
        if (AuthSession.isLoggedIn()) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    private void loadPhoneNumber() {
        phoneNumber = getIntent().getStringExtra("intent_data_key");
        // A missing or empty number closes the screen at once, and the return skips the tip;
        // onCreate still goes on to setupListeners.
        if (EmptyUtils2.isEmpty(phoneNumber)) {
            onBackPressed();
            return;
        }
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        String show = ResourceUtils.getFormattedString(R.string.text_password_to, phoneNumber);
        tvTip.setText(show);
    }

    private void setupListeners() {
        addLayoutListener(findViewById(R.id.rl_root));
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(AccPasswordVerificationActivity.this, ApiUrls.forgetPasswordUrl, 257);
            }
        });
        findViewById(R.id.tv_login_message).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AccVerificationCodeActivity.start(AccPasswordVerificationActivity.this, phoneNumber, 1126);
            }
        });
        codeInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
            private String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new raw length is compared with the trimmed previous text, so any change in
                // length hides the error. For example, going from "abc" to "abcd" hides it.
                if (s.toString().length() != lastText.length()) {
                    hideError();
                }
                lastText = s.toString().trim();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Trimmed before the empty check, so input of only spaces gets the warning toast
                // and no request.
                String pwd = codeInput.getText().toString().trim();
                if (EmptyUtils2.isEmpty(pwd)) {
                    ToastHelper.showWarning(getString(R.string.tip_input_password));
                } else {
                    login(pwd);
                }
            }
        });
        findViewById(R.id.ll_content).setOnTouchListener(new HideKeyboardOnTouchListener(this, codeInput));
    }

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        codeInput = (CleanableEditText) findViewById(R.id.et_new_pwd);
    }

    /**
     * 给根布局添加布局改变的监听，主要是键盘弹出时，让内容动态调整位置
     */
    public void addLayoutListener(final View root) {
        // The listener watches the content view but scrolls the root passed in; it is never
        // removed, so it lasts as long as the view tree.
        final View activityRootView = findViewById(android.R.id.content);
        final ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int offset = -1;
            int previousOffset = -1;
            // Zero means "not yet measured"; the first non-zero visible bottom is taken as the
            // height with no keyboard.
            int fullHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (fullHeight == 0) {
                    fullHeight = r.bottom;
                }
                // Still zero means the window has no visible frame yet, so nothing is scrolled.
                if (fullHeight == 0) {
                    return;
                }
                // For example, with fullHeight 1920 and the keyboard raising r.bottom to 1100,
                // offset is 820 and the root scrolls 164 px. When the keyboard hides, offset 0
                // scrolls it back to 0.
                offset = fullHeight - r.bottom;
                // Scrolls only when the offset changes, so unrelated layout passes don't
                // re-scroll; both branches apply the same fifth.
                if (offset != previousOffset) {
                    if (offset > 0) {
                        root.scrollTo(0, offset/5);
                    } else {
                        root.scrollTo(0, offset/5);
                    }
                }
                previousOffset = offset;
            }
        });
    }

    public static void start(Context context, String phone, int requestCode) {
        Intent intent = new Intent(context, AccPasswordVerificationActivity.class);
        intent.putExtra("intent_data_key", phone);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, requestCode, false);
    }

    private void login(String password) {
        LoadingDialog.showDefaultLoading();
        ApiUrls.createSecondaryApiService().login(new LoginModel(phoneNumber, password)).enqueue(new ApiCallback<LoginResultModel>() {
            @Override
            public void onSuccess(LoginResultModel data) {
                super.onSuccess(data);
                // Tokens are saved before setting RESULT_OK and closing, so the starter sees a
                // logged-in session.
                AuthSession.login(AccPasswordVerificationActivity.this, data.getAuthToken(), data.getAuthTokenSSL());
                setResult(RESULT_OK, new Intent());
                onBackPressed();
            }

            // Sends messages reported by the callback to the inline error under the input instead
            // of a toast.
            @Override
            public void showMessage(String message) {
                showError(message);
            }
        });
    }

    private void showError(String message) {
        TextView tvError = (TextView) findViewById(R.id.tv_password_error);
        // The error text and the red underline are set together, and hideError undoes both.
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
        View inputLine = findViewById(R.id.input_line);
        int lineColor = ResourceUtils.getColorRes(R.color.red);
        inputLine.setBackgroundColor(lineColor);
    }

    private void hideError() {
        TextView tvError = (TextView) findViewById(R.id.tv_password_error);
        // INVISIBLE rather than GONE keeps the error's space in the layout, so the fields don't
        // jump when it toggles.
        tvError.setVisibility(View.INVISIBLE);
        View inputLine = findViewById(R.id.input_line);
        int lineColor = ResourceUtils.getColorRes(R.color.email_dark_hint_text_color);
        inputLine.setBackgroundColor(lineColor);
    }
}
