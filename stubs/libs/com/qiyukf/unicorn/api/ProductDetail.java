/*
 * Stand-in for the Qiyu (Unicorn) customer-service chat SDK (not served by any registry here).
 * Written from the project's call sites: only the members they use.
 */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

/**
 * A product (or order) card shown in the chat. Built with {@link Builder}.
 */
public class ProductDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private String picture;
    private String url;
    private String note;
    private boolean alwaysSend;

    private ProductDetail() {
    }

    public static class Builder {

        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        /** Whether the card is sent every time the chat opens. */
        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
