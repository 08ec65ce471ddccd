/*
 * Downloads and installs a newer APK and drives the prompts around it. Static helpers compare the
 * server's version with the installed one and show an update dialog. After storage and network
 * checks they start this service with url, version and force extras. The service installs a saved
 * APK at once if its recorded version is new enough. Otherwise it downloads through Retrofit,
 * showing progress in a notification and in broadcasts, then saves the file plus a version marker
 * and launches the installer. A static flag blocks overlapping downloads, and a request 2
 * broadcast marks the end of the flow on success, cancel or failure.
 */
package com.belremex.ec.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.api.callback.RetrofitClient;
import com.belremex.ec.android.api.download.DownloadProgressListener;
import com.belremex.ec.android.api.download.DownloadService;
import com.belremex.ec.android.cart.AppIconHelper;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.model.common.SystemConfigModel;
import com.belremex.ec.android.model.common.AppVersionModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FileUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

public class AppUpdateService extends Service {
    public static final String TAG = AppUpdateService.class.getSimpleName();
    /**
     * Static so the dialog helpers can read it without a service instance; set when a download
     * starts and cleared in the call's onFinish, volatile so every thread sees the latest value.
     */
    private static volatile boolean downloading = false;

    /**
     * Message 1 is the one end signal: it broadcasts request 2 and stops the service. Both the
     * saved-APK path and endDownload post it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendDownloadDoneBroadcast(AppUpdateService.this);
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The ignore file holds the version the user chose to skip and the config file holds the
     * version of the APK last saved; both sit beside that APK in the download directory.
     */
    private static File getIgnoreFile() {
        String path = FileUtils.getDownloadDir() + "/.ignore";
        return new File(path);
    }

    private static File getConfigFile() {
        String path = FileUtils.getDownloadDir() + "/.config";
        return new File(path);
    }

    public static File getApkFile() {
        String path = FileUtils.getDownloadDir() + "/belremex.apk";
        return new File(path);
    }

    /**
     * Shorthand that takes the ignore file into account.
     */
    public static boolean isUpdateAvailable(Context context, AppVersionModel model) {
        return isUpdateAvailable(context, model, false);
    }

    /**
     * True only when the server's current version is greater than the installed versionName. For
     * an optional update checked without ignoreConfig, it must also differ from the version stored
     * in the ignore file. If the package lookup throws, the answer is false.
     */
    public static boolean isUpdateAvailable(Context context, AppVersionModel model, boolean ignoreConfig) {
        boolean checkIgnoreFile = !model.getIsUpdateRequired() && !ignoreConfig;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 只在非必须更新时判断忽略文件
            if (checkIgnoreFile) {
                File file = getIgnoreFile();
                String ignoreVersion = null;
                try {
                    // A missing file reads as empty, which never matches, so no version is
                    // skipped.
                    ignoreVersion = file.exists() ? FileUtils.readString(file) : "";
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 用户选择忽略了更新
                if (!EmptyUtils2.isEmpty(ignoreVersion) && compareVersion(model.getCurrentVer(), ignoreVersion) == 0) {
                    return false;
                }
            }
            if (compareVersion(model.getCurrentVer(), packageInfo.versionName) > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compares dot-separated parts as numbers, padding the shorter list with zeros, and returns
     * -1, 0 or 1. For example, "1.2.10" vs "1.2.9" gives 1 at the third part, and "1.2" vs "1.2.0"
     * gives 0. Each part goes through parseIntOrDefault with 0 as the default.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? ParseUtils.parseIntOrDefault(a[i], 0) : 0;
            int y = i < b.length ? ParseUtils.parseIntOrDefault(b[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = "onStartCommand  intent:" + intent;
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String version = intent.getStringExtra("version");
            boolean isForceUpdate = intent.getBooleanExtra("force", false);
            startUpdate(url, version, isForceUpdate);
        }
        // START_REDELIVER_INTENT makes the system restart the service with the same intent if its
        // process is killed before stopSelf, so the url, version and force extras are kept.
        return START_REDELIVER_INTENT;
    }

    /**
     * Skips the download when the saved APK is already at least the requested version. The done
     * message is posted right away, so the service stops after launching the installer.
     */
    private void startUpdate(String downloadUrl, String version, boolean isForceUpdate) {
        if (isApkReady(version)) {
            AppUtils.installApp(getApkFile());
            handler.sendEmptyMessage(1);
        } else {
            downloadApk(downloadUrl, version, isForceUpdate);
        }
    }

    /**
     * Ready means the APK exists and the requested version is not newer than the one in the config
     * file. For example, config "2.1.0" with a request for "2.0.5" compares to -1, so the result
     * is true. A read error leaves the result false.
     */
    private boolean isApkReady(String version) {
        File file = getApkFile();
        if (!file.exists()) {
            return false;
        }

        try {
            File configFile = getConfigFile();
            if (compareVersion(version, FileUtils.readString(configFile)) <= 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /** Takes the download's notification away and lets the done message stop the service. */
    private void endDownload() {
        UpdateNotification.getInstance(this).cancelNotification();
        handler.sendEmptyMessage(1);
    }

    private void downloadApk(String downloadUrl, String version, boolean isForceUpdate) {
        // Returns silently while another download runs; the flag is static, so it holds across
        // service starts within one process.
        if (downloading) {
            return;
        }
        downloading = true;
        DownloadProgressListener progressListener = new DownloadProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean isDone) {
                // Completion only removes the notification and stops the service; saving and
                // installing happen separately in onSuccess.
                if (isDone) {
                    endDownload();
                } else {
                    // Rounded percentage; for example, 512 of 2048 bytes gives 25.
                    int progress = Math.round(currentBytes * 100.0F / totalBytes);
                    // The first call creates the notification singleton, which shows the
                    // notification at once.
                    UpdateNotification.getInstance(AppUpdateService.this).updateProgress(progress);
                    sendProgressBroadcast(progress, isForceUpdate);
                }
            }
        };
        Retrofit retrofit = RetrofitClient.getDownloadClient(progressListener);
        DownloadService downloadService = retrofit.create(DownloadService.class);
        Call<ResponseBody> call = downloadService.getFile(downloadUrl);
        call.enqueue(new ApiCallback<ResponseBody>() {
            // Shows the message on the app context, then ends the download the same way completion
            // does: notification cancelled and service stopped.
            @Override
            public void showToast(String msg) {
                String tag = TAG;
                Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                endDownload();
            }

            @Override
            public void onSuccess(ResponseBody body) {
                // Copies the body stream to disk and launches the installer.
                saveAndInstall(body.byteStream(), version);
            }

            @Override
            public void onFinish() {
                // Clears the flag so a later request can download again.
                downloading = false;
            }
        });
    }

    /**
     * Both broadcasts use one action and the request extra tells them apart: 1 carries the percent
     * and force flag, 2 marks the end of the flow.
     */
    private void sendProgressBroadcast(int progress, boolean isForceUpdate) {
        Intent intent = new Intent("app.update.service.download.progress");
        intent.putExtra("request", 1);
        intent.putExtra("progress", progress);
        intent.putExtra("force", isForceUpdate);
        sendBroadcast(intent);
    }

    private static void sendDownloadDoneBroadcast(Context context) {
        Intent intent = new Intent("app.update.service.download.progress");
        intent.putExtra("request", 2);
        context.sendBroadcast(intent);
    }

    /**
     * Writes the APK first and the version marker only after the APK bytes are flushed, then
     * launches the installer. Existing files are deleted and recreated first. On IOException the
     * download is ended. The finally block closes the input and both outputs, each close guarded
     * on its own so one failure does not skip the others.
     */
    private void saveAndInstall(InputStream inputStream, String version) {
        InputStream input = inputStream;
        //声明文件输出流对象

        OutputStream output = null;
        OutputStream configOutput = null;
        File outputFile;
        try {
            outputFile = getApkFile();
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            output = new FileOutputStream(outputFile);
            // Copies in 4 KiB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int readBytes;
            while ((readBytes = input.read(buffer)) != -1) {
                output.write(buffer, 0, readBytes);
            }
            output.flush();

            File configFile = getConfigFile();
            if (configFile.exists()) {
                configFile.delete();
            }
            configFile.createNewFile();
            configOutput = new FileOutputStream(configFile);
            // isApkReady later compares this string against a requested version.
            configOutput.write(version.getBytes("UTF-8"));
            configOutput.flush();

            AppUtils.installApp(outputFile);
        } catch (IOException e) {
            e.printStackTrace();
            endDownload();
        } finally {
            //关闭输入流、输出流
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (configOutput != null) {
                try {
                    configOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One notification per process. It is created lazily by the first getInstance call with that
     * call's context, reused by later calls, and shows a custom progress layout.
     */
    private static class UpdateNotification {
        static UpdateNotification instance;
        Notification notification;
        int notificationId;
        Context context;
        NotificationManager notificationManager;

        UpdateNotification(Context context) {
            // Random id from 0 to 99.
            notificationId = (int) (Math.random() * 100);
            this.context = context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            showNotification();
        }

        public void updateProgress(int progress) {
            // Sets the percent text and the 0-100 bar, then posts again under the same id so the
            // shown notification is updated in place.
            notification.contentView.setTextViewText(R.id.tv_title, progress + "%");
            notification.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
            notificationManager.notify(notificationId, notification);
            // At 100 the notification is removed before the done callback arrives.
            if (progress == 100) {
                cancelNotification();
            }
        }

        public void showNotification() {
            // From Android O a notification needs a channel; this channel id must match the one
            // given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.belremex.ec.android", ResourceUtils.getStringRes(com.gyf.barlibrary.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder defaultBuilder = new NotificationCompat.Builder(context, "com.belremex.ec.android")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setTicker(ResourceUtils.getStringRes(R.string.notification_download_update));
            notification = defaultBuilder.build();
            // FLAG_NO_CLEAR keeps the user from clearing the notification while the download runs.
            notification.flags = Notification.FLAG_NO_CLEAR;
            // The content view is set directly on the built Notification, so updateProgress can
            // edit these RemoteViews.
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_progress);
            notification.contentView.setImageViewResource(R.id.iv_icon, AppIconHelper.getAppIconResId());
            notificationManager.notify(notificationId, notification);
        }

        public void cancelNotification() {
            notificationManager.cancel(notificationId);
        }

        /**
         * synchronized so that concurrent first calls build only one instance.
         */
        public static synchronized UpdateNotification getInstance(Context context) {
            if (instance == null) {
                instance = new UpdateNotification(context);
            }
            return instance;
        }
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Told when the user confirms the update, before the storage and network checks and the
     * download begin.
     */
    public interface UpdateCallback {
        void onConfirm();
    }

    /**
     * 显示更新弹框
     *
     * @param model    更新项信息
     * @param callback 点击事件回调
     */
    public static void showUpdateDialog(BaseActivity activity, AppVersionModel model, UpdateCallback callback) {
        // No dialog appears while a download runs or when the model has no download URL.
        if (isDownloading()) {
            return;
        }
        if (EmptyUtils2.isEmpty(model.getDownloadUrl())) {
            return;
        }
        showUpdatePrompt(activity, model.getIsUpdateRequired(), model.getCurrentVer(), model.getDownloadUrl(), model.getChangeLog(), callback);
    }

    /**
     * Chooses among three dialogs. A required update offers only the update button and passes
     * false as the first argument. On MainActivity, cancel and ignore are offered too. Elsewhere
     * only cancel is added, so a version can be ignored only from the main screen.
     */
    private static void showUpdatePrompt(BaseActivity activity, boolean isForceUpdate, String version, String downloadUrl, String changeLog, UpdateCallback callback) {
        String title = ResourceUtils.getFormattedString(R.string.label_found_new_version, version);
        String positiveText = ResourceUtils.getStringRes(R.string.update_now);
        String negativeText = ResourceUtils.getStringRes(R.string.cancel);
        String neutralText = ResourceUtils.getStringRes(R.string.ignore_this_version);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
                startUpdateWithPrompt(activity, downloadUrl, version, isForceUpdate);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel is reported as the end of the flow through the request 2 broadcast.
                sendDownloadDoneBroadcast(activity);
            }
        };
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing the version here makes isUpdateAvailable return false for it later, for
                // optional updates.
                FileUtils.writeString(getIgnoreFile().getAbsolutePath(), version);
            }
        };
        // 必更且没有忽略
        if (isForceUpdate) {
            AlertDialogHelper.showAlertDialog(false, title, changeLog, positiveText, positiveListener, null, null, null, null);
        }
        // 主页环境
        else if (activity instanceof MainActivity) {
            AlertDialogHelper.showAlertDialog(true, title, changeLog, positiveText, positiveListener, negativeText, negativeListener, neutralText, neutralListener);
        }
        // 非主页环境，不可以忽略
        else {
            AlertDialogHelper.showAlertDialog(true, title, changeLog, positiveText, positiveListener, negativeText, negativeListener, null, null);
        }
    }

    /**
     * Checks in order: storage first, then any network. Wi-Fi starts the download at once, while
     * mobile data first asks for confirmation. A storage or network failure warns the user and
     * sends the done broadcast.
     */
    private static void startUpdateWithPrompt(BaseActivity activity, String downloadUrl, String version, boolean isForceUpdate) {
        // 1、检查手机存储空间
        if (!FileUtils.isStorageAvailable()) {
            ToastHelper.showWarning(activity.getString(R.string.storage_not_available));
            sendDownloadDoneBroadcast(activity);
            return;
        }
        // 2、检查网络状况、流量更新提示
        if (KeyboardUtils2.isNetworkAvailable(activity)) {
            //3、wifi网络直接下载更新
            if (KeyboardUtils2.isWifiConnected(activity)) {
                startDownloadService(activity, downloadUrl, version, isForceUpdate);
            }
            //4、流量下网络更新，提示
            else if (KeyboardUtils2.isMobileConnected(activity)) {
                AlertDialogHelper.showAlertDialog(
                        false,
                        ResourceUtils.getStringRes(R.string.prompt),
                        ResourceUtils.getStringRes(R.string.mobile_net_download_prompt),
                        ResourceUtils.getStringRes(R.string.mobile_net_download_confirm),
                        (dialog, which) -> startDownloadService(activity, downloadUrl, version, isForceUpdate),
                        ResourceUtils.getStringRes(R.string.cancel),
                        (dialog, which) -> {
                            // Declining mobile data for a required update closes the calling
                            // activity.
                            if (isForceUpdate) {
                                activity.finish();
                            }
                            AppUpdateService.sendDownloadDoneBroadcast(activity);
                        },
                        null, null);
            }
        } else {
            showToast(activity);
            sendDownloadDoneBroadcast(activity);
        }
    }

    private static void showToast(Context context) {
        Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动下载服务
     */
    private static void startDownloadService(Context context, String downloadUrl, String version, boolean isMustUpdate) {
        // These extra keys must match the ones read in onStartCommand.
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("version", version);
        intent.putExtra("force", isMustUpdate);
        context.startService(intent);
    }

    /**
     * Callback of the older screens: the user chose to update.
     */
    public interface OKListener {
        void onClickOK();
    }

    /**
     * Callback of the older screens: the update is about to start.
     */
    public interface UpdateStartListener {
        void onUpdateStart();
    }

    /**
     * Older entry points, kept as plain delegates to the current checks.
     */
    public static boolean isUpdating() {
        return isDownloading();
    }

    public static boolean isNewVersionExist(Context context, AppVersionModel model) {
        return isUpdateAvailable(context, model);
    }

    public static boolean isNewVersionExist(Context context, AppVersionModel model, boolean ignoreConfig) {
        return isUpdateAvailable(context, model, ignoreConfig);
    }

    public static boolean hasNewVersion(Context context, AppVersionModel model) {
        return isUpdateAvailable(context, model);
    }

    /**
     * Same as {@link #showUpdateDialog}, reporting the confirm to an {@link OKListener}.
     */
    public static void checkAppVersionOrUpdate(BaseActivity activity, AppVersionModel model, final OKListener listener) {
        // A null listener becomes a null callback, which the positive button skips.
        showUpdateDialog(activity, model, listener == null ? null : new UpdateCallback() {
            @Override
            public void onConfirm() {
                listener.onClickOK();
            }
        });
    }

    /**
     * Same as {@link #showUpdateDialog}, reporting the confirm to an {@link UpdateStartListener}.
     */
    public static void promptUpdate(BaseActivity activity, AppVersionModel model, final UpdateStartListener listener) {
        showUpdateDialog(activity, model, listener == null ? null : new UpdateCallback() {
            @Override
            public void onConfirm() {
                listener.onUpdateStart();
            }
        });
    }

    /**
     * 获取系统配置 (old REST client); the callback receives a SystemConfigModel.
     */
    public static void checkSystemConfig(RestCallback callback) {
        // Delegates to the older REST client, passing SystemConfigModel as the type the callback
        // receives.
        RestHttpClient.get(false, UrlConst.SYS_CONFIG_V0, SystemConfigModel.class, callback);
    }
}
