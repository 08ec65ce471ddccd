/*
 * Wraps the TBMPlayer engine using two threads. The public control methods only post numbered
 * messages to controlHandler on a private media thread. That thread then calls the matching
 * Internal method in queue order. uiHandler, a PlayerEventHandler on the main looper, turns event
 * messages into listener callbacks, error reports and statistics. The engine is created on the
 * first handled prepare from the stored surface, URL and native-log flag. A recorded error code
 * makes later control steps stop short of the engine.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.stat.BufferEndStat;
import com.aliyun.vodplayer.stat.BufferStartStat;
import com.aliyun.vodplayer.stat.BufferingEndStat;
import com.aliyun.vodplayer.stat.BufferingStat;
import com.aliyun.vodplayer.stat.ErrorStat;
import com.aliyun.vodplayer.stat.FirstFrameStat;
import com.aliyun.vodplayer.stat.PlaybackStat;
import com.aliyun.vodplayer.stat.SeekStat;
import com.aliyun.vodplayer.stat.StopStat;
import com.aliyun.vodplayer.stat.UrlTracker;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

public class Player {

	/**
	 * Fired by PlayerEventHandler for a group-2 message whose arg1 is 16; it carries no data.
	 */
	public interface StateCallback{
		public void onEvent();
	};
	final static String tag = "";

	// Application context.
	private Context context = null;
	/**
	 * Backs getSpeed and setSpeed; destroyInternal sets it to null once an engine has existed.
	 */
	private SpeedMeter speedMeter = null;

	// Message queue manager.
	private HandlerThread mediaThread = null;
	/**
	 * Bound to mediaThread's looper, so engine commands run on that one thread, one message at a
	 * time, in posting order.
	 */
	private Handler controlHandler = null;
	/**
	 * Started by play and resume, stopped by pause and stop, and set to null in destroyInternal.
	 */
	private ProgressReporter progressReporter = null;

	// Player engine.
	TBMPlayer mediaPlayer = null;
	/**
	 * Passed unchanged as the third argument of mediaPlayer.prepare.
	 */
	private int playerMode = 1;
	/**
	 * Read by prepareInternal and recorded in UrlTracker on play and resume; changing it does not
	 * prepare again.
	 */
	private String sourceUrl = null;
	/**
	 * Kept so an engine created later by initMediaPlayer starts with the latest surface.
	 */
	private Surface surface = null;
	
	/**
	 * The listeners are package-private so PlayerEventHandler can call them directly. Every call
	 * site checks for null, and destroyInternal clears them all.
	 */
	IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeChangedListener =	null;
	IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;
	IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener = null;
	IAliyunVodPlayer.OnCompletionListener completionListener = null;
	IAliyunVodPlayer.OnPreparedListener preparedListener = null;
	private IAliyunVodPlayer.OnErrorListener errorListener = null;
	IAliyunVodPlayer.OnInfoListener infoListener = null;
	StateCallback stateCallback = null;

	// Message handling.
	private int lastErrorCode = 0;
	/**
	 * Bound to the main looper, so listener calls and the 100 progress poll run on the UI thread.
	 * It becomes null after destroy, which the schedule and cancel helpers check for.
	 */
	Handler uiHandler = new PlayerEventHandler(this,Looper.getMainLooper());
	/**
	 * Remembered so that initMediaPlayer can apply it to an engine created after enable or disable
	 * was called.
	 */
	private boolean nativeLogEnabled = false;

	private IPlayingHandler playingHandler;

	/**
	 * Starts the media thread and builds the helpers; no engine exists until a prepare message is
	 * handled.
	 */
	public Player(Context context) {
		this.context = context;
		createSpeedMeter(context);
		initMediaThread();
		createProgressReporter();
	}

	/**
	 * Handles message 1 on the media thread. It creates the engine on first use and prepares
	 * sourceUrl. The prepare result is only logged and changes no state.
	 */
	final void prepareInternal() {
		// Runs before the error check, so the prepare is tracked even when it is skipped.
		UrlTracker.onPrepare();
		// 状态检查
		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			initMediaPlayer();
		}

		VcPlayerLog.d(tag, "innerPrepare");

		int prepareResult = mediaPlayer.prepare(sourceUrl, 0, playerMode);
		VcPlayerLog.d(tag, " prepareResult  = " + prepareResult);
	}

	private void createProgressReporter() {
		progressReporter = new PlayerProgressReporter(this,context);
	}

	/**
	 * Binds a PlayerPlayingHandler to this player and applies the stored native-log flag, which
	 * may have been set before any engine existed.
	 */
	private void initMediaPlayer() {
		VcPlayerLog.d(tag, "initTBMPlayer surface = " + surface);
		playingHandler = new PlayerPlayingHandler(this);
		mediaPlayer = new TBMPlayer(surface,playingHandler);
		if (nativeLogEnabled) {
			mediaPlayer.enableNativeLog();
		} else {
			mediaPlayer.disableNativeLog();
		}
	}

	/**
	 * getLooper waits until the new thread's looper exists, so controlHandler is usable as soon as
	 * the constructor returns.
	 */
	private void initMediaThread() {

		mediaThread = new HandlerThread("media_thread");
		mediaThread.setName("media_control_1");
		mediaThread.start();
		// 和UI线程异步处理消息
		controlHandler = new PlayerControlHandler(this,mediaThread.getLooper());
	}

	/**
	 * Removes any pending 100 message, then posts a new one one second later. PlayerEventHandler
	 * calls this again after each poll, which gives a 1000 ms loop until a cancel or destroy.
	 */
	final void scheduleProgressUpdate() {
			cancelProgressUpdate();
			if (uiHandler != null) {
				uiHandler.sendEmptyMessageDelayed(100, 1000);
			}
	}

	private void cancelProgressUpdate() {
		if (uiHandler != null) {
			uiHandler.removeMessages(100);
		}
	}

	/**
	 * Handles message 5. Listeners are cleared first, so events arriving during teardown find
	 * nothing to call. With no engine it stops there; otherwise it detaches the surface, stops and
	 * releases the engine, ends progress work and drops the handlers.
	 */
	final void destroyInternal() {
		videoSizeChangedListener =	null;
		bufferingUpdateListener = null;
		seekCompleteListener = null;
		completionListener = null;
		preparedListener = null;
		errorListener = null;
		infoListener = null;
		stateCallback = null;

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.w(tag,"innerDestroy start");
		mediaPlayer.releaseVideoSurface();
		// stopInternal also cancels the poll and stops the reporter; only its engine stop call is
		// skipped if an error is recorded.
		stopInternal();
		mediaPlayer.release();

		cancelProgressUpdate();
		if (progressReporter != null) {
			progressReporter.stop();
		}
		progressReporter = null;

		speedMeter = null;
		uiHandler = null;
		playingHandler = null;
		controlHandler = null;
		mediaPlayer = null;

		VcPlayerLog.w(tag,"innerDestroy end");

	}

	/**
	 * Polling, the reporter and the tracked URL are cleared before the error check, so they stop
	 * even in an error state.
	 */
	final void stopInternal() {

		cancelProgressUpdate();
		progressReporter.stop();
		UrlTracker.setPlayingUrl(null);
		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "innerStop");

		mediaPlayer.stop();
	}

	/**
	 * Progress work stops before the error check, just as in stopInternal.
	 */
	final void pauseInternal() {

		cancelProgressUpdate();
		progressReporter.stop();

		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "innerPause");

		mediaPlayer.pause(30000);
	}

	/**
	 * Handles message 2. The URL and progress work start before the error and engine checks, so
	 * they run even if nothing plays. A paused engine is resumed; any other state is started.
	 */
	final void playInternal() {

		UrlTracker.setPlayingUrl(sourceUrl);

		scheduleProgressUpdate();
		progressReporter.start();


		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "innerPlay");

		if (mediaPlayer.paused()) {
			mediaPlayer.resume();
		} else {
			mediaPlayer.start();
		}

	}

	/**
	 * Handles message 9; same as playInternal, except that it always calls resume.
	 */
	final void resumeInternal() {

		UrlTracker.setPlayingUrl(sourceUrl);

		scheduleProgressUpdate();
		progressReporter.start();

		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "innerResume");
		mediaPlayer.resume();
	}

	/**
	 * Only notifyError calls this, and no method here clears the code. After a nonzero code,
	 * prepare, play, pause, resume, stop and seek all return before touching the engine.
	 */
	private void setErrorCode(int errorCode) {
		this.lastErrorCode = errorCode;
	}

	private int getErrorCode() {
		return lastErrorCode;
	}


	/**
	 * Like the other control methods, this only queues a message, so it returns before the engine
	 * acts.
	 */
	public void play() {
		Message msg = controlHandler.obtainMessage(2);
		controlHandler.sendMessage(msg);
	}

	public void stop() {
		Message msg = controlHandler.obtainMessage(3);
		controlHandler.sendMessage(msg);
	}

	/**
	 * Message 5 also quits the control looper, so messages posted afterwards are never handled.
	 */
	public void release() {
		Message msg = controlHandler.obtainMessage(5);
		controlHandler.sendMessage(msg);
	}

	public float getSpeed() {
		return speedMeter.getSpeed();
	}

	/**
	 * These getters call the engine on the caller's thread and return 0 while no engine exists.
	 */
	public int getVideoWidth() {
		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {

		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getVideoHeight();
	}

	public int getCurrentPosition() {

		if (mediaPlayer == null) {
			return 0;
		}

		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		if (mediaPlayer == null) {
			return 0;
		}

		return mediaPlayer.getTotalDuration();
	}

	public int getBufferPosition() {
		if (mediaPlayer == null) {
			return 0;
		}

		return mediaPlayer.getBufferPosition();
	}

	public void onSurfaceChanged() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setSurfaceChanged();

	}

	/**
	 * The flag is kept even without an engine so that initMediaPlayer applies it later.
	 */
	public void enableNativeLog() {
		nativeLogEnabled = true;
		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.enableNativeLog();
	}

	public void disableNativeLog() {
		nativeLogEnabled = false;
		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.disableNativeLog();
	}

	/**
	 * Returns 0, not defaultValue, when no engine exists.
	 */
	public long getPropertyLong(int id, long defaultValue) {
		if (mediaPlayer != null) {
			return mediaPlayer.getPropertyLong(id, defaultValue);
		}
		return 0;
	}

	public void pause() {
		Message msg = controlHandler.obtainMessage(4);
		controlHandler.sendMessage(msg);
	}

	public void prepare() {
		Message msg = controlHandler.obtainMessage(1);
		controlHandler.sendMessage(msg);
	}

	/**
	 * The position travels in arg1 and reaches seek_to unchanged.
	 */
	public void seekTo(int position) {
		Message msg = controlHandler.obtainMessage(6);
		msg.arg1 = position;
		controlHandler.sendMessage(msg);
	}
	public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}


	public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}


	public void setOnSeekCompleteListener(
			IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}


	public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
		this.bufferingUpdateListener = bufferingUpdateListener;
	}


	public void setOnVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener
			                                   videoSizeChangedListener) {
		this.videoSizeChangedListener = videoSizeChangedListener;
	}

	/**
	 * Handles message 6; unlike play, it leaves progress polling and the reporter alone.
	 */
	public void seekToInternal(int position) {
		// 状态检查
		if (getErrorCode()!= 0) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "innerSeekTo "+position);

		mediaPlayer.seek_to(position);
	}

	public void setSpeed(float speed) {
		speedMeter.setSpeed(speed);
	}

	/**
	 * Called for event message 7 with string fields. infoType and videoTime are parsed first, so a
	 * missing or non-numeric value throws NumberFormatException before anything is reported. Types
	 * of 0 or below are ignored. End events compute their cost as now minus a static start stamp
	 * and then reset that stamp to -1; the costTime map entry is not read.
	 */
	public void reportStatistics(Map<String, String> map) {

		int infoStatsCode = Integer.parseInt(map.get("infoType"));
		int videoTime = Integer.parseInt(map.get("videoTime"));

		if (infoStatsCode <= 0) {
			return;
		}

		switch (infoStatsCode) {
			case 7:

				BufferingStat.BufferingEvent bufferingEvent = new BufferingStat.BufferingEvent();

				bufferingEvent.videoTime = videoTime;
				bufferingEvent.description = "";
				bufferingEvent.eventType = "BUFFERING_START";
				BufferingStat.report(bufferingEvent, context);

				break;

			case 8:

				BufferingEndStat.BufferingEndEvent bufferingEndEvent = new BufferingEndStat.BufferingEndEvent();

				bufferingEndEvent.videoTime = videoTime;
				// Example: a start stamp 2,500 ms before now gives costTime 2500.
				bufferingEndEvent.costTime = System.currentTimeMillis() - BufferingStat.startTime;
				BufferingEndStat.report(bufferingEndEvent, context);
				BufferingStat.startTime = -1L;

				break;

			case 3:

				FirstFrameStat.FirstFrameEvent firstFrameEvent = new FirstFrameStat.FirstFrameEvent();
				firstFrameEvent.videoTime = videoTime;
				// First-frame cost is measured from the seek start stamp, which is then reset.
				firstFrameEvent.costTime = System.currentTimeMillis() - SeekStat.startTime;
				FirstFrameStat.report(firstFrameEvent, context);
				SeekStat.startTime = -1L;

				break;

			case 4:
				BufferStartStat.report(videoTime, context);

				break;

			case 5:

				BufferEndStat.BufferEndEvent bufferEndEvent = new BufferEndStat.BufferEndEvent();
				bufferEndEvent.videoTime = videoTime;
				bufferEndEvent.costTime = System.currentTimeMillis() - BufferStartStat.startTime;
				BufferEndStat.report(bufferEndEvent, context);
				BufferStartStat.startTime = -1L;

				break;

			case 2:

				// seekTime exists only for type 2, where the event handler fills it from msg.obj.
				int seektime = Integer.parseInt(map.get("seekTime"));
				SeekStat.SeekEvent seekEvent = new SeekStat.SeekEvent();
				seekEvent.videoTime = videoTime;
				seekEvent.seekTime = seektime;
				SeekStat.report(seekEvent, context);


				break;

			case 1:

				PlaybackStat.PlaybackStatEvent playbackEvent = new PlaybackStat.PlaybackStatEvent();

				playbackEvent.type = PlaybackStat.PlaybackStatType.fixed;
				playbackEvent.videoTime = videoTime;
				// Metrics are read as engine properties by id. Without an engine each read is 0,
				// so metricDelta is 0 - 0 = 0.
				playbackEvent.metric = getPropertyLong(18001, 0);
				playbackEvent.metricDelta = getPropertyLong(18004, 0) - getPropertyLong(18003, 0);
				playbackEvent.extraMetric = getPropertyLong(18002, 0);
				PlaybackStat.report(playbackEvent, context);

				break;

			case 6:
				// Copied to a local so that the null check and the stop call see the same object,
				// even if destroyInternal on the media thread nulls the field in between.
				ProgressReporter reporter = progressReporter;
				if (reporter != null) {
					reporter.stop();
				}

				StopStat.report(videoTime, context);
				break;

			default:
				break;
		}
	}

	/**
	 * Records the code first, so queued control messages stop short of the engine. Then it reports
	 * an ErrorStat with the current position and the looked-up description, and passes the code
	 * and state to the error listener if set.
	 */
	void notifyError(int errorCode, int currentState) {
		setErrorCode(errorCode);

		int time = getCurrentPosition();
		String description = ErrorcodeUtils.getErrorReportDes(errorCode);

		ErrorStat.ErrorEvent errorEvent = new ErrorStat.ErrorEvent();

		errorEvent.videoTime = time;
		errorEvent.errorCode = getErrorCode();
		errorEvent.description = description;
		ErrorStat.report(errorEvent, context);

		if (errorListener != null) {
			errorListener.onError(errorCode,currentState);
		}
	}


	private void createSpeedMeter(Context context) {
		speedMeter = new SpeedMeter(context);
	}
	/**
	 * Stored for an engine created later; an existing engine is switched at once, on the caller's
	 * thread.
	 */
	public void setVideoSurface(Surface surface) {
		this.surface = surface;
		if (mediaPlayer == null) {
			return;
		}

		VcPlayerLog.d(tag, "setVideoSurface surface = " + surface);

		mediaPlayer.setVideoSurface(surface);
	}
	/**
	 * Only stored; it takes effect at the next prepare and at the next play or resume URL record.
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

}
