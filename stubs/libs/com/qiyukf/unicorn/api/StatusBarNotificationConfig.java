/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;

/**
 * Style of the status-bar notification of new chat messages.
 */
public class StatusBarNotificationConfig {

    public int notificationSmallIconId;
    public String bigIconUri;
    /** Activity opened when the notification is tapped. */
    public Class<? extends Activity> notificationEntrance;
}
