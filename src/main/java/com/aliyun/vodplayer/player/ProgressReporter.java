/*
 * Base for periodic progress reporting. start runs a ProgressReportTask built with this reporter
 * on a single-thread executor, first at once and then every 30 seconds. Subclasses supply values
 * through the two abstract hooks.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class ProgressReporter {
    private static final int INTERVAL = 30 * 1000;
    private ScheduledExecutorService executor;
    Context context;

    public ProgressReporter(Context context) {
        this.context = context;
    }

    /**
     * A new executor is made only if none exists or it was shut down. Each call adds another
     * periodic task, so one stop before each start keeps a single task.
     */
    public void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // report every INTERVAL milliseconds, starting now
        executor.scheduleAtFixedRate(new ProgressReportTask(this), 0, INTERVAL, 
                                                        TimeUnit.MILLISECONDS);
    }
    
    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }
    
    public abstract int getPosition();
    public abstract long getProperty(int property, long defaultValue);
}
