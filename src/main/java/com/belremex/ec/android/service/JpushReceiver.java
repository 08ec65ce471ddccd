/*
 * Handles JPush broadcasts. Registration IDs go to PushRegistration, and opened notifications,
 * received notifications and custom messages each go to their own handler. Opening a notification
 * reads the "link" extra and navigates to it. A custom message becomes an in-app tip while the app
 * is active, and otherwise a system notification whose tap sends the opened action back as a
 * broadcast. The "sound" extra, checked through shouldPlaySound, decides whether a sound plays.
 * The static pool, sample id and loaded flag are shared by every receiver instance, so the sample
 * is loaded once per process.
 */
package com.belremex.ec.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.ConsultHelper;
import com.belremex.ec.android.cart.PushRegistration;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.dialog.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的消息接收器，
 * 自定义消息(通知)中使用"extras"字段填充JSON参数，目前支持的字段：
 * {
 * "link" : "" // 打开APP后，页面跳转的位置
 * "sound" : "1" // 是否播放提示声音
 * }
 */
public class JpushReceiver extends BroadcastReceiver {

  /**
   * 上次播放通知声音的时间
   */
  private long lastSoundTime = 0;

  /**
   * Created on the first playSound call and reused afterwards; sharedSoundId and soundLoaded
   * describe the sample loaded into it.
   */
  private static SoundPool sharedSoundPool;

  private static int sharedSoundId;

  /**
   * Set only by the load-complete listener, and until then playSound stays silent on later calls.
   */
  private static boolean soundLoaded;

  @Override
  public void onReceive(final Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle == null) {
      return;
    }
    // Handled before the mode check below, so a new registration ID is still reported when the
    // other push events are ignored.
    if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
      String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
      PushRegistration.registerPushIfChanged(registrationId);
    }

    // While RushStoreHelper.getStoreIdForMode() returns anything but 0, opened, received and
    // custom-message events are all dropped.
    if (RushStoreHelper.getStoreIdForMode() != 0) {
      return;
    }

    if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      // 点击推送消息通知
      this.handleOpened(context, bundle);
    } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
      // 收到消息通知
      this.handleReceived(context, bundle);
    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
      // 收到自定义消息
      this.handleMessage(context, bundle);
    }
  }

  private void handleOpened(Context context, Bundle bundle) {
    try {
      // A missing or malformed extras string throws here; the catch prints it and no page is
      // opened.
      JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
      this.openLink(context, extrasJson);
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }

  private void handleMessage(final Context context, Bundle bundle) {
    if (App.getInstance().isActive()) {
      context.sendBroadcast(new Intent("action_red_refresh"));
      // 在App运行时将自定义消息当提示展示，否则当通知展示
      String message = bundle.getString("cn.jpush.android.MESSAGE");
      // Choosing the tip's action calls ConsultHelper.openConsult with the source text "推送".
      TipDialog.showTip(message, new TipDialog.TipActionCallback() {
        @Override
        public void onAction() {
          ConsultHelper.openConsult(context, "推送");
        }
      });
    } else {
      this.showNotification(context, bundle);
    }
  }

  private void handleReceived(Context context, Bundle bundle) {
    // 收到推送消息后，如果需要，播放提示声音
    if (this.shouldPlaySound(bundle)) {
      this.playSound(context);
    }
  }

  private void showNotification(Context context, Bundle bundle) {
    String title = bundle.getString("cn.jpush.android.TITLE");
    if (TextUtils.isEmpty(title)) {
      title = ResourceUtils.getStringRes(R.string.app_name);
    }
    String message = bundle.getString("cn.jpush.android.MESSAGE");
    NotificationManager manager = (NotificationManager)
        context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
          "com.belremex.ec.android",
          ResourceUtils.getStringRes(R.string.app_name),
          NotificationManager.IMPORTANCE_DEFAULT);
      channel.enableLights(true);
      channel.setLightColor(Color.RED);
      channel.setShowBadge(true);
      manager.createNotificationChannel(channel);
    }

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, "com.belremex.ec.android");
    builder.setAutoCancel(true);
    builder.setSmallIcon(context.getApplicationInfo().icon);
    builder.setContentTitle(title);
    builder.setContentText(message);
    builder.setTicker(message);
    builder.setWhen(0L);
    builder.setShowWhen(true);

    // Tapping sends a broadcast with the opened action and the whole original bundle, so
    // handleOpened can read the same "link" extra when this receiver gets it.
    Intent openIntent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
    openIntent.putExtras(bundle);
    // Each notification uses its own request code, so its pending intent keeps its own extras.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
        (int) System.currentTimeMillis(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setContentIntent(pendingIntent);

    Notification notification = builder.build();
    // Uses the same throttle and "sound" rule as handleReceived, and this call also moves
    // lastSoundTime forward.
    if (this.shouldPlaySound(bundle)) {
      notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound);
      notification.vibrate = new long[]{0, 300, 500, 700};
    }

    // The id comes from the current time in milliseconds, so notifications normally stack instead
    // of replacing each other.
    manager.notify((int) System.currentTimeMillis(), notification);
  }

  /**
   * 打开指定页面
   *
   * @throws Exception
   */
  private void openLink(Context context, JSONObject extras) throws Exception {
    // optString gives an empty string when "link" is absent, and that empty value is still passed
    // to openUrl.
    String link = extras.optString("link");
    ActivityNavigator.openUrl(context, link);
  }

  /**
   * 是否需要播放通知声音
   *
   * @return true=播放, false=不播放
   */
  private boolean shouldPlaySound(Bundle bundle) {
    long now = System.currentTimeMillis();
    // A gap of under 5 milliseconds since the previous check returns false before the extras are
    // read.
    if ((now - this.lastSoundTime) < 5) {
      // 时间间隔太短的，不再播放
      return false;
    }
    // The time is stored on every check that passes the gap test, whether or not a sound is then
    // allowed.
    this.lastSoundTime = System.currentTimeMillis();
    JSONObject extrasJson = null;
    String extras = bundle.getString("cn.jpush.android.EXTRA");
    if (extras != null) {
      try {
        extrasJson = new JSONObject(extras);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (extrasJson == null) {
      return false;
    }
    String sound = extrasJson.optString("sound");
    // Only the exact string "1" enables sound: {"sound":"1"} gives true, while "0", "true" or a
    // missing key gives false.
    return !TextUtils.isEmpty(sound) && ("1".equals(sound));
  }

  private void playSound(Context context) {
    // One pool is kept for the process and the sample is loaded once, then reused.
    if (sharedSoundPool != null) {
      if (soundLoaded) {
        sharedSoundPool.play(sharedSoundId, 2, 2, 1, 0, 1f);
      }
      return;
    }
    int streamType = AudioManager.STREAM_MUSIC;
    int maxStream = 10;
    // Allows at most 10 streams to play at once on the music stream.
    final SoundPool soundPool = new SoundPool(maxStream, streamType, 5);
    sharedSoundPool = soundPool;
    final int soundId = soundPool.load(context, R.raw.push_sound, 1);
    sharedSoundId = soundId;
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool loadedPool, int sampleId, int status) {
        // The first sound plays from this listener, as soon as loading finishes.
        soundLoaded = true;
        loadedPool.play(soundId, 2, 2, 1, 0, 1f);
      }
    });
  }
}
