/*
 * Tests the loader's lower layers without the activity. OneResourceTask runs on the test thread
 * and posts result messages to a main-looper handler that copies them into messages.
 * MagazineItemTask reports or requeues a failed task depending on whether it is started or
 * stopped. A PoolExecutor over a TaskQueue is paused, filled, partly interrupted by magazine and
 * resumed. Unreachable addresses make tasks fail, while pages fetched from the stub server make
 * them succeed.
 */
package com.jaltetix.contentLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltetix.AppTestSupport;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.datastorage.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jcsipstub.JcsipServer;

/**
 * Rules of the loader: OneResourceTask's message codes, and the pool's queue paused, resumed and
 * interrupted by magazine.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {

    /**
     * No request to this address succeeds, so any task built from it ends in failure.
     */
    private static final String UNREACHABLE = "http://localhost:9/images/missing.png";

    private Context context;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The looper recycles a message once handleMessage returns, so a copy is stored for
            // the test to read later.
            Message copy = Message.obtain(message);
            copy.setData(message.peekData());
            messages.add(copy);
        }
    };

    @Before
    public void setUp() {
        JcsipServer.ensureStarted().reset();
        context = JaltetixApplication.getContext();
    }

    @Test
    public void messageCodes() throws Exception {
        String page = ContentLoaderJobsTest.fetchMagazine("101").getPages().get(0);

        // An empty address yields code 777.
        assertEquals(777, runTask(new OneResourceTask("201", "", handler)).what);

        // The first run for a page yields 555, with obj the stored file's path and the URL and its
        // hash in the data bundle.
        Message stored = runTask(new OneResourceTask("201", page, handler));
        assertEquals(555, stored.what);
        assertTrue(new File((String) stored.obj).isFile());
        assertEquals(page, stored.getData().getString("url"));
        assertEquals(KeyGenerator.getHashForDownloader(page), stored.getData().getString(OneResourceTask.KEY_HASH));

        // Running the same page again, after it has been stored, yields 444.
        assertEquals(444, runTask(new OneResourceTask("201", page, handler)).what);

        // A failed download yields 666, passes the task itself as obj and puts an error message in
        // the data.
        OneResourceTask failing = new OneResourceTask("201", UNREACHABLE, handler);
        Message failed = runTask(failing);
        assertEquals(666, failed.what);
        assertSame(failing, failed.obj);
        assertNotNull(failed.getData().getString(OneResourceTask.KEY_ERROR_MSG));
    }

    @Test
    public void failedResourceIsQueuedAgainOrKeptWhileStopped() {
        // A single unreachable URL gives the magazine exactly one resource task.
        MagazineItemTask magazine = new MagazineItemTask(context, "202", Arrays.asList(UNREACHABLE));
        OneResourceTask task = magazine.mMagaineResUrls.iterator().next();
        List<OneResourceTask> errors = new ArrayList<>();
        // While the magazine is started, a failing task is reported once to the listener passed to
        // start.
        magazine.start((failed, errorMsg) -> errors.add(failed));
        runAndIdle(task);
        assertEquals(Arrays.asList(task), errors);

        // After stop, the failure is not reported. The next start then reports the failure held
        // while stopped, so the count reaches 2 without running the task again.
        magazine.stop();
        runAndIdle(task);
        assertEquals(1, errors.size());
        magazine.start((failed, errorMsg) -> errors.add(failed));
        assertEquals(2, errors.size());

        // Given a queue through updateTasks while stopped, a failed task goes back into that
        // queue, wrapped in a CustomFutureTask, instead of being reported.
        TaskQueue<Runnable> queue = new TaskQueue<>();
        magazine.stop();
        magazine.updateTasks(queue);
        runAndIdle(task);
        assertSame(task, ((CustomFutureTask) queue.peek()).oneResourceTask);
    }

    @Test
    public void queuePausesResumesAndInterruptsByMagazine() throws Exception {
        TaskQueue<Runnable> queue = new TaskQueue<>();
        PoolExecutor pool = new PoolExecutor(queue);
        // Pausing before anything is queued keeps the added tasks waiting in the queue.
        pool.pause();
        List<String> unreachable = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            unreachable.add(UNREACHABLE + "?" + i);
        }
        MagazineItemTask interrupted = new MagazineItemTask(context, "203", unreachable);
        pool.startReadMagazine(interrupted);
        List<String> pages = ContentLoaderJobsTest.fetchMagazine("102").getPages();
        // Ten resources of 203, minus eight held by threads, leave two queued, plus every page of
        // 204; with 5 pages, for example, the queue holds 7.
        pool.startReadMagazine(new MagazineItemTask(context, "204", pages));
        // 8 threads hold the first resources of 203; the rest wait in the queue.
        assertEquals(2 + pages.size(), queue.size());

        // The sleep gives the pool threads time to take their first tasks before the interrupt.
        Thread.sleep(200);
        // As ContentLoader.interruptMagazineRead does.
        interrupted.cancel();
        // After cancel, interruptDownloadingTasks drops 203's queued tasks, leaving only 204's
        // pages.
        pool.interruptDownloadingTasks("203");
        assertEquals(pages.size(), queue.size());
        for (Runnable runnable : queue) {
            assertTrue(((CustomFutureTask) runnable).equalMagazineIds("204"));
        }
        // The pool is still paused, so after 300 ms no page of 204 has been written.
        Thread.sleep(300);
        assertEquals(0, StorageUtils.resourcesDir(context, "204").listFiles().length);

        pool.resume();
        // After resume, all of 204's pages download, while the interrupted 203 writes nothing, not
        // even from the tasks that held threads.
        assertTrue(AppTestSupport.idleUntil(() -> StorageUtils.resourcesDir(context, "204").listFiles().length == pages.size(), 20000));
        assertEquals(0, StorageUtils.resourcesDir(context, "203").listFiles().length);

        // Losing the network pauses the queue, and resume does not override it; only the network
        // coming back unpauses it.
        pool.networkStateChanged(false);
        assertTrue(queue.isPaused());
        pool.resume();
        assertTrue(queue.isPaused());
        pool.networkStateChanged(true);
        assertFalse(queue.isPaused());
        // Stops the pool's threads at the end of the test.
        pool.shutdownNow();
    }

    private void runAndIdle(OneResourceTask task) {
        // Runs the task on the test thread, then idles so any messages it posted to the main
        // looper get handled.
        task.run();
        AppTestSupport.idle();
    }

    /**
     * Clears earlier messages and returns the first one the task posts, waiting up to 5 s; if none
     * arrives, get(0) throws IndexOutOfBoundsException.
     */
    private Message runTask(OneResourceTask task) {
        messages.clear();
        task.run();
        AppTestSupport.idleUntil(() -> !messages.isEmpty(), 5000);
        return messages.get(0);
    }
}
