/*
 * Shows and edits one member field chosen by an integer mode passed in the start Intent: 4 edits
 * the nickname, 7 binds or re-verifies the email, and 6 shows the phone with a call button.
 * initViews reads the mode and the serialized MemberModel, then sets up the title bar, the input
 * and the verify card for that mode. The title bar's right text and the verify card send network
 * requests, and their success sets RESULT_OK and finishes, either directly or from a confirm
 * dialog. The email field is shared state: it is seeded from the member and replaced by typed
 * input or by the email-update screen's result, and every email dialog message shows it.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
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
import com.belremex.ec.android.cart.PhoneDialog;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.CleanableEditText;

import java.util.Locale;

/**
 * Update member info
 * <ul>
 * <li>4: Nick name
 * <li>6: Phone
 * <li>7: Email
 * </ul>
 */
public class AccUpdateMemberActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private CleanableEditText contentInput;
	/**
	 * Read from the "intent_data_key_b" extra and defaulting to 0; a value other than 4, 6 or 7
	 * matches no switch branch, so the layout keeps its default state.
	 */
	private int mode;
	/**
	 * Modes 6 and 7 read this without a null check, so callers must pass a member for them; only
	 * mode 4 handles null.
	 */
	private MemberModel member;
	/**
	 * Email currently shown and sent to the server; both dialogs format it into their message.
	 */
	private String email;
	/**
	 * Last submitted nickname, kept so the success callback can return it as the "updateMember"
	 * extra.
	 */
	private String nickName;

	/**
	 * Fills the banner with the service number; onCreate calls it after initViews.
	 */
	private void showBanner() {
		TextView tvBannerNum = findViewById(R.id.tvBannerNum);
		tvBannerNum.setText(PhoneDialog.getServiceTel());
	}

	private void initViews() {
		titleBar = findViewById(R.id.titleBar);
		// The listener reads mode at click time, so setting it after this registration is still in
		// effect by the time any click arrives.
		titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
			@Override
			public void onClickLeftImg() {
				super.onClickLeftImg();
				onBackPressed();
			}

			@Override
			public void onClickRightTv() {
				super.onClickRightTv();

				if (mode == 4) {
					// The input is copied into the field before the request because
					// updateNickName's callback reads nickName later.
					nickName = contentInput.getText().toString();
					UpdateMemberRequestModel updateMemberRequestModel = new UpdateMemberRequestModel();
					updateMemberRequestModel.setNickName(nickName);
					updateNickName(updateMemberRequestModel);
				} else if (mode == 7) {
//					邮箱未激活 且已经绑定过
					if (ParseUtils.intValueOrDefault(member.getEmailValidated(), 0) != 1
							&& EmptyUtils2.isNotEmpty(email)) {
						// Email unvalidated but already bound: the right text reads "modify" and
						// opens the email-update screen with request code 7, whose answer
						// onActivityResult handles.
						ActivityNavigator.startActivityWithLogin(AccUpdateMemberActivity.this,
								new Intent(AccUpdateMemberActivity.this, AccUpdateEmailActivity.class),
								ActivityNavigator.TransitionAnim.UP_DOWN, 7, false);
					} else {
						// No email bound yet, so the typed text is sent as the new address; the
						// text listener keeps this button disabled while the input is empty.
						email = contentInput.getText().toString();
						ChangeEmailModel changeEmailModel = new ChangeEmailModel();
						changeEmailModel.setEmail(email);
						updateEmail(changeEmailModel);
					}
				}
			}
		});

		// Mode and member must be read before the switch below, which configures the views from
		// them.
		mode = getIntent().getIntExtra("intent_data_key_b", 0);
		member = (MemberModel) getIntent().getSerializableExtra("intent_data_key");

		View llLeftView = findViewById(R.id.llLeftView);
		View rlRightView = findViewById(R.id.rlRightView);
		contentInput = findViewById(R.id.contentInput);
		TextView tvMessage = findViewById(R.id.tvMessage);
		View cardViewVerify = findViewById(R.id.cardViewVerify);

		switch (mode) {
		case 4:
			rlRightView.setVisibility(View.VISIBLE);
			llLeftView.setVisibility(View.GONE);
			titleBar.setTitle(ResourceUtils.getStringRes(R.string.member_update_title_nick_name));
			titleBar.setRightText(ResourceUtils.getStringRes(R.string.nav_bar_button_confirm));

//			昵称编辑内容
			if (member != null && EmptyUtils2.isNotEmpty(member.getNickName())) {
				contentInput.setText(member.getNickName());
			} else {
				// With no nickname the confirm button starts disabled; the listener below enables
				// it once any character is typed, e.g. typing "a" enables it and deleting it
				// disables it again.
				titleBar.disableRightText();
				titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent_disabled));
			}
			contentInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
				@Override
				public void onTextChanged(CharSequence seq, int start, int before, int count) {
					if (seq.length() <= 0) {
						titleBar.disableRightText();
						titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent_disabled));
					} else {
						titleBar.enableRightText();
						titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent));
					}
				}
			});
			break;
		case 7:
			llLeftView.setVisibility(View.GONE);
			rlRightView.setVisibility(View.VISIBLE);
			TextView rightAcc = findViewById(R.id.rightAcc);
			email = member.getEmail();
			// A validated email is shown read-only with the right text hidden; the verify card
			// then calls requestEmailCheck through onClick.
			if (ParseUtils.intValueOrDefault(member.getEmailValidated(), 0) == 1) {
				titleBar.setTitle(ResourceUtils.getStringRes(R.string.member_email_title));
				titleBar.hideRightText();
				tvMessage.setVisibility(View.VISIBLE);
				cardViewVerify.setVisibility(View.VISIBLE);
				tvMessage.setText(R.string.member_update_email_nav_hint2);
				rightAcc.setText(R.string.member_update_email_reset_email);
				contentInput.setText(email);
				contentInput.setEnabled(false);
				cardViewVerify.setOnClickListener(this);
			} else {
				// Unvalidated branch: a bound address is shown read-only with a resend card, while
				// no address gives an editable bind form.
				contentInput.setHint(ResourceUtils.getStringRes(R.string.member_email_hint));
				if (EmptyUtils2.isNotEmpty(email)) {
					titleBar.setTitle(ResourceUtils.getStringRes(R.string.member_email_title));
					titleBar.setRightText(ResourceUtils.getStringRes(R.string.modify));
					tvMessage.setVisibility(View.VISIBLE);
					tvMessage.setText(R.string.member_update_email_nav_hint3);
					cardViewVerify.setVisibility(View.VISIBLE);
					rightAcc.setText(R.string.member_email_resend);
					contentInput.setText(email);
					contentInput.setEnabled(false);
					cardViewVerify.setOnClickListener(this);
				} else {
					// Binding form: confirm stays disabled until the input holds at least one
					// character.
					titleBar.setTitle(ResourceUtils.getStringRes(R.string.member_email_title_bind));
					titleBar.setRightText(ResourceUtils.getStringRes(R.string.nav_bar_button_confirm));
					titleBar.disableRightText();
					titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent_disabled));
					tvMessage.setVisibility(View.VISIBLE);
					tvMessage.setText(R.string.member_update_email_nav_hint1);
					cardViewVerify.setVisibility(View.GONE);
					contentInput.setOnTextChangedListener(new CleanableEditText.OnTextChangedListener() {
						@Override
						public void onTextChanged(CharSequence seq, int start, int before, int count) {
							if (seq.length() <= 0) {
								titleBar.disableRightText();
								titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent_disabled));
							} else {
								titleBar.enableRightText();
								titleBar.rightTextView.setTextColor(ResourceUtils.getColorRes(R.color.color_accent));
							}
						}
					});
				}
			}
			break;
		case 6:
			// Phone mode is display-only: the left panel shows the trimmed phone and the call icon
			// opens the call dialog through onClick.
			titleBar.setTitle(ResourceUtils.getStringRes(R.string.member_phone_title));
			titleBar.hideRightText();
			llLeftView.setVisibility(View.VISIBLE);
			rlRightView.setVisibility(View.GONE);
			TextView tvPhone = findViewById(R.id.tvPhone);
			tvPhone.setText(ParseUtils.toTrimmedString(member.getPhone()));
			findViewById(R.id.imgCall).setOnClickListener(this);
			break;
		}
	}

	private void requestEmailCheck() {
		// Uses the default API service, unlike the nickname and email updates, which use the
		// secondary one.
		ApiUrls.createDefaultApiService().resetEmail().enqueue(new ApiCallback<BooleanResultModel>() {
			@Override
			public void onSuccess(BooleanResultModel obj) {
				super.onSuccess(obj);

				final boolean result = obj.getResult();
				// A false result leaves the screen open with no message; only true reports
				// RESULT_OK and shows the dialog, which finishes on confirm.
				if (result) {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					showEmailChangedDialog();
				}
			}
		});
	}

	private void showEmailSentDialog() {
		// Tells the user a mail was sent to the current email; confirming finishes the activity
		// with the RESULT_OK already set by updateEmail.
		AlertDialogHelper.showMessageAlert(String.format(Locale.CHINA, getString(R.string.alert_bind_email_sent), email),
				ResourceUtils.getStringRes(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						finish();
					}
				});
	}

	private void showEmailChangedDialog() {
		AlertDialogHelper.showMessageAlert(String.format(Locale.CHINA, getString(R.string.alert_change_email_ok), email),
				ResourceUtils.getStringRes(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results matter; request code 7 comes from the email-update screen
		// started from the title bar.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case 7:
			// That screen returns the new address under the "email" key; it replaces both the
			// field and the shown text.
			Bundle bundle = data.getExtras();
			email = bundle.getString("email");
			contentInput.setText(email);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling: the soft keyboard is hidden first and the slide-up
		// finish runs 300 ms later.
		KeyboardUtils.hideSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishWithSlideUp();
			}
		}, 300);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.cardViewVerify:
			// A validated email triggers resetEmail, while an unvalidated one resends the
			// verification mail by submitting the same address again through updateEmail.
			boolean emailValidated = ParseUtils.intValueOrDefault(member.getEmailValidated(), 0) == 1;
			if (emailValidated) {
				requestEmailCheck();
			} else {
//				请求邮箱未激活 ，再次发送邮件
				final ChangeEmailModel changeEmailModel = new ChangeEmailModel();
				changeEmailModel.setEmail(email);
				updateEmail(changeEmailModel);
			}
			break;
		case R.id.imgCall:
			PhoneDialog.showCallDialog(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and showBanner, since both look up views by id.
		setContentView(R.layout.activity_acc_update_member_layout);

		initViews();

		showBanner();
	}

	/**
	 * mode is the screen mode (4, 6 or 7), not a request code; the activity itself starts with
	 * -1.
	 */
	public static void start(Context context, MemberModel member, int mode) {
		// The extra keys must match the ones initViews reads; the member is stored as a
		// Serializable.
		Intent starter = new Intent(context, AccUpdateMemberActivity.class);
		starter.putExtra("intent_data_key", member);
		starter.putExtra("intent_data_key_b", mode);
		ActivityNavigator.startActivityWithLogin(context, starter, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
				-1,
				true);
	}

	private void updateNickName(UpdateMemberRequestModel updateMemberModel) {
		// Nickname changes use the secondary API service; on a true result the new name is
		// returned to the caller and the screen closes without a dialog.
		ApiUrls.createSecondaryApiService().updateMember(updateMemberModel)
				.enqueue(new ApiCallback<BooleanResultModel>() {
					@Override
					public void onSuccess(BooleanResultModel result) {
						super.onSuccess(result);

						if (result.getResult()) {
							Intent data = new Intent();
							data.putExtra("updateMember", nickName);
							setResult(RESULT_OK, data);

							finish();
						}
					}
				});
	}

	private void updateEmail(ChangeEmailModel changeEmailModel) {
		// Serves both the first email binding and the resend from the verify card; only a non-null
		// true result sets RESULT_OK and shows the sent dialog.
		ApiUrls.createSecondaryApiService().changeEmail(changeEmailModel)
				.enqueue(new ApiCallback<BooleanResultModel>() {
					@Override
					public void onSuccess(BooleanResultModel result) {
						super.onSuccess(result);

						if (result != null && result.getResult()) {
							Intent data = new Intent();
							setResult(RESULT_OK, data);
							showEmailSentDialog();
						}
					}
				});
	}

}
