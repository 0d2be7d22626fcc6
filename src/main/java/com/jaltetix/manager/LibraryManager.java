/*
 * Persists each library magazine's download state in a private SharedPreferences file as three
 * keys per id: the state's enum name, the percent, and the page list as a JSON array. The content
 * loader drives the lifecycle: storeMagazineInDownloadingList starts a record,
 * updateDownloadPercent and markMagazineDownloaded advance it, and cancelDownloading or
 * deleteMagazine drop it. After a restart, syncLibrary reads the file back and hands DOWNLOADING
 * magazines that have stored pages to the loader again. Each public access to the file happens
 * under the instance's lock, so a read-then-write such as storeMagazineInDownloadingList sees no
 * interleaved update.
 */
package com.jaltetix.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineStateEnum;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Download state of the library's magazines (DOWNLOADING with its percent, DOWNLOADED), kept in
 * its own preferences file so it outlives the process. The content loader reports progress here.
 */
public class LibraryManager {

    /**
     * Key prefixes to which the magazine id is appended, e.g. magazine "101" has "state_101",
     * "percent_101" and "pages_101"; the id is recovered by cutting the prefix off again.
     */
    private static final String PREFERENCES_NAME = "library_manager";
    private static final String KEY_STATE = "state_";
    private static final String KEY_PERCENT = "percent_";
    private static final String KEY_PAGES = "pages_";

    /**
     * volatile so the double-checked getInstance never hands a half-built instance to another
     * thread.
     */
    private static volatile LibraryManager instance;

    /**
     * One daemon worker runs syncLibrary's restarts and cleanup in submission order, off the
     * caller's thread, without keeping the process alive.
     */
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LibraryManager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once the instance exists,
     * and the locked check stops two threads from both creating one.
     */
    public static LibraryManager getInstance() {
        if (instance == null) {
            synchronized (LibraryManager.class) {
                if (instance == null) {
                    instance = new LibraryManager();
                }
            }
        }
        return instance;
    }

    private LibraryManager() {
    }

    /**
     * Looked up on every call instead of cached; Android returns the same SharedPreferences object
     * for a name within a process, so all methods share one in-memory view.
     */
    private SharedPreferences preferences() {
        return JaltetixApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restarts the downloads left unfinished (e.g. by a previous process) and clears the folders of
     * magazines that are neither downloading nor downloaded.
     */
    public void syncLibrary() {
        // Filled under the lock and read later on the worker, so the loader is called without this
        // instance's lock held.
        final Map<String, List<String>> unfinished = new HashMap<>();
        synchronized (this) {
            SharedPreferences preferences = preferences();
            for (String key : preferences.getAll().keySet()) {
                if (key.startsWith(KEY_STATE)) {
                    String magazineId = key.substring(KEY_STATE.length());
                    // A magazine counts as unfinished only if its stored state is DOWNLOADING and
                    // the loader is not already working on it; one still loading in this process
                    // is left alone.
                    if (getMagazineState(magazineId) == MagazineStateEnum.DOWNLOADING
                            && !ContentLoader.getInstance().isMagazineLoading(magazineId)) {
                        List<String> pages = loadPages(preferences, magazineId);
                        // A DOWNLOADING record without pages (key missing or unparsable) cannot be
                        // restarted and keeps its state.
                        if (!pages.isEmpty()) {
                            unfinished.put(magazineId, pages);
                        }
                    }
                }
            }
        }
        // Restarts run first, then the cleanup; the cleanup is skipped when
        // MagazineResourceManager has no instance.
        syncExecutor.execute(() -> {
            for (Map.Entry<String, List<String>> entry : unfinished.entrySet()) {
                ContentLoader.getInstance().loadMagazine(entry.getKey(), entry.getValue());
            }
            if (MagazineResourceManager.getInstance() != null) {
                MagazineResourceManager.getInstance().cleanupUnusableResources();
            }
        });
    }

    /**
     * Stops the library's downloads, removes their files and forgets every state.
     */
    public synchronized void clearAllData() {
        // Ids come from the state keys, so downloads are interrupted and files removed before the
        // keys that name them are cleared.
        for (String magazineId : storedMagazineIds()) {
            removeMagazineFiles(magazineId);
        }
        // clear() wipes every key of this file, including percent and page keys of ids that have
        // no state key.
        preferences().edit().clear().apply();
    }

    /**
     * True when the magazine is neither downloading nor downloaded, so its folder may be cleared.
     */
    public boolean isNotLibraryInDownloadState(String magazineId) {
        // A missing state maps to NOT_DOWNLOADED in getMagazineState, so a magazine never stored,
        // or forgotten, qualifies.
        return getMagazineState(magazineId) == MagazineStateEnum.NOT_DOWNLOADED;
    }

    public synchronized Map<String, Integer> loadMagazineDownloadPercent() {
        Map<String, Integer> percents = new HashMap<>();
        // Only percent keys holding Integer values are taken, e.g. "percent_101" = 40 becomes
        // "101" → 40; a magazine with no percent key is absent from the map.
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PERCENT) && entry.getValue() instanceof Integer) {
                percents.put(entry.getKey().substring(KEY_PERCENT.length()), (Integer) entry.getValue());
            }
        }
        return percents;
    }

    public synchronized MagazineStateEnum getMagazineState(String magazineId) {
        // The null default tells a missing record apart from a stored one.
        String state = preferences().getString(KEY_STATE + magazineId, null);
        if (state == null) {
            return MagazineStateEnum.NOT_DOWNLOADED;
        }
        // valueOf needs the exact name written via name(); a string matching no constant throws
        // IllegalArgumentException.
        return MagazineStateEnum.valueOf(state);
    }

    /**
     * Stops the magazine's download, forgets its state and removes its files.
     */
    public synchronized void deleteMagazine(String magazineId) {
        LogUtils.i("deleteMagazine magazineId: " + magazineId);
        // The record is forgotten first; then the loader is stopped for this id and its files are
        // removed.
        forget(magazineId);
        removeMagazineFiles(magazineId);
    }

    /**
     * Called right after ContentLoader.startMagazineRead, so the download may already be complete.
     */
    public synchronized void storeMagazineInDownloadingList(MagazineMobileFull magazine) {
        String magazineId = magazine.getMagazine().getId();
        // Keeps any percent the loader has already written, default 0; e.g. 100 stores the
        // magazine straight as DOWNLOADED, 40 as DOWNLOADING.
        int percent = preferences().getInt(KEY_PERCENT + magazineId, 0);
        MagazineStateEnum state = percent >= 100 ? MagazineStateEnum.DOWNLOADED : MagazineStateEnum.DOWNLOADING;
        // The pages are saved so syncLibrary can hand them to the loader again after a restart.
        preferences().edit()
                .putString(KEY_STATE + magazineId, state.name())
                .putInt(KEY_PERCENT + magazineId, percent)
                .putString(KEY_PAGES + magazineId, new JSONArray(magazine.getPages()).toString())
                .apply();
    }

    /**
     * Progress of a running download, from the content loader.
     */
    public synchronized void updateDownloadPercent(String magazineId, int percent) {
        // Only the percent changes and the state stays as stored; for an id with no record this
        // leaves a percent key without a state key.
        preferences().edit().putInt(KEY_PERCENT + magazineId, percent).apply();
    }

    /**
     * The last resource of the magazine is stored.
     */
    public synchronized void markMagazineDownloaded(String magazineId) {
        // The page list is dropped because syncLibrary never restarts a DOWNLOADED magazine.
        preferences().edit()
                .putString(KEY_STATE + magazineId, MagazineStateEnum.DOWNLOADED.name())
                .putInt(KEY_PERCENT + magazineId, 100)
                .remove(KEY_PAGES + magazineId)
                .apply();
    }

    /**
     * The download was given up (e.g. no storage left): the magazine shows as not downloaded.
     */
    public synchronized void cancelDownloading(String magazineId) {
        forget(magazineId);
    }

    /**
     * All three keys go through one editor, so they are removed together.
     */
    private void forget(String magazineId) {
        preferences().edit()
                .remove(KEY_STATE + magazineId)
                .remove(KEY_PERCENT + magazineId)
                .remove(KEY_PAGES + magazineId)
                .apply();
    }

    private void removeMagazineFiles(String magazineId) {
        // The loader is interrupted before the removal; without a MagazineResourceManager instance
        // only the interrupt happens.
        ContentLoader.getInstance().interruptMagazineRead(magazineId);
        if (MagazineResourceManager.getInstance() != null) {
            MagazineResourceManager.getInstance().removeResources(magazineId);
        }
    }

    /**
     * Every id that has a state key; percent or page keys on their own don't count.
     */
    private List<String> storedMagazineIds() {
        List<String> ids = new ArrayList<>();
        for (String key : preferences().getAll().keySet()) {
            if (key.startsWith(KEY_STATE)) {
                ids.add(key.substring(KEY_STATE.length()));
            }
        }
        return ids;
    }

    private List<String> loadPages(SharedPreferences preferences, String magazineId) {
        List<String> pages = new ArrayList<>();
        try {
            // A missing key parses as "[]" and gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_PAGES + magazineId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                pages.add(array.getString(i));
            }
        } catch (JSONException e) {
            // The error is logged and the pages read before it are returned, none if the array
            // itself failed to parse.
            LogUtils.e("Stored pages of " + magazineId + " are unreadable: " + e.getMessage());
        }
        return pages;
    }
}
