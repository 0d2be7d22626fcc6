package com.jaltetix.contentLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.LibraryManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the content loader: magazine downloads for offline reading (startMagazineRead) and
 * cache-first requests of single resources (getRequestBuilder).
 */
public class ContentLoader {

    private static volatile ContentLoader instance;

    final CacheManager mCacheManager;
    final Downloader mDownloader;

    private final Context mContext;
    private final PoolExecutor mPoolExecutor;
    private final RequestManager mRequestManager;
    private final Map<String, MagazineItemTask> mLoadingMagazines = new ConcurrentHashMap<>();

    /**
     * Each call (a new Application, as under tests) starts a fresh loader; the previous pool stops.
     */
    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ContentLoader.class) {
            if (instance != null) {
                instance.mPoolExecutor.shutdownNow();
            }
            instance = new ContentLoader(appContext);
            registerDownloadedReceiver(appContext);
        }
    }

    public static ContentLoader getInstance() {
        return instance;
    }

    private ContentLoader(Context context) {
        mContext = context;
        mCacheManager = new CacheManager(context);
        mPoolExecutor = new PoolExecutor(new TaskQueue<Runnable>());
        mDownloader = new Downloader(mPoolExecutor);
        mRequestManager = new RequestManager(mCacheManager, mDownloader);
    }

    /**
     * Marks a magazine DOWNLOADED once the broadcasts of its last resource were delivered.
     */
    private static void registerDownloadedReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                LibraryManager.getInstance().markMagazineDownloaded(intent.getStringExtra(MagazineItemTask.EXTRA_MAGAZINE_ID));
            }
        };
        IntentFilter filter = new IntentFilter(context.getPackageName() + MagazineItemTask.DOWNLOADED_ACTION_SUFFIX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Queues every page of the magazine. May be called on any thread.
     */
    public static void startMagazineRead(MagazineMobileFull magazine) {
        getInstance().loadMagazine(magazine.getMagazine().getId(), magazine.getPages());
    }

    /**
     * Queues the given resources of a magazine; a download of the same magazine already running is
     * replaced.
     */
    public synchronized void loadMagazine(String magazineId, List<String> urls) {
        interruptMagazineRead(magazineId);
        MagazineItemTask magazineItemTask = new MagazineItemTask(mContext, magazineId, urls);
        mLoadingMagazines.put(magazineId, magazineItemTask);
        mPoolExecutor.startReadMagazine(magazineItemTask);
    }

    public boolean isMagazineLoading(String magazineId) {
        MagazineItemTask magazineItemTask = mLoadingMagazines.get(magazineId);
        return magazineItemTask != null && magazineItemTask.isActive();
    }

    /**
     * Drops the magazine's queued and running resources; its progress is reported no more.
     */
    public synchronized void interruptMagazineRead(String magazineId) {
        MagazineItemTask magazineItemTask = mLoadingMagazines.remove(magazineId);
        if (magazineItemTask != null) {
            magazineItemTask.cancel();
        }
        mPoolExecutor.interruptDownloadingTasks(magazineId);
    }

    void onMagazineLoaded(String magazineId, MagazineItemTask magazineItemTask) {
        mLoadingMagazines.remove(magazineId, magazineItemTask);
    }

    /**
     * A one-shot request: e.g. getRequestBuilder().setCacheAttr(magazineId).setUrl(url).getPath(callback).
     */
    public RequestManager.RequestBuilder getRequestBuilder() {
        return new RequestManager.RequestBuilder(mRequestManager);
    }

    /**
     * From NetworkUtils: losing the network pauses the downloads, regaining it resumes them.
     */
    public static void networkStateChanged(boolean isAvailable) {
        if (instance != null) {
            instance.mPoolExecutor.networkStateChanged(isAvailable);
        }
    }
}
