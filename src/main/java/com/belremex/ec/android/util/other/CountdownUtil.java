/*
 * Counts down an order's remaining payment time and shows it as minute-second text. CountdownUtil
 * holds the remaining milliseconds and formats them. Schedule asks the server how many seconds are
 * left, then drives a one-second Timer whose ticks are posted to its Handler, so the listener runs
 * on that Handler's thread. onSchedulePrepared is posted 1.2 seconds after the request finishes.
 */
package com.belremex.ec.android.util.other;

import android.content.Context;
import android.os.Handler;
import android.text.Html;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.SimpleResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownUtil {
	
	/**
	 * Remaining time in milliseconds; update keeps it at zero or above.
	 */
	private long duration;
	private String FEN = "分";
	private String MIAO = "秒";
	
	public CountdownUtil(long duration) {
		this.duration = duration;
	}
	
	/**
	 * 判断是否时间已经结束
	 */
	public boolean isEnd() {
		return duration <= 0;
	}
	
	public String update() {
		return update(1000);
	}
	
	public String update(long plusTime) {
		duration -= plusTime;
		
		if (duration <= 0) {
			duration = 0;
		}
		
		// 格式化为 分 秒
		return makeText(duration);
	}
	
	/**
	 * For example, 65000 ms gives 65 s, which is 1 minute and 5 seconds, shown as " 01分05秒 ".
	 * Minutes are padded to two digits but not capped, so 6000 s shows as 100分.
	 */
	public String makeText(long remain) {
		long second = remain / 1000;
		
		long fen = second / 60;
		long miao = second % 60;
		
		String fenText = fen < 10 ? "0" + fen : "" + fen;
		String miaoText;
		if (miao == 0) {
			miaoText = "00" ;
		} else if (miao < 10) {
			miaoText = "0" + miao;
		} else {
			miaoText = "" + miao;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append(fenText).append(FEN).append(miaoText).append(MIAO).append(" ");
		return sb.toString();
	}
	
	public static class Schedule {
		
		private Timer timer;
		/**
		 * The no-argument constructor binds to the looper of the thread that builds the Schedule,
		 * so construction must happen on a thread with a Looper.
		 */
		Handler handler = new Handler();
		private CountdownUtil countDown;
		private Context context;
		private int orderId;
		private int orderType;
		TimeScheduleListener listener;
		/** Set by cancel; nothing reaches the listener after it. */
		private boolean cancelled;
		
		/**
		 * The request starts here, so the listener gets onScheduleStartPrepare before the
		 * constructor returns.
		 */
		public Schedule(Context context, int orderType, int orderId, TimeScheduleListener listener) {
			this.context = context;
			this.orderId = orderId;
			this.orderType = orderType;
			
			this.listener = listener;
			
			makeSchedule();
		}
		
		/**
		 * 初始化获取倒计时时间
		 */
		public void makeSchedule() {
			listener.onScheduleStartPrepare();

			// 根据订单类型和订单ID获取剩余支付时间
			RestHttpClient.get(
					true, 
					String.format("/v0/payment/get_pay_expire/%s/%s", orderType, orderId), 
					new TypeToken<SimpleResultModel<Integer>>(){}.getType(), 
					new RestCallback() {
						public void onSuccess(Object result) {
							if (cancelled) return;
							@SuppressWarnings("unchecked")
							SimpleResultModel<Integer> model = (SimpleResultModel<Integer>)result;
							Integer remain = NullUtil.parse(model.getValue(), 0);
							// A zero or missing value means no time is left, so no timer starts
							// and the end is reported directly.
							if (remain != 0) {
								countDownTime(remain);
							} else {
								listener.onScheduleEnd(); 
							}
						}
						public void onFinish() {
							handler.postDelayed(new Runnable() {
								
								public void run() {
									if (cancelled) return;
									listener.onSchedulePrepared();
								}
							}, 1200);
						}
					});
		}
	
		/**
		 * 执行倒计时
		 */
		public void countDownTime(int timeRemain) {
			// Server seconds become milliseconds. The first tick runs with no delay and already
			// subtracts one second, so 300 s first shows 04分59秒.
			countDown = new CountdownUtil(timeRemain * 1000);
			
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the Timer's own thread; posting moves each tick onto the
					// Handler's thread.
					handler.post(new Runnable() {
						public void run() {
							updateTimeState();
						}
					});
				}
			}, 0, 1000);
		}
		
		final synchronized void updateTimeState() {
			if (cancelled) return;
			// 显示的信息
			String header = context.getString(R.string.pay_in_5m_header);
			String footer = context.getString(R.string.pay_in_5m_footer);
			String realTime = countDown.update();
			
			CharSequence chars = Html.fromHtml(header + "<font color=\"#d07e2e\">" + realTime + "</font>" + footer);
			listener.onUpdateTime(chars, realTime.trim());
			
			// The final tick still sends its 00分00秒 text before onScheduleEnd, and the timer is
			// then cancelled so no more ticks are queued.
			if (countDown.isEnd()) {
				// 修改界面信息
				listener.onScheduleEnd();
				
				// 取消定时器
				if (timer != null){
					timer.cancel();
					timer = null;
				}					
			}
		}
		
		/**
		 * Unlike cancel, this reports onScheduleEnd and leaves cancelled unset.
		 */
		public void stopCountDown() {
			// 取消定时器
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			
			// 修改界面信息
			listener.onScheduleEnd();
		}

		/**
		 * Stops the countdown without calling onScheduleEnd. A time-left answer or a tick still on
		 * its way reaches the listener no more.
		 */
		public void cancel() {
			cancelled = true;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	public interface StopListener {
		public void onStop();
	}
	
	public interface TimeScheduleListener {
		public void onScheduleStartPrepare();
		public void onSchedulePrepared();
		public void onScheduleEnd();
		
		public void onUpdateTime(CharSequence timeText, CharSequence realTime);
	}	
}
