/*
 * Downloads one resource URL for a magazine, stores it through the content loader's cache manager,
 * and reports the outcome to an optional Handler as a Message whose what is 777, 444, 555 or 666.
 * run() derives the hash from the URL and skips work when the cache already holds that hash,
 * unless startCall turned the check off. It then blocks in lock() while paused before fetching.
 * getResourceType routes the response: images are decoded and saved as bitmaps, while audio and
 * video are written to a temp file and handed to the cache manager. pause() and resume() share
 * mPauseLock and mMutex with lock(), so pausing only holds a task that has not yet passed lock();
 * one already downloading runs to the end.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;
import com.jaltetix.designElements.media.MediaFileHelper;
import com.jaltetix.manager.apiconnectionmanager.retrofit.download.ResourceDownloadService;
import com.jaltetix.utils.BitmapUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class OneResourceTask implements Runnable , MagazineComparison {

    /**
     * Bundle keys put into the data of the 555 and 666 messages; KEY_ERROR_MSG is present only on
     * 666.
     */
    static final String KEY_HASH = "hash";
    static final String KEY_ERROR_MSG = "ERROR_MSG";

    private static final String PNG = "png";
    private static final String KEY_URL = "url";

    private Handler mHandler;
    private String mMagId;
    private String mUrl;
    /**
     * Package-visible; run() computes it from the URL only while it is still null, so a value set
     * beforehand is used as is.
     */
    String mHash;

    private boolean isNeedCheckInCache = true;//if false, not checking in cache if exists.
    private long downloadTime;
    private long storeTime;
    private long startTime;
    private long tempFileTime;

    /**
     * Volatile so a pause() from another thread is seen by the loop in lock() without that thread
     * taking the lock.
     */
    private volatile boolean isPaused;

    private ReentrantLock mPauseLock = new ReentrantLock();
    private Condition mMutex = mPauseLock.newCondition();

    {
        downloadTime = 0;
        storeTime = 0;
        startTime = 0;
        tempFileTime = 0;
    }

    OneResourceTask(String magId, String url) {
        this.mMagId = magId;
        this.mUrl = url;
    }

    OneResourceTask(String magId, String url, Handler handler) {
        this.mMagId = magId;
        this.mUrl = url;
        this.mHandler = handler;
    }

    /**
     * Sets the flag without the lock; a task only waits if it reaches lock() while the flag is
     * still set.
     */
    void pause() {
        LogUtils.d(getClass().getName() + " OneResourceTask paused!");
        isPaused = true;
    }

    void resume() {
        LogUtils.d(getClass().getName() + " OneResourceTask resumed!");
        mPauseLock.lock();
        try {
            isPaused = false;
            mMutex.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    /**
     * With the cache check off, the next run() downloads even if the resource is already cached. A
     * null thread only updates the handler and the flag.
     */
    void startCall(Handler handler, Thread currentThread) {
        this.mHandler = handler;
        this.isNeedCheckInCache = false;
        if (currentThread != null) {
            currentThread.start();
        }
    }

    @Override
    public boolean equalMagazineIds(String magazineId) {
        return this.mMagId.equals(magazineId);
    }

    @Override
    public void run() {
        LogUtils.d(getClass().getName() + " MagazineId: " + mMagId + " Url: " + mUrl + " isPaused: " + isPaused);
        // A null or empty URL ends the task at once with 777, and nothing is downloaded.
        if (TextUtils.isEmpty(mUrl)) {
            sendMsg(777, null, null);
            return;
        }

        if (mHash == null) {
            mHash = KeyGenerator.getHashForDownloader(mUrl);
        }

        // A cache hit returns 444 without waiting on the pause lock or touching the network.
        if (isNeedCheckInCache && ContentLoader.getInstance().mCacheManager.checkExistsResource(mMagId, mHash)) {
            sendMsg(444, null, null);
            return;
        }

        // Waits before startTime is taken, so paused time is not counted in any of the logged
        // durations.
        lock();
        startTime = System.currentTimeMillis();
        Bundle b = new Bundle();
        b.putString(KEY_URL, mUrl);
        b.putString(KEY_HASH, mHash);

        // is stays null if the download throws. Any exception, including the IOException from
        // handleImage, becomes a 666 error whose bundle already carries the URL and hash.
        InputStream is = null;
        try {
            is = ResourceDownloadService.getInstance().downloadImgSynchronous(mUrl);
            downloadTime = System.currentTimeMillis() - startTime;
            handleSuccessResponse(is, mUrl, b);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMessage(b, e.getMessage());
        } finally {
            ResourceDownloadService.getInstance().closeStream(is);
        }
        logDownloadTimes();
    }

    private void logDownloadTimes() {
        LogUtils.i(getClass().getSimpleName() + " Download and store time: " + (System.currentTimeMillis() - startTime)
                + " Download: " + downloadTime + " TempFileCreationTime: " + tempFileTime
                + " StoreTime: " + storeTime + " url: " + mUrl);
    }

    private void handleSuccessResponse(InputStream is, String url, Bundle b) throws IOException {
        File file;
        switch (getResourceType(url)) {
            case IMAGE:
                // If decoding yields null, handleImage throws before recycle() is reached, so
                // recycle only runs on a decoded bitmap.
                Bitmap image = BitmapUtils.decodeBitmapFullSize(is);
                // Durations are split from startTime. For example, download done at 300 ms and
                // decode done at 450 ms give downloadTime 300 and tempFileTime 150; a save
                // finishing at 500 ms gives storeTime 50. For music and video, tempFileTime and
                // storeTime stay 0.
                tempFileTime = System.currentTimeMillis() - startTime - downloadTime;
                handleImage(image, b);
                image.recycle();
                storeTime = System.currentTimeMillis() - startTime - downloadTime - tempFileTime;
                break;
            case MUSIC:
                file = writeStreamOnTempFile(is,ResourceType.MUSIC.getExtention());
                handleMediaElement(file);
                break;
            case VIDEO:
                file = writeStreamOnTempFile(is, ResourceType.VIDEO.getExtention());
                handleMediaElement(file);
                break;
            default:
        }
        if (is != null) is.close();
    }

    private void deleteTempFile(File downloadFile) {
        boolean deleted = false;
        if (!deleted && downloadFile != null) {
            deleted = downloadFile.delete();
        }
    }

    private File writeStreamOnTempFile(InputStream is, String extention) throws IOException {
        return MediaFileHelper.writeStreamOnTempFile(is, extention);
    }

    /**
     * Throws IOException when decoding gave null or NetworkUtils reports no connection, and run()
     * turns that into 666. On success it sends 555 with the saved path as obj and the URL and hash
     * bundle.
     */
    private void handleImage(Bitmap bitmap, Bundle b) throws IOException {
        if (bitmap != null && NetworkUtils.isConnected()) {
            ContentItemTaskModel contentItemTaskModel = new ContentItemTaskModel(mMagId, mHash, true);
            String resourcePath = ContentLoader.getInstance().mCacheManager.saveResourceSynchronous(bitmap, contentItemTaskModel);
            sendMsg(555, resourcePath, b);
        } else {
            throw new IOException("Download is Failed with no connection!");
        }
    }

    /**
     * Sends 777 with no bundle once the cache manager has handled the file, then deletes the temp
     * file.
     */
    private void handleMediaElement(File downloadFile) {
        ContentItemTaskModel contentItemTaskModel = new ContentItemTaskModel(mMagId, mHash, true);
        ContentLoader.getInstance().mCacheManager.handleDownloadFile(downloadFile, contentItemTaskModel);
        sendMsg(777, null, null);
        deleteTempFile(downloadFile);
    }

    /**
     * After await returns, the flag is forced false, so any wake-up ends the wait. An interrupt is
     * only logged, and the loop waits again while the flag is still set.
     */
    private void lock() {
        while (isPaused) {
            try {
                mPauseLock.lock();
                // Checked again under the lock, so a resume() since the loop check is not missed.
                if (isPaused) mMutex.await();
                isPaused = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mPauseLock.unlock();
            }
        }
    }

    /**
     * Sends 666 with this task as obj, adding the error text to the same bundle that holds the URL
     * and hash.
     */
    private void sendErrorMessage(Bundle b, String errorMsg) {
        b.putString(KEY_ERROR_MSG, errorMsg);
        sendMsg(666, this, b);
    }

    /**
     * Without a handler every outcome is dropped. Each send also clears isPaused, cache hits and
     * empty URLs included. sendMessage is retried on the running thread until it returns true.
     */
    private void sendMsg(int msgId, Object msgObj, Bundle bundle) {
        if (mHandler == null) {
            return;
        }
        isPaused = false;
        boolean sent = false;
        Message message = new Message();
        message.what = msgId;
        message.setData(bundle);
        message.obj = msgObj;
        while (!sent) {
            sent = mHandler.sendMessage(message);
        }
    }

    private ResourceType getResourceType(String url) {
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains("jpg") || lowerUrl.contains("jpeg") || lowerUrl.contains(PNG)) {
            return ResourceType.IMAGE;
        } else if (lowerUrl.contains("mp3")) {
            return ResourceType.MUSIC;
        } else if (lowerUrl.contains("mp4")) {
            return ResourceType.VIDEO;
        } else return ResourceType.IMAGE;
    }
}
