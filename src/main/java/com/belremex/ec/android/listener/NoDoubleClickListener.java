/*
 * Click listener that ignores clicks arriving too soon after the last accepted one. The default
 * window is 600 ms and can be changed through the constructor.
 */
package com.belremex.ec.android.listener;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private int mThrottleFirstTime = 600;

    private long mLastClickTime = 0;

    public NoDoubleClickListener() {
    }

    public NoDoubleClickListener(int throttleFirstTime) {
        mThrottleFirstTime = throttleFirstTime;
    }

    public abstract void onNoDoubleClick(View v);

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click is reported to the analytics agent, including clicks that are then dropped.
        VdsAgent.onClick(this, v);
        long currentTime = System.currentTimeMillis();
        // The window counts from the last accepted click. Example: taps at 0, 500 and 700 ms run
        // the action at 0 and 700, because 500 is not more than 600.
        if (currentTime - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
