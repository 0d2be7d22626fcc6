/*
 * Downloads a resource over HTTP synchronously and returns the body as a stream, logging percent
 * progress as bytes arrive. One lazily created instance holds a base OkHttpClient with a
 * five-minute read timeout. Each download derives a new client from it with a progress interceptor
 * added, and counts that client in an atomic counter that is decremented once the call returns.
 * The caller owns the returned stream and can release it through closeStream.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.download;

import com.jaltetix.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloadService {

    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully constructed instance.
     */
    private static volatile ResourceDownloadService instance;

    private final boolean enableDownloadLogging = true;
    /**
     * Incremented in createHttpClient and decremented after each download call returns; it is read
     * only for debug logging.
     */
    private final AtomicInteger activeHttpClientCount = new AtomicInteger();

    private OkHttpClient client;

    public static ResourceDownloadService getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloadService.class) {
                if (instance == null) {
                    instance = new ResourceDownloadService();
                }
            }
        }
        return instance;
    }

    private ResourceDownloadService() {
        client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Wraps the response body so that each read reports progress. For example, 512 of 2048 bytes
     * read gives (100*512)/2048 = 25. A content length of 0 gives 0, and the multiplication
     * happens before the int cast.
     */
    private Interceptor getProgressInterceptor() {
        return chain -> {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), (bytesRead, contentLength, done) -> {
                        int progress = (int) (contentLength != 0 ? ((100 * bytesRead) / contentLength) : 0);
                        DownloadLogger.prettyLog(request.url().toString(), progress);
                    }))
                    .build();
        };
    }

    private OkHttpClient createHttpClient() {
        LogUtils.d("activeHttpClientCount: " + activeHttpClientCount.incrementAndGet());
        // newBuilder keeps the base client's settings, including the read timeout, and adds the
        // interceptor only to this derived client.
        return client.newBuilder().addInterceptor(getProgressInterceptor()).build();
    }

    public InputStream downloadImgSynchronous(String url) throws Exception {
        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // execute blocks the calling thread until the response headers arrive.
        Response response = createHttpClient().newCall(request).execute();
        LogUtils.d(getClass().getSimpleName(), "Download time: " + (System.currentTimeMillis() - startTime) + " ms");
        activeHttpClientCount.decrementAndGet();
        // On a non-success status the response is closed and the exception carries the HTTP reason
        // phrase. On success the body stays open, because the returned stream reads from it.
        if (!response.isSuccessful()) {
            response.close();
            throw new Exception(response.message());
        } else {
            return response.body().byteStream();
        }
    }

    public void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.e(getClass().getSimpleName() + " " + e.getMessage());
            }
        }
    }
}
