/*
 * Shows the about screen: the installed version name, a red-dot indicator driven by cached system
 * config, rows that open web pages, and a manual update check. onCreate builds the views and then
 * wires the listeners. initView calls updateRedDot, which reads the config saved by the last
 * fetch, so the indicator appears before any network call. Tapping the update row runs
 * checkUpdate. It fetches the system config, stores it under the "sys_config_data_key" disk-cache
 * key, and then either offers the update dialog or shows the up-to-date message before rereading
 * the cache through updateRedDot.
 */
package com.belremex.ec.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.service.AppUpdateService;
import com.belremex.ec.android.service.UpdateProgressReceiver;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.DeviceUtils;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

/*
* 关于我们
* */
public class AccBelremexActivity extends BaseActivity {

    // 顶部导航栏
    private TitleBar titleBar;

    /**
     * The request runs asynchronously and only onSuccess is overridden here, so any failure
     * handling comes from ApiCallback itself.
     */
    private void checkUpdate() {
        ApiUrls.createDefaultApiService().getSystemConfig().enqueue(new ApiCallback<SystemConfigModel>() {
            @Override
            public void onSuccess(SystemConfigModel data) {
                super.onSuccess(data);
                // 缓存
                DiskCache.openDefault().putObject("sys_config_data_key", data);
                AppVersionModel avm = data.getAppVersion();
                if (avm != null) {

                    // The dialog appears only when a newer version exists and no download is
                    // running. The user gets the up-to-date message only when no newer version exists.
                    boolean isUpdateAvailable = AppUpdateService.isUpdateAvailable(AccBelremexActivity.this, avm, true);
                    // If an update exists but a download is already running, neither branch runs.
                    // The user gets no dialog and no message, only the red-dot refresh below.
                    if (isUpdateAvailable && !AppUpdateService.isDownloading()) {
                        // The value returned by registering the update progress receiver goes to
                        // setShouldStopService before the dialog opens.
                        setShouldStopService(UpdateProgressReceiver.register());
                        AppUpdateService.showUpdateDialog(AccBelremexActivity.this, avm, null);
                    } else if (!isUpdateAvailable) {
                        showUpdateMessage();
                    }
                } else {
                    // With no version info the user is told the app is current, and the return
                    // skips updateRedDot, so the indicator keeps its previous state.
                    showUpdateMessage();
                    return;
                }
                // 刷新
                updateRedDot();
            }
        });
    }

    private void initListeners() {
        // 关于我们
        findViewById(R.id.about_belremex).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                WebViewActivity.start(AccBelremexActivity.this, ApiUrls.aboutUrl, -1);
            }
        });
        // 提供计划
        findViewById(R.id.supply_planting).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(AccBelremexActivity.this, ApiUrls.farmIndexUrl, -1);
            }
        });
        // 企业文化
        findViewById(R.id.enterprise_culture).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.start(AccBelremexActivity.this, ApiUrls.ctqcUrl, -1);
            }
        });

        // 检查更新
        findViewById(R.id.check_update).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkUpdate();
            }
        });

    }

    private void initView() {

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        // 版本号
        TextView versionTv = (TextView) findViewById(R.id.tvVersion);
        String version = DeviceUtils.getVersionName();
        // version_info gets one argument: the common_version label joined directly to the version
        // name. For example, the label followed by "1.2.0" adds no separator here.
        versionTv.setText(getString(R.string.version_info, getString(R.string.common_version) + version));
        // 更新红点
        updateRedDot();
    }

    private void updateRedDot() {

        // This reads the config cached by checkUpdate. If nothing is cached, or the object is not
        // a SystemConfigModel, the indicator stays as the layout set it.
        Object obj = DiskCache.openDefault().getObject("sys_config_data_key");
        if (obj != null && (obj instanceof SystemConfigModel)) {
            SystemConfigModel scm = (SystemConfigModel) obj;
            boolean isUpdateAvailable = AppUpdateService.isUpdateAvailable(this, scm.getAppVersion(), true);
            if (isUpdateAvailable) {
                findViewById(R.id.version_update).setVisibility(View.GONE);
            } else {
                findViewById(R.id.version_update).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the title bar's back image and the system back button end here and close the screen
        // with the slide-up transition.
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_belremex_activity);
        initView();
        initListeners();
    }

    /**
     * Public and shared by both no-update paths of checkUpdate, so both show the same titled
     * message with a single acknowledge label.
     */
    public void showUpdateMessage() {
        AlertDialogHelper.showTitledMessageAlert(ResourceUtils.getStringRes(R.string.check_update), ResourceUtils.getStringRes(R.string.newest_version), ResourceUtils.getStringRes(R.string.common_know), null);
    }
}
