package com.jaltetix.datastorage;

import android.content.Context;

import java.io.File;

/**
 * Folders of the resource cache: one root, and inside it one folder per magazine id.
 */
public class StorageUtils {

    private static final String RESOURCES_DIR = "resources";

    public static File resourcesDir(Context context) {
        File dir = new File(context.getFilesDir(), RESOURCES_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File resourcesDir(Context context, String magazineId) {
        File dir = new File(resourcesDir(context), magazineId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
