/*
 * Account-and-password login screen, opened from the phone login screen. The login button checks
 * both fields locally, posts them to the secondary API service, passes the returned tokens to
 * AuthSession and closes with RESULT_OK, after which the phone screen's onActivityResult sees the
 * login and finishes too. The forgot-password web page is opened under request code 257, and a
 * return from it with data while logged in also closes this screen with OK. Keyboard handling
 * follows the phone login screen, but scrolls by a quarter of the keyboard height instead of an
 * eighth.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

public class AccLoginOldActivity extends BaseActivity {

    private TitleBar titleBar;
    private CleanableEditText accountInput;
    private CleanableEditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.act_acc_login_old);

        initViews();
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        accountInput = findViewById(R.id.acc_login_old_account);
        passwordInput = findViewById(R.id.acc_login_old_pwd);
    }

    private void bindListeners() {
        // Registers the keyboard scroll listener before the click handlers are bound.
        addLayoutListener(findViewById(R.id.login_content));

        findViewById(R.id.acc_login_old_click_forget).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 257 is the request code that onActivityResult checks for.
                WebViewActivity.start(AccLoginOldActivity.this, ApiUrls.FORGET_PASSWORD_URL, 257);
            }
        });

        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                AccLoginOldActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.acc_login_old_login_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                login();
            }
        });

        findViewById(R.id.act_main).setOnTouchListener(new HideKeyboardOnTouchListener(this, accountInput, passwordInput));
    }

    private void login() {
        String account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // Account is checked before password, both trimmed; the first empty one shows a warning
        // toast and no request is sent.
        if (EmptyUtils2.isEmpty(account)) {
            ToastHelper.showWarning(getString(R.string.enter_username));
            return;
        }

        if (EmptyUtils2.isEmpty(pwd)) {
            ToastHelper.showWarning(getString(R.string.enter_password));
            return;
        }

        LoadingDialog.showDefaultLoading();
        ApiUrls.createSecondaryApiService().login(new LoginModel(account, pwd)).
                enqueue(new ApiCallback<LoginResultModel>() {
                    @Override
                    public void onSuccess(LoginResultModel data) {
                        super.onSuccess(data);
                        // The tokens are stored before the result is set and the screen is closed.
                        AuthSession.login(AccLoginOldActivity.this, data.getAuthToken(), data.getAuthTokenSSL());
                        setResult(Activity.RESULT_OK, new Intent());
                        // Closes through onBackPressed, so the keyboard is hidden and the fade-out
                        // runs after 300 ms.
                        onBackPressed();
                    }
                });
    }


    // 为了在输入面板弹出来的时候页面能够相应的滚上去
    public void addLayoutListener(final View contentView) {
        // Same approach as the phone login screen: the first non-zero visible bottom is kept as
        // the full height.
        final View decorView = findViewById(android.R.id.content);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousDiff = -1;
            int diff = -1;
            int fullHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (fullHeight == 0) {
                    fullHeight = r.bottom;
                }
                int screenHeight = fullHeight;
                if (screenHeight == 0) return;
                // The scroll is a quarter of the keyboard height, e.g. 800px gives 200, and 0
                // scrolls back.
                diff = screenHeight - r.bottom;
                if (diff != previousDiff) {
                    if (diff > 0) {
                        contentView.scrollTo(0, diff / 4);
                    } else {
                        contentView.scrollTo(0, diff / 4);
                    }
                }
                previousDiff = diff;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the 257 request code, a non-null intent and a logged-in session; the result is
        // then OK with no intent.
        if (requestCode == 257 && data != null && AuthSession.isLoggedIn()) {
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and finishes with a fade-out after 300 ms, without calling super.
        KeyboardUtils.hideSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithFadeOut();
            }
        }, 300);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(this);
    }
}
