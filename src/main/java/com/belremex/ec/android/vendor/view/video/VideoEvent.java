/*
 * Mutable event that carries an integer code and an optional payload.
 */
package com.belremex.ec.android.vendor.view.video;

public class VideoEvent {

    public Object data;
    public int what;

    public VideoEvent setWhat(int what) {
        this.what = what;
        return this;
    }
}
