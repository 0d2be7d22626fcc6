/*
 * Keeps the last logged ten-percent step per URL in a concurrent map and logs only when that step
 * changes.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.download;

import com.jaltetix.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs a download's progress in steps of ten percent.
 */
public class DownloadLogger {

    private static final int STEP = 10;
    private static final Map<String, Integer> lastLogged = new ConcurrentHashMap<>();

    public static void prettyLog(String url, int progressPercent) {
        // Integer division floors to the step, e.g. 37 gives 30, 100 gives 100.
        int step = progressPercent / STEP * STEP;
        Integer previous = lastLogged.put(url, step);
        if (previous == null || previous != step) {
            LogUtils.d("Download " + step + "% " + url);
        }
        // Dropping the entry at 100 lets a later download of the same URL log from 0 again.
        if (progressPercent >= 100) {
            lastLogged.remove(url);
        }
    }
}
