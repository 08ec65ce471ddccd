/*
 * Video info: a videoId, an auth string and the file size. The class has getters only.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String auth;
    /**
     * File size in bytes.
     */
    private long size;
    private String videoId;

    public String getAuth() {
        return auth;
    }

    public long getSize() {
        return size;
    }

    public String getVideoId() {
        return videoId;
    }
}
