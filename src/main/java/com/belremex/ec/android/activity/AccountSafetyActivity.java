/*
 * Lets the user view and change account security: the phone, the email, the password, and whether
 * payments need a password. Member data is shown first from the disk cache and then refreshed from
 * the server. updateViews copies that data into the rows and into the fields the dialogs read.
 * Changing the password and turning secure payment off both go through the same password dialog
 * and login check, and resetPasswordType tells the login callback which of the two to finish.
 * Turning secure payment on skips the password check and sends the request at once.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.common.BooleanReqestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.login.LoginModel;
import com.belremex.ec.android.model.login.LoginResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.Timer;
import java.util.TimerTask;

public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {

	private View			isOpenSafety;
	private View			accountIdView;
	private View			phoneView;
	private View			emailView;
	private View			passwordView;

	/**
	 * A value of 1 means the email is verified, and only then does the email row show the address.
	 */
	private int				emailValidated;

	/**
	 * Null until the disk cache or the server supplies it. The redirects, the dialogs and reqLogin
	 * all read the name or the flag from it.
	 */
	private MemberModel		memberData;

	/**
	 * Holds 0 or 1, matching the index of the no/yes choices. The dialog sets it to the user's
	 * pick before any request, so the success callback of reqPayValidateData knows which state was
	 * applied.
	 */
	private int				payValidateEnabled		= 0;

	/**
	 * Request codes for the screens started from here. In onActivityResult, only UPDATE_EMAIL
	 * triggers a reload.
	 */
	public static final int	UPDATE_PHONE			= 6;
	public static final int	UPDATE_EMAIL			= 7;
	public static final int	UPDATE_PASSWORD			= 8;

	private String			phone;
	private String			email;

	private int				resetPasswordType		= 0;	// 密码验证后：0 修改密码，1 关闭安全支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safety);
		this.getWindow().setBackgroundDrawable(null);
		initViews();
		reqPersonalData();
	}

	private void initViews() {
		initTitleToolBar(R.string.account_safety);
		this.findViewById(R.id.layout_back).setOnClickListener(this);

		phoneView = this.findViewById(R.id.list_safety_phone);
		phoneView.setOnClickListener(this);
		emailView = this.findViewById(R.id.list_safety_email);
		emailView.setOnClickListener(this);
		accountIdView = this.findViewById(R.id.list_safety_id);

		passwordView = this.findViewById(R.id.list_safety_password);
		passwordView.setOnClickListener(this);
		isOpenSafety = this.findViewById(R.id.list_safety_isOpen);
		isOpenSafety.setOnClickListener(this);

		((TextView) phoneView.findViewById(R.id.tv_item)).setText(R.string.account_phone);
		((TextView) emailView.findViewById(R.id.tv_item)).setText(R.string.account_email);
		((TextView) accountIdView.findViewById(R.id.lv_t)).setText(R.string.account_id);
		((TextView) passwordView.findViewById(R.id.tv_item)).setText(R.string.account_password);
		((TextView) isOpenSafety.findViewById(R.id.tv_item)).setText(R.string.account_safe_payment);

	}

	/**
	 * Cached data is shown straight away so the rows fill before the network answers. The server
	 * copy then overwrites memory, disk and views, so updateViews can run twice for one call.
	 */
	private void reqPersonalData() {
		Object diskData = DiskStorageUtil.get("member_data_key", MemberModel.class);
		if (diskData != null) {
			memberData = (MemberModel) diskData;
			updateViews();
		}
		RestHttpClient.get(true, "v0/my_account", MemberModel.class, new RestCallback() {
			public void onSuccess(Object data) {
				memberData = (MemberModel) data;
				DiskStorageUtil.set("member_data_key", memberData);
				updateViews();
			};

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Sends the new secure-payment flag. The row text, the in-memory member and the disk copy
	 * change only when the server returns a true result, so a refused request leaves all three as
	 * they were.
	 */
	private void reqPayValidateData(BooleanReqestModel booleanReqestModel) {
		ActivityUtil.showActivityLoading(this, this.getResources().getText(R.string.loading_setting_text));
		RestHttpClient.put(true, "v0/my_account/enable_pay_validate", booleanReqestModel, BooleanResultModel.class,
				new RestCallback() {
					public void onSuccess(Object data) {
						BooleanResultModel booleanResultModel = (BooleanResultModel) data;
						if (booleanResultModel.getResult()) {
							TextView countentTextView = (TextView) isOpenSafety
									.findViewById(R.id.tv_item_description);
							// Here payValidateEnabled still holds the value picked in the dialog.
							// For example, 1 after picking yes selects the opened toast and the
							// yes text.
							if (payValidateEnabled == 1) {
								ViewUtil.showToast(getString(R.string.account_safety_open_ok), R.drawable.icon_block_ok);
								countentTextView.setText(R.string.yes);
							} else {
								ViewUtil.showToast(getString(R.string.account_safety_close_ok), R.drawable.icon_block_ok);
								countentTextView.setText(R.string.no);
							}
							memberData.setPayValidateEnabled(payValidateEnabled);
							DiskStorageUtil.set("member_data_key", memberData);
						}
					}

					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}
				});
	}

	public void updateViews() {
		payValidateEnabled = memberData.getPayValidateEnabled();
		phone = memberData.getPhone();
		email = memberData.getEmail();

		// 0 is passed as the fallback, and any value other than 1 counts as unverified below.
		emailValidated = NullUtil.parse(memberData.getEmailValidated(), 0);
		TextView countentTextView = (TextView) phoneView.findViewById(R.id.tv_item_description);
		countentTextView.setText(phone);
		countentTextView = (TextView) emailView.findViewById(R.id.tv_item_description);
		if (emailValidated == 1) {
			countentTextView.setText(email);
		} else if (email != null && !email.equals("")) {
			countentTextView.setText(R.string.account_personal_email_validated);
		}

		countentTextView = (TextView) isOpenSafety.findViewById(R.id.tv_item_description);
		if (payValidateEnabled == 1) {
			countentTextView.setText(R.string.yes);
		} else {
			countentTextView.setText(R.string.no);
		}
		countentTextView = (TextView) accountIdView.findViewById(R.id.lv_c);
		countentTextView.setText(memberData.getName());
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
		// a second time.
		countentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
	}

	@Override
	public void onClick(View v) {
		// Every row but back needs the member data, so they wait until it has loaded.
		if (memberData == null && v.getId() != R.id.layout_back) return;
		switch (v.getId()) {
			case R.id.list_safety_phone:
				ActivityUtil.redirect(this, memberData, AccountUpdateMemberActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT, UPDATE_PHONE);
				break;
			case R.id.list_safety_email:
				ActivityUtil.redirect(this, memberData, AccountUpdateMemberActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT, UPDATE_EMAIL);
				break;
			case R.id.list_safety_password:
				resetPasswordType = 0;
				showResetPasswordDialog();
				break;
			case R.id.list_safety_isOpen:
				showSelectIsOpenSafetyDialog();
				break;
			case R.id.layout_back:
				goBackR();
				break;
			default:
				break;
		}
	}

	/**
	 * The login call serves only as a password check against the member's name. Its success
	 * callback then uses resetPasswordType to choose between the password update screen and a
	 * request to turn secure payment off.
	 */
	private void reqLogin(LoginModel postData) {
		ActivityUtil.showActivityLoading(this, this.getString(R.string.loading_validate_text));
		RestHttpClient.post(true, "v0/my_account/login", postData, LoginResultModel.class, new RestCallback() {
			@Override
			public void onSuccess(Object data) {
				if (resetPasswordType == 0) {
					ActivityUtil.redirect(AccountSafetyActivity.this, memberData.getName(),
							AccountPasswordUpdateActivity.class, UPDATE_PASSWORD);
				} else {
					BooleanReqestModel booleanReqestModel = new BooleanReqestModel();
					booleanReqestModel.setValue(false);
					reqPayValidateData(booleanReqestModel);
				}
			}

			@Override
			public void onFinish() {
				ActivityUtil.closeActivityLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK coming back from the email update screen reloads member data. Every
		// other request code and result is ignored here.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case UPDATE_EMAIL:
						reqPersonalData();
						break;
				}
				break;

			default:
				break;
		}
	}

	@SuppressLint("InflateParams")
	private void showResetPasswordDialog() {
		// Inflated with a null parent because the view becomes the dialog's content through
		// setView.
		final View view = LayoutInflater.from(this).inflate(R.layout.edit_text, null);
		final EditText et = (EditText) view.findViewById(R.id.et_item);
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(getString(R.string.account_update_password_title))
				.setMessage(getString(R.string.account_update_password_msg)).setView(view)
				.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons hide the soft keyboard that the timer below opened, before
						// the dialog goes away.
						et.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						LoginModel postData = new LoginModel();
						postData.setLoginName(memberData.getName());
						postData.setPassword(et.getText().toString());
						reqLogin(postData);
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						et.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}).show();
		// The soft keyboard is requested 100 ms after show(). The task cancels its own timer, so
		// it fires one time and the timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, 100);
	}

	private void showSelectIsOpenSafetyDialog() {
		// Index 0 is no and index 1 is yes, so the stored flag doubles as the checked item. For
		// example, a flag of 1 preselects yes.
		final String[] arraySex = { getString(R.string.no), getString(R.string.yes) };
		new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT).setTitle("是否开启安全支付")
				.setSingleChoiceItems(arraySex, memberData.getPayValidateEnabled(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Picking the current state does nothing. Picking yes sends the request at
						// once, while picking no first needs the password dialog, with
						// resetPasswordType set to 1 so a successful login sends false.
						if (which != memberData.getPayValidateEnabled()) {
							payValidateEnabled = which;
							BooleanReqestModel booleanReqestModel = new BooleanReqestModel();
							if (payValidateEnabled == 1) {
								booleanReqestModel.setValue(true);
								reqPayValidateData(booleanReqestModel);
							} else {
								resetPasswordType = 1;
								showResetPasswordDialog();
							}

						}
					}
				}).setPositiveButton(getString(R.string.cancel), null).show();
	}

}
