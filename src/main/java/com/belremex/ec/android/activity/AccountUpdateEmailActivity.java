/*
 * Lets the user enter a new email address and submit it to the account service, then confirm by
 * closing the screen. The save action in the title bar starts grey and unclickable, and a text
 * watcher turns it on only while the field has text. Pressing it copies the field into email,
 * wraps it in a ChangeEmailModel and sends a PUT. Only a successful true result sets RESULT_OK
 * with the address under the "email" extra and shows a dialog naming it. Its OK button finishes
 * the activity. The layout is the one the member-settings screen uses, with its nickname section
 * reused as the email input.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.ChangeEmailModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

/**
 * 個人設定
 * 
 */
public class AccountUpdateEmailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Input for the new address; its text is read only when the save action is pressed.
	 */
	private EditText nickNameEditText;
	private ImageView deleteIcon;
	private View updateNicknameView;
	private View updatePhoneView;
	private TextView emailTextView;
	private View emailBtnView;
	/**
	 * Address last submitted, set in onClick before the request so the success callback and the
	 * dialog use the value that was sent.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_update_member);
		// Drops the window's own background drawable so only the layout's background is drawn.
		getWindow().setBackgroundDrawable(null);
		initViews();
	}

	private void initViews() {
		this.updatePhoneView = this.findViewById(R.id.update_phone);
		this.updateNicknameView = this.findViewById(R.id.update_nickName);
		this.deleteIcon = (ImageView) this.findViewById(R.id.icon_delete);
		deleteIcon.setOnClickListener(this);
		this.nickNameEditText = (EditText) this.findViewById(R.id.et_nickName);
		this.emailTextView = (TextView) this.findViewById(R.id.email_msg);
		this.emailBtnView = this.findViewById(R.id.btn_email);
		// The shared layout holds a phone section and an input section; only the input section is
		// used here.
		updatePhoneView.setVisibility(View.GONE);
		updateNicknameView.setVisibility(View.VISIBLE);
		initBackTitleBar(R.string.account_personal_binding, R.string.save,
				ActivityUtil.AnimationType.LEFT_RIGHT);
		deleteIcon.setVisibility(View.GONE);
		emailTextView.setVisibility(View.VISIBLE);
		emailBtnView.setVisibility(View.GONE);
		emailTextView
				.setText(R.string.account_personal_update_email_msg_add);
		final TextView textRightView = (TextView) this
				.findViewById(R.id.tv_right);
		textRightView.setTextColor(getResources().getColor(
				R.color.text_color_gray));
		// setOnClickListener makes a view clickable, so setClickable(false) must come after it to
		// keep the save action disabled until text is typed.
		textRightView.setOnClickListener(this);
		textRightView.setClickable(false);

		nickNameEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// toString never returns null, so this only tests for non-empty text; typing "a"
				// turns the action green, makes it clickable and shows the clear icon.
				if (s.toString() != null && !(s.toString()).equals("")) {
					textRightView.setTextColor(getResources().getColor(
							R.color.text_color_green));
					textRightView.setClickable(true);
					deleteIcon.setVisibility(View.VISIBLE);
				} else {
					textRightView.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					textRightView.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp is the sequence passed to beforeTextChanged; when its length is zero the
				// action is disabled again and the clear icon hidden.
				if (temp.length() == 0) {
					textRightView.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					textRightView.setClickable(false);
					deleteIcon.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 发请求改邮箱
	 */
	public void requestUpdateEmail(ChangeEmailModel emailModel) {

		// Sends a PUT with the model as body; onSuccess gets the body decoded as a
		// BooleanResultModel, and a null or false result leaves the screen as it is.
		RestHttpClient.put(true, "v0/my_account/email", emailModel,
				BooleanResultModel.class, new RestCallback() {

					@Override
					public void onSuccess(Object data) {
						BooleanResultModel resultData = (BooleanResultModel) data;
						if (resultData != null) {
							if (resultData.getResult()) {
								Intent intent = new Intent();
								// The member-settings screen reads this "email" extra in
								// onActivityResult under request code 7 and puts it in its own
								// field.
								intent.putExtra("email", email);
								setResult(RESULT_OK, intent);
								showSendEmailDialog();
							}
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_delete:
			// Clearing the text fires the watcher, which also greys out the save action.
			nickNameEditText.setText("");
			deleteIcon.setVisibility(View.GONE);
			break;
		case R.id.tv_right:
			email = nickNameEditText.getText().toString();
			ChangeEmailModel emailModel = new ChangeEmailModel();
			emailModel.setEmail(email);
			requestUpdateEmail(emailModel);
		}
	}

	/**
	 * ●开启键盘
	 */
	public void openKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nickNameEditText.requestFocus();
		// Flag 2 is InputMethodManager.SHOW_FORCED.
		imm.showSoftInput(nickNameEditText, 2);
	}

	/** ●关闭键盘输入 */
	public void closeKeyBoard() {
		nickNameEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nickNameEditText.getWindowToken(), 0);
	}

	/**
	 * 显示发送邮件提示框
	 */
	private void showSendEmailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		// The format string is filled with the address that was submitted.
		builder.setMessage(String.format(
				getString(R.string.account_send_email_msg), email));
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Finishing here delivers the RESULT_OK set before the dialog was shown.
						AccountUpdateEmailActivity.this.finish();
					}
				});
		builder.show();
	}

}
