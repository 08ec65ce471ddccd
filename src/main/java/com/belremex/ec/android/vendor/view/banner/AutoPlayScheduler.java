package com.belremex.ec.android.vendor.view.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs Banner's auto-play steps on the main thread.
 */
public class AutoPlayScheduler extends Handler {

    public AutoPlayScheduler() {
        super(Looper.getMainLooper());
    }
}
