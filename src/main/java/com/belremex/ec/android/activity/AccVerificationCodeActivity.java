/*
 * Verifies a phone number with an SMS code and logs the user in. onCreate finds the views,
 * initData reads the phone and a business flag and asks for a code at once, and bindListeners
 * wires the code input and resend button. Each code response is stored and starts a resend
 * countdown. A completed code is sent with the stored id and the flag, the session is logged in,
 * and the screen either returns RESULT_OK or opens the registration-success screen, whose return
 * onActivityResult handles.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.login.ValidateCodeModel;
import com.belremex.ec.android.model.login.ValidateCodeRequestModel;
import com.belremex.ec.android.model.login.ValidatePhoneRegModel;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.edit.VerificationCodeInput;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 验证手机
 */
public class AccVerificationCodeActivity extends BaseActivity {

	private TitleBar titleBar;
	private VerificationCodeInput codeInput;
	private TextView resendView;
	private String phone;
	private String bizFlag;
	/**
	 * Only one timer runs at a time: each new code cancels the previous timer, and onDestroy
	 * cancels the last.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Null until the first code response arrives; verifyCode ignores a completed input until then
	 * because it needs this id.
	 */
	private ValidateCodeModel validateCode;

	private void hideErrorView() {
		TextView errorView = findViewById(R.id.errorView);
		errorView.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		phone = getIntent().getStringExtra("intent_data_key");
		bizFlag = getIntent().getStringExtra("intent_data_key_b");
		// With no phone the screen closes and no code is requested, though onCreate still calls
		// bindListeners afterwards.
		if (EmptyUtils2.isEmpty(phone)) {
			// 没有数据, 返回上页
			onBackPressed();
			return;
		}

		TextView txtPhone = findViewById(R.id.txtPhone);
		txtPhone.setText(ResourceUtils.getFormattedString(R.string.verify_code_sent_to_blank, phone));

		requestCode();
	}

	private void bindListeners() {
		titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
			@Override
			public void onClickLeftImg() {
				super.onClickLeftImg();
				onBackPressed();
			}
		});

		codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
			@Override
			public void onComplete(String code) {
				verifyCode(code);
			}

			@Override
			public void onInputChanged() {
				// Any edit clears the error left by a failed verification.
				hideErrorView();
			}
		});

		// Besides the double-click guard, the countdown disables this view until the wait has
		// passed.
		findViewById(R.id.txtResend).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				requestCode();
			}
		});

		KeyboardUtils2.showKeyboardDelayed(this, 200);
	}

	private void findViews() {
		titleBar = findViewById(R.id.titleBar);
		codeInput = findViewById(R.id.codeInput);
		resendView = findViewById(R.id.txtResend);
	}

	private void requestCode() {
		ApiUrls.createSecondaryApiService()
				.validatePhoneReg(new ValidatePhoneRegModel(phone))
				.enqueue(new ApiCallback<ValidateCodeModel>() {
					@Override
					public void onSuccess(ValidateCodeModel obj) {
						super.onSuccess(obj);
						validateCode = obj;
						startResendCountDown(obj);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores the request and result codes: whenever the session is logged in, for example
		// after the registration-success screen, it passes RESULT_OK up and closes.
		if (AuthSession.isLoggedIn()) {
			setResult(RESULT_OK);
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The fade-out finish runs 300 ms after the keyboard is hidden, instead of through the
		// default back handling.
		KeyboardUtils.hideSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishWithFadeOut();
			}
		}, 300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_verification_code_layout);
		findViews();
		initData();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (countDownTimer != null) {
			// Cancelling stops onTick and onFinish from updating resendView after the activity is
			// gone.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		KeyboardUtils.hideSoftInput(this);
	}

	@Override
	protected void initStatusBar() {
		setDarkStatusBar();
	}

	private void verifyCode(String code) {
		// The code request has not answered yet, so there is no id to validate against.
		if (validateCode == null) return;

		ApiUrls.createSecondaryApiService()
				.validateCode(new ValidateCodeRequestModel(validateCode.getId(), code, bizFlag))
				.enqueue(new ApiCallback<ValidateSMSResultModel>() {
					@Override
					public void onSuccess(ValidateSMSResultModel obj) {
						super.onSuccess(obj);

						// The session is logged in with both tokens before branching, so either
						// path continues as a logged-in user.
						AuthSession.login(AccVerificationCodeActivity.this, obj.getAuthToken(),
								obj.getAuthTokenSSL());

						if (obj.isLoginBiz()) {
							setResult(RESULT_OK, new Intent());
							onBackPressed();
						} else {
							// Non-login flows go on to the registration-success screen with
							// request code 10026; onActivityResult closes this screen when it
							// returns.
							AccRegisterSuccessfulActivity
									.start(AccVerificationCodeActivity.this, obj, 10026);
						}
					}

					@Override
					public void showMessage(String message) {
						codeInput.clear();
						showError(message);
					}
				});
	}

	private void showError(String message) {
		TextView errorView = findViewById(R.id.errorView);
		errorView.setVisibility(View.VISIBLE);
		errorView.setText(message);
	}

	public static void start(Context context, String phone, int requestCode) {
		// Passes an empty business flag for callers that have none.
		start(context, phone, "", requestCode);
	}

	public static void start(Context context, String phone, String bizFlag, int requestCode) {
		Intent starter = new Intent(context, AccVerificationCodeActivity.class);
		starter.putExtra("intent_data_key", phone);
		starter.putExtra("intent_data_key_b", bizFlag);
		ActivityNavigator.startActivityWithLogin(context, starter, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
				requestCode, false);
	}

	private void startResendCountDown(ValidateCodeModel model) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// The wait is given in seconds and converted to milliseconds with a 1 s tick; e.g. 60
		// gives 60000 ms, and a tick at 59999 ms shows 59 because of integer division.
		countDownTimer = new CountDownTimer(model.getResendWaitSeconds() * 1000L, 1000) {
			@Override
			public void onFinish() {
				resendView.setEnabled(true);
				resendView.setText(ResourceUtils.getStringRes(R.string.resend));
			}

			@Override
			public void onTick(long millisUntilFinished) {
				resendView.setText(
						ResourceUtils.getFormattedString(R.string.verify_code_resend_blank, millisUntilFinished / 1000));
			}
		};

		countDownTimer.start();
		// The button is disabled and shows the full wait at once; onFinish re-enables it with the
		// resend text.
		resendView.setEnabled(false);
		resendView.setText(ResourceUtils.getFormattedString(R.string.verify_code_resend_blank,
				model.getResendWaitSeconds()));
	}

}
