/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

/**
 * Profile of the signed-in user given to the chat service.
 */
public class YSFUserInfo {

    public String userId;
    /** JSON array text of {"key","value"} profile fields. */
    public String data;
}
