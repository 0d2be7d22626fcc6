/*
 * Serves single-resource requests outside the magazine download pool. It looks in the CacheManager
 * first and downloads only on a miss, pausing the background Downloader meanwhile and resuming it
 * afterwards. RequestBuilder collects the URL, magazine ID, priority and transfer object, builds a
 * ContentItemTask and hands it to a StartEventCall. Path requests get the cache answer through a
 * BusHandler message that carries the cached path or null. Synchronous downloads share one
 * Semaphore, so at most 8 run at once across all callers.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;
import com.jaltetix.manager.apiconnectionmanager.retrofit.download.ResourceDownloadService;

import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;

public final class RequestManager implements StartEventCall {
    private static final String IMAGE_HAS_BEEN_DOWNLOADED = "The image has been downloaded and stored in the cache";
    private static final String LOADED_IMAGE_FROM_CACHE = "Loaded image from cache";
    private static final int SEMAPHORE_PERMITS = 8;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * A caller over the limit blocks in acquire until another download releases its permit.
     */
    private Semaphore semaphore = new Semaphore(SEMAPHORE_PERMITS);

    private Downloader mDownloader;
    private CacheManager mCacheManager;

    RequestManager(CacheManager cacheManager, Downloader downloader) {
        this.mCacheManager = cacheManager;
        this.mDownloader = downloader;
    }

    @Override
    public void getBitmapAsync(ContentItemTask contentItemTask, boolean highPriority) {
        long startMillis = System.currentTimeMillis();
        Bitmap bitmap = mCacheManager.getImgAsync(contentItemTask.getCustomItemTaskModel());
        if (bitmap != null && !bitmap.isRecycled()) {
            logResourceLoadingDetails(contentItemTask, LOADED_IMAGE_FROM_CACHE, startMillis);
            contentItemTask.sendBitmap(bitmap);
        } else {
            // The logged duration counts from here, so it excludes the first cache lookup.
            long downloadStartMillis = System.currentTimeMillis();
            mDownloader.pauseDownloader();
            contentItemTask.callRequest(new PathCallBack() {
                @Override
                public void onResult(String path, Object transferObject) {
                    mDownloader.resumeDownloader();
                    Bitmap bitmap = mCacheManager.getImgAsync(contentItemTask.getCustomItemTaskModel());
                    contentItemTask.sendBitmap(bitmap);
                    logResourceLoadingDetails(contentItemTask, IMAGE_HAS_BEEN_DOWNLOADED, downloadStartMillis);
                }

                @Override
                public void onFailure(Exception e) {
                    mDownloader.resumeDownloader();
                }
            }, highPriority);
        }
    }

    @Override
    public Bitmap getBitmap(ContentItemTask contentItemTask) {
        long startMillis = System.currentTimeMillis();
        Bitmap bitmap = mCacheManager.getImgAsync(contentItemTask.getCustomItemTaskModel());
        if (bitmap != null && !bitmap.isRecycled()) {
            logResourceLoadingDetails(contentItemTask, LOADED_IMAGE_FROM_CACHE, startMillis);
            return bitmap;
        }

        startMillis = System.currentTimeMillis();
        mDownloader.pauseDownloader();
        ContentItemTaskModel model = contentItemTask.getCustomItemTaskModel();
        bitmap = downloadImgSynchronousWithSemaphore(model.getUrl());
        if (bitmap != null && !bitmap.isRecycled()) {
            saveResourceAsync(bitmap, model);
            logResourceLoadingDetails(contentItemTask, IMAGE_HAS_BEEN_DOWNLOADED, startMillis);
        }
        mDownloader.resumeDownloader();
        return bitmap;
    }

    /**
     * Each call creates its own single-thread executor for one save, so the caller returns without
     * waiting for the write.
     */
    private void saveResourceAsync(Bitmap bitmap, ContentItemTaskModel model) {
        Executors.newSingleThreadExecutor().execute(() ->
                mCacheManager.saveResourceSynchronous(bitmap, model));
    }

    /**
     * Returns null on an interrupted wait or any download or decode failure. A permit taken is
     * released in finally on every path.
     */
    public Bitmap downloadImgSynchronousWithSemaphore(final String url) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // acquire() cleared the interrupt status when it threw, so it is set again for callers
            // to see. No permit was taken, so the finally block below is never reached on this
            // path.
            Thread.currentThread().interrupt();
            return null;
        }

        InputStream is = null;
        try {
            is = ResourceDownloadService.getInstance().downloadImgSynchronous(url);
            // decodeStream returns null for data it cannot decode, and that null passes straight
            // to the caller.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceDownloadService.getInstance().closeStream(is);
            semaphore.release();
        }
        return null;
    }

    @Override
    public void startPathRequest(final ContentItemTask contentItemTask, boolean highPriority) {
        final long startMillis = System.currentTimeMillis();
        mCacheManager.checkResourcePathInCache(contentItemTask.getCustomItemTaskModel(), new BusHandler(contentItemTask, (message, contentTask) -> {
            String imgPath = (String) message.obj;
            if (imgPath != null) {
                contentTask.sendResourcePathOnResult(imgPath);
                logResourceLoadingDetails(contentTask, "The image has been loaded from the cache", startMillis);
            } else {
                contentTask.call();
            }
            return true;
        }));
    }


    private void logResourceLoadingDetails(ContentItemTask contentItemTask, String description, long startMillis) {
        String title = String.format("%s Magazine ID is: %s, Loading time is: %s ms Image url is: %s",
                description, contentItemTask.mMagazineId, System.currentTimeMillis() - startMillis, contentItemTask.mUrl);
        Log.d(getClass().getSimpleName(), title);
    }


    @Override
    public synchronized void startMediaElementPathRequest(final ContentItemTask contentItemTask) {
        mCacheManager.checkResourcePathInCache(contentItemTask.getCustomItemTaskModel(), new BusHandler(contentItemTask, (message, contentTask) -> {
            String imgPath = (String) message.obj;
            contentTask.sendResourcePathOnResult(imgPath);
            return true;
        }));
    }

    /**
     * A builder serves one request, since every request method that reaches the StartEventCall
     * clears mStartEvent afterwards.
     */
    public static class RequestBuilder {
        private boolean mHighPriority;
        private boolean isSaveInCache;
        private String mMagazineId;
        private String mUrl;
        private Object mTransferObject;
        private StartEventCall mStartEvent;

        static final String URL_EMPTY_ERROR = "Url is empty";
        static final int KEY_TYPE_PATH = 1;

        RequestBuilder(StartEventCall startEventCall) {
            this.mStartEvent = startEventCall;
        }

        /**
         * isSaveInCache only ever turns on: setCacheAttr("m1") followed by setCacheAttr("") keeps
         * it true while the ID becomes empty.
         */
        public RequestBuilder setCacheAttr(String magazineId) {
            this.mMagazineId = magazineId;
            if (!TextUtils.isEmpty(magazineId)) {
                this.isSaveInCache = true;
            }
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public RequestBuilder setHighPriority() {
            this.mHighPriority = true;
            return this;
        }

        public RequestBuilder setTransferObject(Object transferObject) {
            this.mTransferObject = transferObject;
            return this;
        }

        /**
         * An empty URL returns null without calling the StartEventCall, and mStartEvent is then
         * left set.
         */
        public Bitmap getBitmap() {
            if (TextUtils.isEmpty(mUrl)) {
                return null;
            }
            final ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            Bitmap bitmap = mStartEvent.getBitmap(contentItemTask);
            mStartEvent = null;
            return bitmap;
        }

        public void getPath(final PathCallBack pathCallBack) {
            if (validateUrl(pathCallBack)) return;

            final ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_PATH;
            contentItemTask.mTransferObject = mTransferObject;
            contentItemTask.setPathCallback(pathCallBack);
            mStartEvent.startPathRequest(contentItemTask, mHighPriority);
            mStartEvent = null;
        }

        /**
         * Unlike getPath and loadMediaElementPath, this does not check the URL; the task is still
         * marked KEY_TYPE_PATH.
         */
        public synchronized void getBitmapAsync(BitmapCallBack callBack) {
            final ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_PATH;
            contentItemTask.mTransferObject = mTransferObject;
            contentItemTask.setBitmapCallBack(callBack);
            mStartEvent.getBitmapAsync(contentItemTask, mHighPriority);
            mStartEvent = null;
        }

        public void loadMediaElementPath(final PathCallBack pathCallBack) {
            if (validateUrl(pathCallBack)) return;

            final ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_PATH;
            contentItemTask.mTransferObject = mTransferObject;
            contentItemTask.setPathCallback(pathCallBack);
            mStartEvent.startMediaElementPathRequest(contentItemTask);
            mStartEvent = null;
        }

        /**
         * Returns true when the request must stop; the failure reaches the callback synchronously
         * on the calling thread.
         */
        private boolean validateUrl(PathCallBack pathCallBack) {
            if (TextUtils.isEmpty(mUrl)) {
                pathCallBack.onFailure(new Exception(URL_EMPTY_ERROR));
                return true;
            }
            return false;
        }
    }

    /**
     * Forwards each message together with its task to the callback; the boolean the callback
     * returns is ignored.
     */
    private static class BusHandler extends Handler {
        ContentItemTask mContentItemTask;
        SampleCallback mSampleCallback;

        BusHandler(ContentItemTask contentItemTask, SampleCallback sampleCallback) {
            this.mContentItemTask = contentItemTask;
            this.mSampleCallback = sampleCallback;
        }

        @Override
        public void handleMessage(Message message) {
            mSampleCallback.handleMessage(message, mContentItemTask);
        }

        interface SampleCallback {
            boolean handleMessage(Message msg, ContentItemTask task);
        }
    }
}
