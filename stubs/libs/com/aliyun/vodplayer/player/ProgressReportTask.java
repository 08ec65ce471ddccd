/*
 * Stands in for the ProgressReportTask class of the Aliyun VOD player SDK, which the vendored
 * ProgressReporter uses but the tree lacks. Written from ProgressReporter. The progress is not
 * sent anywhere.
 */
package com.aliyun.vodplayer.player;

import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * One periodic progress report, run by ProgressReporter's scheduler: reads the play position and
 * writes it to the player log.
 */
class ProgressReportTask implements Runnable {

    private final ProgressReporter reporter;

    ProgressReportTask(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        VcPlayerLog.d(Player.tag, "play position " + reporter.getPosition());
    }
}
