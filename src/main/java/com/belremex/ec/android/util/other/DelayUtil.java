/*
 * Collects rapid delayClick calls and hands them to the listener as one batch of per-id maps once
 * the calls stop. counter grows by one per call, and the timer task compares its size between
 * runs; a run that sees no growth fires onClick and resets all state. delayClick and the timer
 * task both change state only under the DelayUtil monitor.
 */
package com.belremex.ec.android.util.other;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 合并短时间内的多次点击，点击停止后只回调一次
 */
@SuppressLint("UseSparseArrays")
public class DelayUtil {

	private final List<Integer> counter = Collections.synchronizedList(new ArrayList<Integer>());

	private final SynchronizedMapWrapper<Integer, Integer> forIdAddMap = new SynchronizedMapWrapper<Integer, Integer>(new HashMap<Integer, Integer>());
	private final SynchronizedMapWrapper<Integer, Integer> forIdQtyMap = new SynchronizedMapWrapper<Integer, Integer>(new HashMap<Integer, Integer>());
	private final SynchronizedMapWrapper<Integer, Integer> forIdTypeMap = new SynchronizedMapWrapper<Integer, Integer>(new HashMap<Integer, Integer>());

	private volatile Timer timer;

	private OnDelayClickListener delayClick;

	public DelayUtil(OnDelayClickListener onDelayClick) {
		this.delayClick = onDelayClick;
	}

	/**
	 * Keeps the latest qty and type for each id and sums count per id. The first run comes at 100
	 * ms and then every 600 ms, so a lone click is delivered at about 700 ms.
	 */
	public synchronized void delayClick(int id, int qty, int type, int count) {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				int lastSize = 0;

				@Override
				public void run() {
					synchronized (DelayUtil.this) {
					// A run that was waiting on the lock while the batch was flushed and the timer
					// cleared finds timer null and exits.
					if (timer == null) {
						return;
					}
					final int csize = counter.size();
					final int ds = csize - lastSize;
					if (ds == 0) {
						// The listener gets copies, so the clear below does not empty the maps it
						// received.
						delayClick.onClick(forIdAddMap.clone(), forIdQtyMap.clone(), forIdTypeMap.clone());

						lastSize = 0;
						counter.clear();
						timer.cancel();
						timer = null;
						forIdAddMap.clear();
						forIdQtyMap.clear();
						forIdTypeMap.clear();

					} else {
						lastSize = csize;
					}
					}
				}
			}, 100, 600);
		}
		counter.add(0);
		forIdQtyMap.put(id, qty);
		forIdTypeMap.put(id, type);

		Integer value = forIdAddMap.get(id);
		value = value == null ? 0 : value;
		value += count;
		forIdAddMap.put(id, value);
		// When the summed change cancels the quantity, for example qty 1 with count -1, the batch
		// is delivered at once on the caller's thread.
		if ((value + qty) == 0) {
			delayClick.onClick(forIdAddMap.clone(), forIdQtyMap.clone(), forIdTypeMap.clone());

			counter.clear();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			forIdAddMap.clear();
			forIdQtyMap.clear();
			forIdTypeMap.clear();
		}
	}

	public interface OnDelayClickListener {
		public void onClick(HashMap<Integer, Integer> addIds, HashMap<Integer, Integer> qtyIds, HashMap<Integer, Integer> typeIds);
	}
	
	/**
	 * Each operation locks on the wrapper itself; clone returns a shallow HashMap copy taken under
	 * that lock.
	 */
	private static class SynchronizedMapWrapper<K, V> implements Cloneable {
		private final HashMap<K, V> m;

		final Object mutex;

		SynchronizedMapWrapper(HashMap<K, V> map) {
			m = map;
			mutex = this;
		}

		public void clear() {
			synchronized (mutex) {
				m.clear();
			}
		}

		public V get(Object key) {
			synchronized (mutex) {
				return m.get(key);
			}
		}

		public V put(K key, V value) {
			synchronized (mutex) {
				return m.put(key, value);
			}
		}

		@SuppressWarnings("unchecked")
		public HashMap<K, V> clone() {
			synchronized (mutex) {
				final HashMap<K, V> rs = (HashMap<K, V>) m.clone();
				return rs;
			}
		}
	}
}
