/*
 * Builds a Retrofit instance whose OkHttp client swaps each non-null response body for a
 * ProgressResponseBody that reports bytes read to a DownloadProgressListener. getDownloadClient
 * makes a fresh client for each listener, and a network interceptor installs the wrapper. The
 * wrapper's source() lazily wraps the real source in a counting ForwardingSource. Each read adds
 * to a running total and calls onProgress, so progress only moves as the caller consumes the body.
 */
package com.belremex.ec.android.api.callback;

import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.download.DownloadProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;

/**
 * Retrofit for file downloads, reporting the bytes read to a DownloadProgressListener.
 */
public final class RetrofitClient {

    /**
     * Static factory only, so the class is never instantiated.
     */
    private RetrofitClient() {
    }

    /**
     * The returned Retrofit has no converter: DownloadService returns the raw ResponseBody.
     */
    public static Retrofit getDownloadClient(final DownloadProgressListener listener) {
        // OkHttp's read timeout limits each wait for data, not the whole transfer, so a large file
        // can take longer than 60 seconds if bytes keep arriving.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // With no body there is nothing to count, so the response passes through
                        // unchanged.
                        if (response.body() == null) {
                            return response;
                        }
                        // newBuilder keeps the status and headers and replaces only the body.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.getBaseUrl())
                .client(client)
                .build();
    }

    /**
     * Counts the bytes as the body is read.
     */
    private static final class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadProgressListener listener;
        /**
         * Cached so that repeated source() calls share one counting wrapper and one running total
         * rather than starting a new count.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(count(body.source()));
            }
            return source;
        }

        private Source count(Source delegate) {
            return new ForwardingSource(delegate) {
                private long totalRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // At end of stream read is -1, so 0 is added instead. For example, reads of
                    // 8192, 3000 and then -1 give totals of 8192, 11192 and 11192.
                    totalRead += read != -1 ? read : 0;
                    if (listener != null) {
                        // The final call, on the -1 read, is the one with isDone true; the length
                        // passed is whatever the wrapped body reports.
                        listener.onProgress(totalRead, body.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
