/*
 * Runs OneResourceTask downloads for the magazine being read on a fixed pool of 8 threads fed by a
 * TaskQueue. Each task is wrapped in a CustomFutureTask. beforeExecute records it in
 * mRunningTasksList and afterExecute removes it, so that list is what pause(), resume() and
 * interruptDownloadingTasks act on. Pausing works at two levels: workers block in beforeExecute on
 * mMutex, and running tasks are told to pause themselves. Network changes drive pause and resume,
 * and resume is refused while the network is down.
 */
package com.jaltetix.contentLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class PoolExecutor extends ThreadPoolExecutor {
    /**
     * Core and maximum sizes are both 8, so the pool never grows past 8, and by default the 20 s
     * keep-alive does not trim core threads.
     */
    private static final int THREAD_POOL_SIZE = 8;

    /**
     * The list is synchronized per call, but iteration still needs a synchronized block on the
     * list itself, as the loops below use.
     */
    private List<CustomFutureTask> mRunningTasksList =
            Collections.synchronizedList(new ArrayList<CustomFutureTask>());

    private TaskQueue<Runnable> mTaskQueue;

    private volatile MagazineItemTask mCurrentMagazineItemTask;

    /**
     * Set only by networkStateChanged; resume() checks it so a resume cannot restart work while
     * offline.
     */
    private boolean mNetworkAvailable = true;
    private boolean isPaused;

    private ReentrantLock mPauseLock = new ReentrantLock();
    private Condition mMutex = mPauseLock.newCondition();

    PoolExecutor(TaskQueue<Runnable> taskQueue) {
        super(THREAD_POOL_SIZE, THREAD_POOL_SIZE,
                20, TimeUnit.SECONDS, taskQueue, new DownloadThreadsFactory());
        mTaskQueue = taskQueue;
    }

    /**
     * The previous magazine task is given the queue and stopped before the new one starts; then
     * every resource task of the new magazine is submitted.
     */
    void startReadMagazine(MagazineItemTask magazineItemTask) {
        resetCurrentState();
        mCurrentMagazineItemTask = magazineItemTask;
        mCurrentMagazineItemTask.start(mMagazineItemTaskCallBack);
        executeTasks(magazineItemTask.mMagaineResUrls);
    }

    private MagazineItemTask.MagazineItemTaskCallBack mMagazineItemTaskCallBack = new MagazineItemTask.MagazineItemTaskCallBack() {
        @Override
        public void error(OneResourceTask oneResourceTask, String errorMsg) {
            // A failed resource is put back through addUncompleteTask rather than executed again
            // directly.
            mTaskQueue.addUncompleteTask(new CustomFutureTask(oneResourceTask, null));
        }
    };

    private void executeTasks(Collection<OneResourceTask> tasks) {
        for (OneResourceTask oneResourceTask : tasks) {
            CustomFutureTask customFutureTask = new CustomFutureTask(oneResourceTask, null);
            try {
                // Exceptions from execute, such as a rejection, are logged so the remaining tasks
                // are still submitted.
                execute(customFutureTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resetCurrentState() {
        if (mCurrentMagazineItemTask != null) {
            mCurrentMagazineItemTask.updateTasks(mTaskQueue);
            mCurrentMagazineItemTask.stop();
            mCurrentMagazineItemTask = null;
        }
    }

    /**
     * Unlike pause(), this leaves isPaused and the queue untouched, so workers keep taking tasks;
     * only tasks already listed as running are asked to pause.
     */
    void clearCurrentState() {
        mCurrentMagazineItemTask = null;
        interruptCurrentRunningTasks();
    }

    void pause() {
        mPauseLock.lock();
        try {
            isPaused = true;
            mTaskQueue.pause();
            interruptCurrentRunningTasks();
        } finally {
            mPauseLock.unlock();
        }
    }

    /**
     * Wakes workers blocked in beforeExecute, then releases tasks waiting in their own lock().
     * Nothing happens unless the pool is paused and the network flag is up.
     */
    void resume() {
        mPauseLock.lock();
        try {
            if (mNetworkAvailable && isPaused) {
                isPaused = false;
                mTaskQueue.resume();
                mMutex.signalAll();
                startCurrentRunningTasks();
            }
        } finally {
            mPauseLock.unlock();
        }
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable task) {
        super.beforeExecute(thread, task);
        // The cast requires every Runnable handed to this executor to be a CustomFutureTask. The
        // task is listed before the pause wait, so pause() and interruptDownloadingTasks also
        // reach tasks still waiting here.
        mRunningTasksList.add((CustomFutureTask) task);
        mPauseLock.lock();
        try {
            while (isPaused) mMutex.await();
        } catch (InterruptedException ie) {
            // On interrupt the thread's flag is restored and the task proceeds without waiting for
            // resume.
            thread.interrupt();
        } finally {
            mPauseLock.unlock();
        }
    }

    @Override
    protected void afterExecute(Runnable task, Throwable thrown) {
        super.afterExecute(task, thrown);
        mPauseLock.lock();
        // Removal runs under mPauseLock, so it cannot interleave with pause() or resume(), which
        // hold the same lock.
        mRunningTasksList.remove(task);
        mPauseLock.unlock();
    }

    private void interruptCurrentRunningTasks() {
        synchronized (mRunningTasksList) {
            for (CustomFutureTask customFutureTask : mRunningTasksList) {
                customFutureTask.oneResourceTask.pause();
            }
        }
    }

    private void startCurrentRunningTasks() {
        synchronized (mRunningTasksList) {
            for (CustomFutureTask customFutureTask : mRunningTasksList) {
                customFutureTask.oneResourceTask.resume();
            }
        }
    }

    /**
     * Only real state changes act. Losing the network while running pauses and stops the current
     * magazine task; regaining it while paused resumes and restarts it with the same callback.
     * mNetworkAvailable is set first so that resume() sees true.
     */
    void networkStateChanged(boolean isAvailable) {
        mNetworkAvailable = isAvailable;
        if (!isAvailable && !isPaused) {
            pause();
            if (mCurrentMagazineItemTask != null) {
                mCurrentMagazineItemTask.stop();
            }
        } else if (isAvailable && isPaused) {
            resume();
            if (mCurrentMagazineItemTask != null) {
                mCurrentMagazineItemTask.start(mMagazineItemTaskCallBack);
            }
        }
    }

    /**
     * Matches by magazine ID in both the pending queue and the running list. Matching entries are
     * cancelled with interrupt, their resource task is paused, and they are removed through the
     * iterator.
     */
    public void interruptDownloadingTasks(String magazineId) {
        interruptTasks(mTaskQueue, magazineId);
        synchronized (mRunningTasksList) {
            interruptTasks(mRunningTasksList, magazineId);
        }
    }

    private void interruptTasks(Collection taskCollection, String magazineId) {
        for (Iterator iterator = taskCollection.iterator(); iterator.hasNext(); ) {
            CustomFutureTask task = (CustomFutureTask) iterator.next();
            if (task.equalMagazineIds(magazineId)) {
                task.cancel(true);
                task.pauseTask();
                iterator.remove();
            }
        }
    }
}
