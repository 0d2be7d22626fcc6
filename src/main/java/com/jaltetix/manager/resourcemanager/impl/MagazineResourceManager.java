/*
 * Deletes downloaded magazine resource files, either for one magazine ID or for every all-digit
 * magazine folder that the library reports as not in a download state. getInstance returns null
 * until initialize has been called. Deletion recurses into subfolders but removes only files, so
 * the folder structure itself stays on disk.
 */
package com.jaltetix.manager.resourcemanager.impl;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.datastorage.StorageUtils;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.utils.LogUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class MagazineResourceManager {

    private static volatile MagazineResourceManager magazineResourceManager;

    /**
     * Double-checked locking on the volatile field, so concurrent initialize calls create one
     * instance.
     */
    public static void initialize() {
        if (magazineResourceManager == null) {
            synchronized (MagazineResourceManager.class) {
                if (magazineResourceManager == null) {
                    magazineResourceManager = new MagazineResourceManager();
                }
            }
        }
    }

    public static MagazineResourceManager getInstance() {
        return magazineResourceManager;
    }

    private MagazineResourceManager() {}

    public void removeResources(String magazineId) {
        LogUtils.i("removeResources magazineId: " + magazineId);
        final File magazineDir = StorageUtils.resourcesDir(JaltetixApplication.getContext(), magazineId);
        removeAllFiles(magazineDir);
    }

    private void removeAllFiles(File dir) {
        // listFiles returns null when dir is missing or is not a directory, so that case does
        // nothing.
        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    removeAllFiles(file);
                } else {
                    // The result of delete is ignored, so a file that cannot be deleted simply
                    // stays.
                    file.delete();
                }
            }
        }
    }

    public void cleanupUnusableResources() {
        LogUtils.i("cleanupUnusableResources");
        File resourcesDir = StorageUtils.resourcesDir(JaltetixApplication.getContext());
        if (resourcesDir.listFiles() != null) {
            for (File magazineDir : resourcesDir.listFiles()) {
                // Only directories whose names are all digits, such as "1234", are candidates. A
                // folder named "temp" is always kept.
                if (magazineDir.isDirectory()
                        && StringUtils.isNumeric(magazineDir.getName())
                        && LibraryManager.getInstance().isNotLibraryInDownloadState(magazineDir.getName())) {
                    removeAllFiles(magazineDir);
                }
            }
        }
    }

}
