package com.jaltetix.contentLoader;

/**
 * Pauses background magazine downloads while foreground requests run; the last one to finish
 * resumes them.
 */
class Downloader {

    private final PoolExecutor mPoolExecutor;
    private int mForegroundRequests;

    Downloader(PoolExecutor poolExecutor) {
        this.mPoolExecutor = poolExecutor;
    }

    synchronized void pauseDownloader() {
        if (mForegroundRequests++ == 0) {
            mPoolExecutor.pause();
        }
    }

    synchronized void resumeDownloader() {
        if (mForegroundRequests > 0 && --mForegroundRequests == 0) {
            mPoolExecutor.resume();
        }
    }
}
