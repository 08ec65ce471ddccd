package com.belremex.ec.android.api.download;

/**
 * Progress of a download made through RetrofitClient.getDownloadClient.
 */
public interface DownloadProgressListener {

    /**
     * Called as bytes arrive, and once more with isDone true at the end. totalBytes is -1 when
     * the server sends no length.
     */
    void onProgress(long currentBytes, long totalBytes, boolean isDone);
}
