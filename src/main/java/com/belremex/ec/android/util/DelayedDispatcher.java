/*
 * Collects int pairs by key and hands the whole batch to a callback once enqueue calls stop. Each
 * enqueue cancels the pending flush and reschedules it, immediately when second is 0 and otherwise
 * 600 ms later. The latest callback wins, and after a flush the map and Handler are dropped, so
 * the next call starts a fresh batch.
 */
package com.belremex.ec.android.util;

import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

            public class DelayedDispatcher
{
    private Handler handler;
    private Map<Integer, PendingEntry> pending;
    private DispatchCallback callback;
    private Runnable flushTask;
    
    public DelayedDispatcher() {
        this.flushTask = new Runnable() {
            @Override
            public void run() {
                if (DelayedDispatcher.this.callback != null) {
                    DelayedDispatcher.this.callback.onFlush(DelayedDispatcher.this.pending);
                    DelayedDispatcher.this.handler = null;
                    DelayedDispatcher.this.pending = null;
                }
            }
        };
    }
    
    public void enqueue(final int key, final int first, final int second, final DispatchCallback scheduleCallback) {
        if (this.handler == null) {
            // new Handler() binds to the calling thread's Looper, so each batch's first enqueue
            // must come from a Looper thread, and the flush runs there.
            this.handler = new Handler();
            this.pending = Collections.synchronizedMap(new HashMap<Integer, PendingEntry>());
        }
        // A repeated key overwrites its earlier pair within the batch.
        this.pending.put(key, new PendingEntry(first, second));
        this.handler.removeCallbacks(this.flushTask);
        this.callback = scheduleCallback;
        if (second == 0) {
            this.handler.post(this.flushTask);
        }
        else {
            this.handler.postDelayed(this.flushTask, 600L);
        }
    }
    
    public interface DispatchCallback
    {
        void onFlush(final Map<Integer, PendingEntry> pending);
    }
    
    public class PendingEntry
    {
        public int first;
        public int second;
        
        public PendingEntry(final int first, final int second) {
            this.first = first;
            this.second = second;
        }
    }
}
