/*
 * Tracks the download of one magazine through shared counters and flags. The constructor builds
 * the resource tasks, and a main-looper Handler takes all their messages. A finished message
 * raises mFinished, and publishProgress turns it into a percent; once every resource is done it
 * completes the magazine exactly once. A failure is sent somewhere by retry, which depends on what
 * start, stop and updateTasks last set: to the callback, to the handed queue, or into mFailedTasks
 * until one of them runs. cancel and completion freeze the task, so later messages are ignored.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltetix.manager.LibraryManager;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The download of one magazine: one OneResourceTask per page resource, all reporting to a Handler
 * on the main looper (which never quits). Finished resources (444, 555, 777) make the percent that
 * is stored in LibraryManager and broadcast as UPDATE_MAGAZINE_STATE_ACTION; failures (666) go back
 * to the pool's queue, or wait for start() while the task is stopped.
 */
class MagazineItemTask {

    /**
     * Both action names get the package name put in front when they are sent, and every intent is
     * limited to this package with setPackage.
     */
    static final String ACTION_SUFFIX = ".UPDATE_MAGAZINE_STATE_ACTION";
    static final String DOWNLOADED_ACTION_SUFFIX = ".MAGAZINE_DOWNLOADED_ACTION";
    static final String EXTRA_MAGAZINE_ID = "MAGAZINE_ID";
    static final String EXTRA_PERCENT = "PERCENT";
    static final String EXTRA_CANCEL = "cancel";

    /**
     * Gets each failed resource while the task is started. errorMsg is null for failures that were
     * held from before start.
     */
    interface MagazineItemTaskCallBack {
        void error(OneResourceTask task, String errorMsg);
    }

    final String mMagazineId;
    /**
     * Filled once, in the constructor. Its size fixes mTotal.
     */
    final Collection<OneResourceTask> mMagaineResUrls = new ArrayList<>();

    private final Context mContext;
    private final Handler mHandler;
    private final int mTotal;
    /**
     * Changed only on the main thread, by onResourceMessage.
     */
    private int mFinished;
    /**
     * Volatile because isActive reads these flags without a lock, from any thread.
     */
    private volatile boolean isCancelled;
    private volatile boolean isCompleted;
    private MagazineItemTaskCallBack mCallBack;
    /**
     * Set by updateTasks. Failures go here while no callback is set.
     */
    private TaskQueue<Runnable> mHandedQueue;
    /**
     * Failures that came in when there was neither a callback nor a queue. start, updateTasks and
     * cancel empty it.
     */
    private final List<OneResourceTask> mFailedTasks = new ArrayList<>();

    MagazineItemTask(Context context, String magazineId, List<String> urls) {
        this.mContext = context;
        this.mMagazineId = magazineId;
        // The main looper runs every resource message on the main thread, whatever pool thread
        // sends it.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                onResourceMessage(message);
            }
        };
        for (String url : urls) {
            mMagaineResUrls.add(new OneResourceTask(magazineId, url, mHandler));
        }
        mTotal = mMagaineResUrls.size();
    }

    synchronized void start(MagazineItemTaskCallBack callBack) {
        mCallBack = callBack;
        // Failures held before start go to the new callback first, with no message.
        for (OneResourceTask task : mFailedTasks) {
            callBack.error(task, null);
        }
        mFailedTasks.clear();
        // An empty magazine gets no resource messages, so completion is posted here instead. On
        // the main thread publishProgress sees mTotal 0, reports 100 and completes.
        if (mTotal == 0) {
            mHandler.post(this::publishProgress);
        }
    }

    synchronized void stop() {
        // After stop, later failures go to the handed queue, or are held until the next start.
        mCallBack = null;
    }

    /**
     * Another magazine takes over the pool: this one's failed resources go to the queue, now and
     * later.
     */
    synchronized void updateTasks(TaskQueue<Runnable> taskQueue) {
        mHandedQueue = taskQueue;
        for (OneResourceTask task : mFailedTasks) {
            taskQueue.addUncompleteTask(new CustomFutureTask(task, null));
        }
        mFailedTasks.clear();
    }

    synchronized void cancel() {
        isCancelled = true;
        mFailedTasks.clear();
    }

    boolean isActive() {
        return !isCancelled && !isCompleted;
    }

    /**
     * Main thread only.
     */
    private void onResourceMessage(Message message) {
        // Messages that arrive after cancel or completion change nothing.
        if (isCancelled || isCompleted) {
            return;
        }
        switch (message.what) {
            case 444:
            case 555:
            case 777:
                mFinished++;
                publishProgress();
                break;
            case 666:
                String errorMsg = message.getData().getString(OneResourceTask.KEY_ERROR_MSG);
                // A lack of storage stops the whole magazine instead of retrying this one
                // resource.
                if (CacheManager.NOT_ENOUGH_STORAGE.equals(errorMsg)) {
                    cancelForStorage();
                } else {
                    retry((OneResourceTask) message.obj, errorMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized because start, stop, updateTasks and cancel change mCallBack, mHandedQueue and
     * mFailedTasks from other threads.
     */
    private synchronized void retry(OneResourceTask task, String errorMsg) {
        if (isCancelled) {
            return;
        }
        LogUtils.d(getClass().getSimpleName(), "Resource failed, queued again:", errorMsg);
        if (mCallBack != null) {
            mCallBack.error(task, errorMsg);
        } else if (mHandedQueue != null) {
            mHandedQueue.addUncompleteTask(new CustomFutureTask(task, null));
        } else {
            mFailedTasks.add(task);
        }
    }

    private void publishProgress() {
        if (isCancelled || isCompleted) {
            return;
        }
        // Example: 3 of 8 finished gives 37.5f in the broadcast and 37 in LibraryManager. Math.min
        // keeps the value at or below 100.
        float percent = mTotal == 0 ? 100f : Math.min(100f, mFinished * 100f / mTotal);
        LibraryManager.getInstance().updateDownloadPercent(mMagazineId, (int) percent);
        Intent intent = newStateIntent();
        intent.putExtra(EXTRA_PERCENT, percent);
        // While some resources are still missing, only the progress broadcast goes out.
        if (mFinished < mTotal) {
            mContext.sendBroadcast(intent);
            return;
        }
        // Set first, so a later duplicate message or a start on an empty magazine cannot complete
        // it again.
        isCompleted = true;
        ContentLoader.getInstance().onMagazineLoaded(mMagazineId, this);
        mContext.sendBroadcast(intent);
        // Sent after the 100 percent one and delivered after it, so the library screens see 100
        // while the magazine is still DOWNLOADING; its receiver (ContentLoader) marks it DOWNLOADED.
        Intent downloaded = new Intent(mContext.getPackageName() + DOWNLOADED_ACTION_SUFFIX);
        downloaded.setPackage(mContext.getPackageName());
        downloaded.putExtra(EXTRA_MAGAZINE_ID, mMagazineId);
        mContext.sendBroadcast(downloaded);
    }

    private void cancelForStorage() {
        LogUtils.e("Not enough storage for magazine " + mMagazineId);
        ContentLoader.getInstance().interruptMagazineRead(mMagazineId);
        // The magazine's reading is interrupted and its download cancelled before the broadcast
        // with the cancel extra goes out.
        LibraryManager.getInstance().cancelDownloading(mMagazineId);
        Intent intent = newStateIntent();
        intent.putExtra(EXTRA_CANCEL, true);
        mContext.sendBroadcast(intent);
    }

    private Intent newStateIntent() {
        Intent intent = new Intent(mContext.getPackageName() + ACTION_SUFFIX);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_MAGAZINE_ID, mMagazineId);
        return intent;
    }
}
