/*
 * Shows the about screen, with three rows and a label for the installed version. One row opens an
 * introduction web page, one opens a popup for calling customer service, and one runs a manual
 * update check. initViews wires every row to onClick, which branches on the view id. The update
 * check fetches the system config and stores it on disk. It then either shows a no-new-version
 * dialog or registers an update receiver before starting the update flow.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.service.AppUpdateReceiver;
import com.belremex.ec.android.service.AppUpdateService;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.CommonPopuoWindow;

public class AccountBelremexActivity extends BaseActivity implements View.OnClickListener {

	private View	belremexIntroductionView;
	private View	belremexUpdateView;
	private View	belremexCustomerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_belremex);
		this.getWindow().setBackgroundDrawable(null);
		initViews();
	}

	private void initViews() {
		initTitleToolBar(R.string.account_about_belremex);
		this.findViewById(R.id.layout_back).setOnClickListener(this);
		belremexIntroductionView = this.findViewById(R.id.list_belremex_introduction);
		belremexUpdateView = this.findViewById(R.id.list_belremex_update);
		belremexCustomerView = this.findViewById(R.id.list_belremex_customer);
		((TextView) belremexIntroductionView.findViewById(R.id.tv_item)).setText(R.string.account_belremex_introduction);
		((TextView) belremexUpdateView.findViewById(R.id.tv_item)).setText(R.string.account_belremex_update);

		((TextView) belremexCustomerView.findViewById(R.id.tv_item)).setText(R.string.account_belremex_customer);
		((TextView) belremexCustomerView.findViewById(R.id.tv_item_description))
				.setText(R.string.account_personal_service_phone);
		// The label is the release prefix joined to versionName, placed into the version-number
		// format string. If the package lookup fails, the label keeps whatever text the layout
		// gave it.
		TextView belremexNumber = (TextView) this.findViewById(R.id.belremex_number);
		try {
			PackageInfo p = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String pv = p.versionName;
			pv = this.getString(R.string.release) + pv;
			belremexNumber.setText(this.getString(R.string.account_belremex_version_number, pv));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		belremexIntroductionView.setOnClickListener(this);
		belremexCustomerView.setOnClickListener(this);
		belremexUpdateView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_belremex_introduction:
				// The introduction is a web page opened in WebViewActivity, not a native screen,
				// with a left-right transition.
				ActivityUtil.redirect(this, "http://shop.example/phone/forward/about", WebViewActivity.class,
						ActivityUtil.AnimationType.LEFT_RIGHT);
				break;
			case R.id.list_belremex_customer:
				new CommonPopuoWindow(this, R.layout.popupwindow_call_customer, Gravity.BOTTOM,
						R.style.popwindow_up_down_anim_style, null) {

					@Override
					public void convert(final CommonPopuoWindow commonPopuoWindow, Object object) {
						commonPopuoWindow.getView(R.id.tv_call_customer).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer. The number comes from a string resource and gets the
								// tel: scheme prefix.
								String call = getResources().getString(R.string.account_personal_service_phone_b);
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
								startActivity(intent);
								commonPopuoWindow.hidePopuoWindow();
							}
						});
						commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								commonPopuoWindow.hidePopuoWindow();
							}
						});
					}
				};
				break;
			case R.id.list_belremex_update:
				checkAppUpdate();
				break;
			case R.id.layout_back:
				goBackR();
				break;

			default:
				break;
		}
	}

	/**
	 * Asks the server for the system config on every tap and saves the response on disk under
	 * sys_config_data_key before reading its app version from it.
	 */
	public void checkAppUpdate() {
		RestHttpClient.get(false, "v0/config/sys", SystemConfigModel.class, new RestCallback() {
			public void onSuccess(Object data) {
				SystemConfigModel sysConfigData = (SystemConfigModel) data;
				DiskStorageUtil.set("sys_config_data_key", sysConfigData);
				AppVersionModel model = sysConfigData.getAppVersion();
				
				if(model == null) {
					notifyNoNewVersion();
				} else if(!AppUpdateService.isNewVersionExist(AccountBelremexActivity.this, model, true) || AppUpdateService.isUpdating()) {      
					notifyNoNewVersion();
				} else {
					// The receiver is created and passed to setIsLeakedUpdateReceiver before
					// checkAppVersionOrUpdate runs, so it exists before the update flow begins.
					setIsLeakedUpdateReceiver(AppUpdateReceiver.createUpdateReceiver(AccountBelremexActivity.this));
					AppUpdateService.checkAppVersionOrUpdate(AccountBelremexActivity.this, model, null);
				} 
			};

			// Shared by both no-update branches. The button has a null listener, so tapping it
			// only closes the dialog.
			public void notifyNoNewVersion() {
				AlertDialog.Builder buider = new AlertDialog.Builder(AccountBelremexActivity.this,
						android.app.AlertDialog.THEME_HOLO_LIGHT);
				buider.setTitle(R.string.update_app_no_new_version_title);
				buider.setMessage(R.string.update_app_no_new_version).setPositiveButton(R.string.i_know, null);
				buider.create().show();
			}

		}, false);
	}

}
