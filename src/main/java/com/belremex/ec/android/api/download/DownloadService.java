package com.belremex.ec.android.api.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Downloads a file from a full URL. The body is read before the callback, off the main thread.
 */
public interface DownloadService {

    @GET
    Call<ResponseBody> getFile(@Url String url);
}
