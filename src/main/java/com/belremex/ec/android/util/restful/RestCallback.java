/*
 * Base class for handling the outcome of a request. Subclasses must implement onSuccess, while the
 * other hooks have defaults that show failures as an error Toast through ViewUtil. onSysFailure
 * and onBizFailure both report through onError, so overriding onError changes how both kinds of
 * failure are shown. A 401 status also logs the user out and opens the login screen. A business
 * error coded 200000 starts a system-config check that can lead to an app update.
 */
package com.belremex.ec.android.util.restful;

import android.text.TextUtils;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.LoginActivity;
import com.belremex.ec.android.biz.LoginBiz;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.restful.BizErrorItemModel;
import com.belremex.ec.android.model.restful.BizErrorModel;
import com.belremex.ec.android.model.restful.ErrorModel;
import com.belremex.ec.android.service.AppUpdateReceiver;
import com.belremex.ec.android.service.AppUpdateService;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.List;

/**
 * Rest call back
 * 
 */
public abstract class RestCallback {
    
    /**
     * Receives the result as Object; the subclass casts it to the type it expects, as the callback
     * below does with SystemConfigModel.
     */
    public abstract void onSuccess(Object data);
    
    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onFinish() {
    }

    /**
     * isBiz separates business errors from system ones; the default ignores it and shows nothing
     * for empty or null text.
     */
    public void onError(boolean isBiz, String content) {
        if (!TextUtils.isEmpty(content)) {
            ViewUtil.showToast(content, R.drawable.icon_block_error);
        }
    }

    /**
     * Reported as a non-business error.
     */
    public void unhandledException(String handledException) {
        this.onError(false, handledException);
    }

    public void onSysFailure(int statusCode, ErrorModel restError) {
        // 401 跳入登录界面
        if (statusCode == 401) {
            // Logs out first, then opens LoginActivity from the current activity with an up-down
            // animation.
            LoginBiz.logoutSuccessfully();
            ActivityUtil.redirect(App.getCurrentActivity(), 
                    Config.ACTIVITY_UTIL_TYPE_FIRST, LoginActivity.class, ActivityUtil.AnimationType.UP_DOWN);
        }
        // Still runs for a 401, so restError must not be null.
        this.onError(false, restError.getMessage());
    }

    public void onBizFailure(BizErrorModel bizErrorModel) {
        // Only the first error's message is shown, e.g. two errors give one Toast with the first
        // text; a null or empty list shows nothing.
        List<BizErrorItemModel> errors = bizErrorModel.getErrors();

        if (errors != null && errors.size() > 0) {
            this.onError(true, errors.get(0).getMessage());
        }

        // 强制升级
        if (errors != null) {
            // Every entry is checked, so a list with two entries coded 200000 starts two config
            // checks.
            for (BizErrorItemModel bizErrorItem : errors) {
                // 强制升级
                if ("200000"
                        .equals(NullUtil.trim(bizErrorItem.getCode()))) {
                    // The code is compared after NullUtil.trim, and the match starts a fresh
                    // config request with its own callback.
                    AppUpdateService
                            .checkSystemConfig(new RestCallback() {

                                @Override
                                public void onSuccess(Object data) {
                                    // Caches the fetched config on disk under sys_config_data_key
                                    // before looking at the version.
                                    SystemConfigModel sysConfigData = (SystemConfigModel) data;

                                    // 获取系统信息
                                    DiskStorageUtil.set("sys_config_data_key",
                                            sysConfigData);

                                    // 获取版本信息
                                    AppVersionModel appVersion = sysConfigData
                                            .getAppVersion();
                                    if (appVersion != null) {

                                        // 更新APP
                                        final BaseActivity activity = App
                                                .getCurrentActivity();

                                        // Prompts only when a newer version exists and no update
                                        // is already running, so repeated errors do not start a
                                        // second update.
                                        if (AppUpdateService
                                                .isNewVersionExist(activity,
                                                        appVersion, true) && !AppUpdateService.isUpdating()) {
                                            AppUpdateService
                                                    .checkAppVersionOrUpdate(
                                                            activity,
                                                            appVersion,
                                                            new AppUpdateService.OKListener() {

                                                                @Override
                                                                public void onClickOK() {
                                                                	// After the user confirms, an update receiver is
                                                                	// created for the activity and handed to it to hold.
                                                                	activity.setIsLeakedUpdateReceiver(AppUpdateReceiver
                                                                    .createUpdateReceiver(activity));
                                                                }
                                                            });
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }
}
