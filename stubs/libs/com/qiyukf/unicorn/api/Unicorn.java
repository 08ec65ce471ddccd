/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the chat service. There is no chat service behind this stand-in: nothing is
 * sent, no message ever arrives, and the unread count stays 0.
 */
public class Unicorn {

    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();
    private static YSFUserInfo userInfo;
    private static YSFOptions options;

    private Unicorn() {
    }

    /**
     * @return number of unread chat messages; always 0
     */
    public static int getUnreadCount() {
        return 0;
    }

    /**
     * Adds (add true) or removes (add false) a listener of unread count changes. The count never
     * changes here, so listeners are never called.
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        synchronized (unreadListeners) {
            if (add) {
                if (listener != null && !unreadListeners.contains(listener)) {
                    unreadListeners.add(listener);
                }
            } else {
                unreadListeners.remove(listener);
            }
        }
    }

    /** Sets the profile of the signed-in user; kept locally only. */
    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    /** Drops the signed-in user's profile. */
    public static void logout() {
        userInfo = null;
    }

    /** Applies new options (notification, power saving, UI styling); kept locally only. */
    public static void updateOptions(YSFOptions newOptions) {
        options = newOptions;
    }

    /** Clears cached chat data; there is none. */
    public static void clearCache() {
    }
}
