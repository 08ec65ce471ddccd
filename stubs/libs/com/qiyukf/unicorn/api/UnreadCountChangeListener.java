/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
