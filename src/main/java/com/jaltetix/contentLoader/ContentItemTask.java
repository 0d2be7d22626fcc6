/*
 * Each request builds its ContentItemTaskModel lazily from the URL's hash and the cache flag.
 * callRequest then hands a OneResourceTask and a main-looper Handler to a fresh daemon thread. The
 * handler turns message 555 into a path result, 666 into a failure carrying the task's error text,
 * and any other code into a cache lookup. call wraps this by pausing the shared Downloader until
 * either outcome arrives. sendBitmap and sendResourcePathOnResult only forward answers, and they
 * do nothing when no callback is set.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

/**
 * One foreground request of a RequestBuilder: a URL, the magazine whose cache folder it uses, and
 * the callback that receives the answer on the main thread.
 */
public class ContentItemTask {

    int mType;
    /**
     * Passed back unchanged with every result sent to a callback.
     */
    Object mTransferObject;
    String mMagazineId;
    String mUrl;

    private final boolean isSaveInCache;
    private ContentItemTaskModel mModel;
    private PathCallBack mPathCallBack;
    private BitmapCallBack mBitmapCallBack;

    ContentItemTask(String magazineId, String url, boolean isSaveInCache) {
        this.mMagazineId = magazineId;
        this.mUrl = url;
        this.isSaveInCache = isSaveInCache;
    }

    void setPathCallback(PathCallBack pathCallBack) {
        this.mPathCallBack = pathCallBack;
    }

    void setBitmapCallBack(BitmapCallBack bitmapCallBack) {
        this.mBitmapCallBack = bitmapCallBack;
    }

    /**
     * Synchronized so that callers on different threads asking at the same time share one model
     * and one hash.
     */
    synchronized ContentItemTaskModel getCustomItemTaskModel() {
        if (mModel == null) {
            mModel = new ContentItemTaskModel(mMagazineId, KeyGenerator.getHashForDownloader(mUrl), isSaveInCache);
            mModel.setUrl(mUrl);
        }
        return mModel;
    }

    void sendBitmap(Bitmap bitmap) {
        if (mBitmapCallBack != null) {
            mBitmapCallBack.onResult(bitmap, mTransferObject);
        }
    }

    void sendResourcePathOnResult(String path) {
        if (mPathCallBack == null) {
            return;
        }
        // A null path becomes a failure naming the URL instead of a result.
        if (path != null) {
            mPathCallBack.onResult(path, mTransferObject);
        } else {
            mPathCallBack.onFailure(new Exception("Resource is not cached: " + mUrl));
        }
    }

    /**
     * Downloads the resource (background downloads paused meanwhile) and answers the path
     * callback.
     */
    void call() {
        final Downloader downloader = ContentLoader.getInstance().mDownloader;
        // Both callbacks below resume the downloader before answering, so each pause is matched by
        // one resume.
        downloader.pauseDownloader();
        callRequest(new PathCallBack() {
            @Override
            public void onResult(String path, Object transferObject) {
                downloader.resumeDownloader();
                sendResourcePathOnResult(path);
            }

            @Override
            public void onFailure(Exception e) {
                downloader.resumeDownloader();
                if (mPathCallBack != null) {
                    mPathCallBack.onFailure(e);
                }
            }
        }, false);
    }

    /**
     * Downloads and stores the resource on its own thread, then answers on the main thread with
     * the stored path.
     */
    void callRequest(final PathCallBack pathCallBack, boolean highPriority) {
        final ContentItemTaskModel model = getCustomItemTaskModel();
        OneResourceTask task = new OneResourceTask(mMagazineId, mUrl);
        task.mHash = model.getHash();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 555:
                        pathCallBack.onResult((String) message.obj, mTransferObject);
                        break;
                    case 666:
                        pathCallBack.onFailure(new Exception(message.getData().getString(OneResourceTask.KEY_ERROR_MSG)));
                        break;
                    default:
                        // Any other message code falls back to the cache, so a resource that is
                        // already stored still yields its path.
                        String path = ContentLoader.getInstance().mCacheManager.getResourcePath(model);
                        if (path != null) {
                            pathCallBack.onResult(path, mTransferObject);
                        } else {
                            pathCallBack.onFailure(new Exception("Resource is not loaded: " + mUrl));
                        }
                        break;
                }
            }
        };
        Thread thread = new Thread(task, "ContentItemTask");
        thread.setDaemon(true);
        if (highPriority) {
            thread.setPriority(Thread.MAX_PRIORITY);
        }
        // The thread is not started here; startCall receives it together with the handler.
        task.startCall(handler, thread);
    }
}
