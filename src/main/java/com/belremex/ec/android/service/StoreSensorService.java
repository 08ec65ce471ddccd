/*
 * Background service that watches for Bluetooth beacons through the Sensoro SDK and posts a
 * notification with store content fetched for each newly seen beacon. On API 18 and above,
 * onStartCommand marks the service alive, registers a receiver for Bluetooth state changes and
 * ACTION_SENSOR_SERVICE, and starts scanning; onDestroy undoes these steps. The SDK reports new
 * beacons to the listener, which posts them to the handler. getRecommendUriForStore limits repeat
 * requests for the same beacon to one every two minutes, then asks the server and turns the reply
 * into a notification. The last model shown is cached, so a broadcast can reshow it silently or
 * clear it.
 */
package com.belremex.ec.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.model.sensor.BlueToothPushDeviceModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.ArrayList;

public class StoreSensorService extends Service {
	public static final String ACTION_SENSOR_SERVICE = "com.belremex.ec.android.service.StoreSensorService.ACTION";
	/**
	 * Static so other components can check it without a reference to the service; it starts true
	 * and is false from onStartCommand until onDestroy.
	 */
	private static boolean isDead = true;

	private SensoroManager sensoroManager;
	private Context context;
	private String TAG = StoreSensorService.class.getSimpleName();
	private Handler handler = new Handler();
	/**
	 * Identity and time of the last beacon that was requested; together they hold back repeats of
	 * the same beacon within LIMIT_TIME_GAP.
	 */
	private volatile long lastSensorHash;
	private volatile long lastRecommendTime = 0;
	/**
	 * 1000 × 60 × 2 = 120000 ms, which is two minutes.
	 */
	private static final long LIMIT_TIME_GAP = 1000 * 60 * 2;
	/**
	 * Model behind the current notification, kept so that changeNotify can rebuild it without
	 * sound.
	 */
	private BlueToothPushDeviceModel cacheModel;

	public static boolean isDead() {
		return isDead;
	}

	public static void setDead(boolean isDead) {
		StoreSensorService.isDead = isDead;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Below API 18 the service stops at once; the scanner is never registered.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.stopSelf();
		} else {
			setDead(false);
			this.registerSensorService();
		}

		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterSensorService();
		setDead(true);
	}

	private void registerSensorService() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(ACTION_SENSOR_SERVICE);
		// The receiver is registered before scanning starts, so a Bluetooth change during startup
		// can still restart or stop the scan.
		this.context.registerReceiver(StoreSensorReceiver, filter);
		startSensoroService();
	}

	public void unregisterSensorService() {
		// Acts only after startSensoroService has assigned the manager; it stops scanning and
		// detaches the listener so no callbacks arrive after destruction.
		if (sensoroManager != null) {
			this.context.unregisterReceiver(StoreSensorReceiver);
			sensoroManager.stopService();
			sensoroManager.setBeaconManagerListener(null);
		}
	}

	public void startSensoroService() {
		try {
			sensoroManager = SensoroManager.getInstance(this.context);
			sensoroManager.setBeaconManagerListener(beaconManagerListener);
			// With Bluetooth off, the manager and listener are set but scanning waits until the
			// receiver sees STATE_ON.
			if (sensoroManager.isBluetoothEnabled()) {
				sensoroManager.setCloudServiceEnable(true);
				Log.e(TAG, "start store sensor service");
				sensoroManager.startService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the hash codes of UUID, major and minor, with a missing major or minor counted as 0.
	 * Integer.hashCode is the value itself, so major 1 and minor 2 give the UUID hash + 3.
	 */
	public long getIdentify(final Beacon beacon) {
		final long uuidHash = NullUtil.parse(beacon.getProximityUUID()).hashCode();
		final long majorHash = beacon.getMajor() == null ? 0 : beacon.getMajor().hashCode();
		final long minorHash = beacon.getMinor() == null ? 0 : beacon.getMinor().hashCode();
		return uuidHash + majorHash + minorHash;
	}

	public static void launchBlueTooth(Context context) {
	}

	/**
	 * The cache is set even when model is null, so a null model clears it and posts nothing.
	 */
	public void notifyNewSensorDiscover(final BlueToothPushDeviceModel model, boolean sound) {
		cacheModel = model;
		if (model != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentText(model.getDesc());
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setContentTitle(context.getString(R.string.app_name));
			builder.setSmallIcon(R.drawable.app_icon);
			// Only fresh discoveries pass sound as true; reshowing a cached model adds no ticker
			// and no sound.
			if (sound) {
				builder.setTicker(model.getTitle());
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
			Intent intent = new Intent();
			intent.putExtra("sensor", true);
			intent.putExtra("url", model.getUrl());
			PendingIntent pendingIntent;
			// When the home activity is not alive, the tap launches TabsHomeActivity in a new
			// task; otherwise it broadcasts to the home page receiver. Both carry the sensor flag
			// and the url.
			if (App.isHomeDead()) {
				intent.setClass(context, TabsHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the
				// extras of the previous pending intent.
				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				intent.setAction("action_home_page_reciever");
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.getNotification();
			// The fixed id 1045 means each notification replaces the last one instead of stacking.
			nm.notify(1045, notification);
		}
	}

	private void changeNotify() {
		// Reposts the cached model without sound; does nothing when the cache is empty.
		notifyNewSensorDiscover(cacheModel, false);
	}

	public void getRecommendUriForStore(final Beacon beacon) {

		final long currentTime = System.currentTimeMillis();
		// Example: the same beacon at 0 ms and at 90000 ms is skipped, since 90000 < 120000; at
		// 130000 ms it is requested again. A different beacon always proceeds.
		final long identify = getIdentify(beacon);
		// 同一个beacon在时间间隔内不重复请求
		if (lastSensorHash == identify && currentTime - lastRecommendTime < LIMIT_TIME_GAP) {
			return;
		}
		// The timestamps are updated before the request is sent, so a request that fails still
		// holds back repeats for two minutes.
		lastRecommendTime = currentTime;
		lastSensorHash = identify;
		final String uuid = beacon.getProximityUUID();
		final Integer major = beacon.getMajor();
		final Integer minor = beacon.getMinor();

		// A null major or minor is formatted by %s as the text "null".
		final String URL = String.format("v0/config/beacons?uuid=%s&major=%s&minor=%s", uuid, major, minor);
		RestHttpClient.get(false, URL, BlueToothPushDeviceModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object object) {
				final BlueToothPushDeviceModel model = (BlueToothPushDeviceModel) object;
				notifyNewSensorDiscover(model, true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}, false);
	}

	private BeaconManagerListener beaconManagerListener = new BeaconManagerListener() {
		@Override
		public void onUpdateBeacon(ArrayList<Beacon> enteredBeacons) {
		}

		@Override
		public void onNewBeacon(final Beacon beacon) {
			Log.v(TAG, "find new beacon");
			// The Handler was created with the service on its main thread, so lookups run there
			// rather than on the SDK's callback thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					getRecommendUriForStore(beacon);
				}
			});
		}

		@Override
		public void onGoneBeacon(Beacon beacon) {
		}
	};
	private BroadcastReceiver StoreSensorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The checks run in order: changeNotify, then cancel, then Bluetooth state. An
			// ACTION_SENSOR_SERVICE broadcast with neither extra does nothing.
			boolean sound = intent.getBooleanExtra("changeNotify", false);
			boolean cancel = intent.getBooleanExtra("cancel", false);
			if (sound) {
				changeNotify();
			} else if (cancel) {
				cacheModel = null;
			} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing state reads as STATE_OFF; any state other than STATE_ON, including
				// turning on or off, stops scanning.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (state == BluetoothAdapter.STATE_ON) {
					startSensoroService();
				} else {
					sensoroManager.stopService();
				}
			}
		}
	};

}
