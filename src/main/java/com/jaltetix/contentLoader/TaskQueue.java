package com.jaltetix.contentLoader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The pool's work queue. While paused it hands no work to the pool's threads.
 */
class TaskQueue<E> extends LinkedBlockingQueue<E> {

    private final ReentrantLock mPauseLock = new ReentrantLock();
    private final Condition mResumed = mPauseLock.newCondition();
    private volatile boolean isPaused;

    void pause() {
        isPaused = true;
    }

    void resume() {
        mPauseLock.lock();
        try {
            isPaused = false;
            mResumed.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    boolean isPaused() {
        return isPaused;
    }

    /**
     * A failed resource goes to the end of the queue and is tried again after the work already
     * waiting.
     */
    @SuppressWarnings("unchecked")
    void addUncompleteTask(CustomFutureTask task) {
        offer((E) task);
    }

    @Override
    public E take() throws InterruptedException {
        waitWhilePaused();
        return super.take();
    }

    private void waitWhilePaused() throws InterruptedException {
        mPauseLock.lockInterruptibly();
        try {
            while (isPaused) {
                mResumed.await();
            }
        } finally {
            mPauseLock.unlock();
        }
    }
}
