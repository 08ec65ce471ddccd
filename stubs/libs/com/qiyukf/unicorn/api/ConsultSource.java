/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

/**
 * Where a chat was opened from, passed to the chat screen as an intent extra.
 */
public class ConsultSource implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sourceUrl;
    public String sourceTitle;
    public String custom;
    /** Product card sent with the chat, or null. */
    public ProductDetail productDetail;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
