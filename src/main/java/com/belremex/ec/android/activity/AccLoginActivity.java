/*
 * Drives a phone-first login screen: a typed phone number is checked locally, then sent to the
 * server's validatePhone endpoint, and the reply decides whether an invite-code row slides open or
 * which next screen (password or verification code) is launched. The text-change listeners on the
 * two CleanableEditText fields run the same server checks as the login button, but with
 * fromTextChange set to true, so they only update the UI instead of navigating. The needInviteCode
 * flag is shared state: checkPhone writes it from each reply, and the login button and
 * showInviteCodeInput read it. Child screens report back through onActivityResult, which either
 * fills the invite code from a scan or, once AuthSession reports a login, closes this screen
 * through returnResult.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.model.login.PhoneValidateResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;

public class AccLoginActivity extends BaseActivity {

    private TitleBar titleBar;
    private CleanableEditText phoneInput;
    private CleanableEditText verifyCodeInput;
    /**
     * Set from the latest validatePhone reply and false until the first reply arrives, so before
     * then the login button skips the invite-code checks and showInviteCodeInput picks the
     * optional hint.
     */
    private boolean needInviteCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.act_acc_login);

        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        verifyCodeInput = findViewById(R.id.acc_login_verify_code);
        phoneInput = findViewById(R.id.acc_login_phone);

        SpannableString ss = new SpannableString(ResourceUtils.getStringRes(R.string.enter_phone_number));
        // The second argument true makes the 16 a dip size, so the hint keeps a fixed size
        // whatever the field's own text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(new SpannedString(ss));
        // Caps the phone at 11 characters; the phone listener below treats a full 11-character
        // entry that fails isPhoneNumber as a format error.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }


    private void bindListeners() {

        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                // Goes through onBackPressed so the keyboard is hidden and the delayed fade-out
                // finish runs.
                AccLoginActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.acc_login_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Checks run in order (empty phone, phone format, then the invite code only when
                // the last server reply required one), and the first failure shows its message
                // under its field and stops.
                String phone = phoneInput.getText().toString().trim();
                if (EmptyUtils2.isEmpty(phone)) {
                    showPhoneError(ResourceUtils.getStringRes(R.string.enter_phone_number));
                    return;
                }
                if (!FormatUtils2.isPhoneNumber(phone)) {
                    showPhoneError(ResourceUtils.getStringRes(R.string.format_phone_err));
                    return;
                }

                if (needInviteCode) { //当必须要输入邀请码时，校验邀请码
                    String verifyCode = verifyCodeInput.getText().toString().trim();
                    if (EmptyUtils2.isEmpty(verifyCode)) {
                        showCodeError(ResourceUtils.getStringRes(R.string.enter_invite_code));
                        return;
                    }
                    // A required code must be exactly 6 characters, the same limit as the
                    // LengthFilter(6) set in showInviteCodeInput.
                    if (verifyCode.length() != 6) {
                        showCodeError(ResourceUtils.getStringRes(R.string.code_error));
                        return;
                    }
                }

                // With fromTextChange false, checkPhone navigates on success instead of only
                // toggling the invite row.
                checkPhone(phone, false);
            }
        });

        findViewById(R.id.acc_login_click_old_login).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Request code 1124 has no branch of its own in onActivityResult, so this screen's
                // return is handled by the AuthSession.isLoggedIn check there.
                ActivityNavigator.startActivityWithLogin(
                        AccLoginActivity.this,
                        new Intent(AccLoginActivity.this, AccLoginOldActivity.class),
                        ActivityNavigator.TransitionAnim.UP_DOWN, 1124, false);
            }
        });

        findViewById(R.id.acc_login_click_scanner).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 1123 is the request code that onActivityResult matches to read the scanned code
                // from intent_data_key.
                ScanActivity.launchScanWithFlag(AccLoginActivity.this, true, 1123);
            }
        });

        phoneInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
            // Each anonymous listener keeps its own lastText, which holds the trimmed text of the
            // previous callback.
            private String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only when the length changes, so replacing one digit with
                // another keeps a shown error.
                if (s.toString().length() != lastText.length()) {
                    hidePhoneError();
                }

                // Every change that forms a valid phone starts a new validatePhone request and
                // shows the spinner; checkPhone's onFinish hides it again.
                if (EmptyUtils2.isNotEmpty(s) && FormatUtils2.isPhoneNumber(s.toString())) {
                    findViewById(R.id.acc_login_check_phone_progress).setVisibility(View.VISIBLE);
                    checkPhone(s.toString().trim(), true);
                } else {
                    findViewById(R.id.acc_login_check_phone_progress).setVisibility(View.GONE);
                    // At 11 characters the field is full under the length filter, so a
                    // non-matching number is flagged at once, while shorter text counts as still
                    // being typed.
                    if (EmptyUtils2.isNotEmpty(s) && s.length() == 11) {
                        showPhoneError(ResourceUtils.getStringRes(R.string.format_phone_err));
                    }
                }

                lastText = s.toString().trim();
            }
        });

        verifyCodeInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
            private String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verifyCode = s.toString().trim();

                // The OK mark is hidden on every change and only comes back when a fresh
                // validateInviteCode reply has a true result.
                findViewById(R.id.acc_login_verify_code_ok).setVisibility(View.GONE);
                // Only a 6-character code is checked, paired with whatever phone is typed at that
                // moment.
                if (EmptyUtils2.isNotEmpty(verifyCode) && verifyCode.length() == 6) {
                    checkVerifyCode(phoneInput.getText().toString().trim(), verifyCode, true);
                }

                if (verifyCode.length() != lastText.length()) {
                    hideCodeError();
                }

                lastText = verifyCode;

                // The scanner entry shows only while the code field is empty; a scan result is
                // written with setText in fillInviteCode, which replaces any typed text.
                if (verifyCode.length() > 0) {
                    findViewById(R.id.acc_login_click_scanner).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.acc_login_click_scanner).setVisibility(View.VISIBLE);
                }
            }
        });

        // Scrolls login_content when the soft keyboard changes the visible window frame.
        addLayoutListener(findViewById(R.id.login_content));
        findViewById(R.id.act_main).setOnTouchListener(new HideKeyboardOnTouchListener(this, phoneInput, verifyCodeInput));
    }


    private void hidePhoneError() {
        TextView errorTextView = findViewById(R.id.acc_login_phone_error);
        // INVISIBLE rather than GONE keeps the error row's space, so the fields don't shift as
        // errors come and go.
        errorTextView.setVisibility(View.INVISIBLE);
        findViewById(R.id.acc_login_phone_edit_container).
                setBackgroundColor(ResourceUtils.getColorRes(R.color.transparent));
    }

    private void hideCodeError() {
        TextView errorTextView = findViewById(R.id.acc_login_code_error);
        errorTextView.setVisibility(View.INVISIBLE);
        findViewById(R.id.acc_login_verify_code_edit_container).
                setBackgroundColor(ResourceUtils.getColorRes(R.color.transparent));
    }


    private void showCodeError(String errorMsg) {
        TextView errorTextView = findViewById(R.id.acc_login_code_error);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMsg);
        findViewById(R.id.acc_login_verify_code_edit_container).
                setBackgroundColor(ResourceUtils.getColorRes(R.color.orange));
    }

    private void showPhoneError(String errorMsg) {
        TextView errorTextView = findViewById(R.id.acc_login_phone_error);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMsg);
        // The orange background marks the field with the error; hidePhoneError sets it back to
        // transparent.
        findViewById(R.id.acc_login_phone_edit_container).
                setBackgroundColor(ResourceUtils.getColorRes(R.color.orange));
    }

    /**
     * Puts a scanned code into the invite field and moves the cursor to its end, capped at 6. Once
     * showInviteCodeInput has set LengthFilter(6), setText trims longer input, e.g. an 8-character
     * scan becomes 6 characters with the cursor at 6.
     */
    private void fillInviteCode(String code) {
        EditText editText = findViewById(R.id.acc_login_verify_code);
        editText.setText(code);
        if (code.length() <= 6) {
            editText.setSelection(code.length());
        } else {
            editText.setSelection(6);
        }
        editText.requestFocus();
    }

    /**
     * Opens this screen with the up-down transition, under the caller's request code.
     */
    public static void start(Context c, int requestCode) {
        ActivityNavigator.startActivityWithLogin(c, new Intent(c, AccLoginActivity.class),
                ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, false);
    }


    /**
     * fromTextChange 是否通过输入框的文字改变而触发事件
     */
    private void checkPhone(final String phone, final boolean fromTextChange) {

        // Both the login button (fromTextChange false) and the phone listener (true) call here,
        // and they share this reply handling.
        ApiUrls.createDefaultApiService().validatePhone(phone).enqueue(new ApiCallback<PhoneValidateResultModel>() {
            @Override
            public void onSuccess(PhoneValidateResultModel data) {
                super.onSuccess(data);

                // Stored before branching, so the next button press and showInviteCodeInput's hint
                // both follow this reply.
                needInviteCode = data.isNeedInviteCode();

                // On the typing path nothing is launched: the invite row opens for an unregistered
                // number and closes for a registered one.
                if (fromTextChange) {
                    if (!data.isExists()) { //手机号未注册过
                        showInviteCodeInput();
                    } else {
                        collapseInviteCodeLayout();
                    }
                } else {
                    // Registered numbers go to the password screen (1125) if the account has a
                    // password, otherwise to the code screen (1126).
                    if (data.isExists()) {
                        if (data.isHasPassword()) {
                            AccPasswordVerificationActivity.start(AccLoginActivity.this, data.getPhone(), 1125);
                        } else {
                            //如果没有密码 验证码登录
                            AccVerificationCodeActivity.start(AccLoginActivity.this, data.getPhone(), 1126);
                        }
                    } else { //新号
                        // For a new number with a typed invite code, the code is validated first,
                        // and only a valid one leads on to the code screen (see checkVerifyCode
                        // with fromTextChange false).
                        String code = verifyCodeInput.getText().toString().trim();
                        if (EmptyUtils2.isNotEmpty(code)) { //新号且已经输入了邀请码
                            checkVerifyCode(phone, code, false);
                        } else { //如果新号且没有邀请码
                            if (data.isNeedInviteCode()) { //必须填写邀请码时，显示邀请码输入栏
                                showInviteCodeInput();
                            } else { //可以不填写邀请码时，直接跳转到验证码页
                                AccVerificationCodeActivity.start(AccLoginActivity.this, data.getPhone(), 1126);
                            }
                        }
                    }
                }
            }

            @Override
            public void showMessage(String msg) {
                // Server messages from the phone check are shown under the phone field.
                showPhoneError(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure and hides the spinner shown by the phone listener.
                findViewById(R.id.acc_login_check_phone_progress).setVisibility(View.GONE);
            }
        });
    }

    private void checkVerifyCode(final String phone, final String code, final boolean fromTextChange) {
        // Only the code is sent to the server; phone is carried along just to pass to the code
        // screen on the button path.
        ApiUrls.createDefaultApiService().validateInviteCode(code).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel data) {
                super.onSuccess(data);
                // A true result shows the OK mark while typing, or opens the code screen with both
                // phone and code (1126) from the button.
                if (data.getResult()) {
                    if (fromTextChange) {
                        findViewById(R.id.acc_login_verify_code_ok).setVisibility(View.VISIBLE);
                    } else {
                        AccVerificationCodeActivity.start(AccLoginActivity.this, phone, code, 1126);
                    }
                } else {
                    // A false result shows the server's reason under the code field.
                    showCodeError(data.getReason());
                }
            }

            @Override
            public void showMessage(String msg) {
                showCodeError(msg);
            }
        });
    }


    /**
     * 登录完成后 返回页面
     */
    private void returnResult() {

        //判断是否需要自动跳转到指定页面
        boolean autoJumpFlags = getIntent().getBooleanExtra("auto_jump_flags", false);
        // When the launcher asked for an automatic jump, its stored intent, transition and request
        // code (-1 if absent) are replayed before this screen closes.
        if (autoJumpFlags) {
            ActivityNavigator.startActivityWithLogin(this,
                    (Intent) getIntent().getParcelableExtra("auto_jump_intent"),
                    (ActivityNavigator.TransitionAnim) getIntent().getSerializableExtra("auto_jump_anim_type"),
                    getIntent().getIntExtra("requestCode", -1), false);
        }

        // An OK result with an empty intent tells the caller that login finished.
        setResult(Activity.RESULT_OK, new Intent());
        finishWithFadeOut();
    }


    /////////////////////////////////   输入邀请码 region  start ///////////////////////////////////
    private void showInviteCodeInput() {
        // The hint depends on needInviteCode, so this has to run after checkPhone has stored the
        // reply's flag.
        String hint = needInviteCode ?
                ResourceUtils.getStringRes(R.string.acc_login_invite_code_required_hint) :
                ResourceUtils.getStringRes(R.string.acc_login_invite_code_optional_hint);

        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        verifyCodeInput.setHint(new SpannedString(ss));
        verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        final View inviteCodeLayout = findViewById(R.id.acc_login_invite_code_container);
        // Expands to 65dp only from GONE, so repeated calls while the row is open don't expand it
        // again.
        if (inviteCodeLayout.getVisibility() == View.GONE) {
            ViewUtils.expandHeight(inviteCodeLayout, SizeUtils.dp2px(65));
        }
    }

    private void collapseInviteCodeLayout() { //收起邀请码栏
        final View inviteCodeLayout = findViewById(R.id.acc_login_invite_code_container);
        // Collapses only from VISIBLE, the mirror of the check in showInviteCodeInput.
        if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.collapseHeight(inviteCodeLayout, SizeUtils.dp2px(65));
        }
    }
    /////////////////////////////////   输入邀请码 region  end ///////////////////////////////////


    /////////////////////////////////   KEYBOARD region start /////////////////////////////////
    // 为了在输入面板弹出来的时候页面能够相应的滚上去
    public void addLayoutListener(final View contentView) {
        // The first layout pass with a non-zero bottom stores that bottom as fullHeight, and later
        // passes measure against it.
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
                // diff is how far the visible bottom has risen. The content scrolls by an eighth
                // of it, e.g. an 800px keyboard gives a scroll of 100, and diff 0 scrolls back to
                // 0.
                diff = screenHeight - r.bottom;
                // Scrolls only when diff changes, so layout passes that don't move the frame leave
                // the scroll alone.
                if (diff != previousDiff) {
                    if (diff > 0) {
                        contentView.scrollTo(0, diff / 8);
                    } else {
                        contentView.scrollTo(0, diff / 8);
                    }
                }
                previousDiff = diff;
            }
        });
    }
    /////////////////////////////////   KEYBOARD region end /////////////////////////////////


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful scan (1123) with data fills the invite code; any other return, such as from
        // the password, code or old-login screens, closes this screen through returnResult once
        // AuthSession reports a login.
        if (requestCode == 1123 && resultCode == Activity.RESULT_OK && EmptyUtils2.isNotEmpty(data)) {
            fillInviteCode(data.getStringExtra("intent_data_key"));
        } else if (AuthSession.isLoggedIn()) { //登录成功时返回
            returnResult();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called: the keyboard is hidden first and the fade-out finish is delayed
        // by 300 ms.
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
        // Hides the keyboard whenever the screen stops, for example when a child screen is
        // launched.
        KeyboardUtils.hideSoftInput(this);
    }
}
