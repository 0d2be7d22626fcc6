/*
 * Creates the threads of the magazine download pool. Each thread gets a name with a running number
 * starting at 1, is a daemon so it does not keep the JVM alive, and runs at the lowest priority.
 */
package com.jaltetix.contentLoader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads of the magazine download pool.
 */
class DownloadThreadsFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter is atomic, so threads created at the same time still get different numbers.
        Thread thread = new Thread(runnable, "ContentLoader-" + mCount.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
