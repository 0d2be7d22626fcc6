package com.jaltetix.contentLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;
import com.jaltetix.datastorage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of downloaded resources, one folder per magazine (StorageUtils.resourcesDir), each named
 * by the hash of its URL. Requests without a magazine use the "general" folder. A file is written
 * under a temporary name and renamed, so a half-written file never counts as cached.
 */
public class CacheManager {

    static final String NOT_ENOUGH_STORAGE = "Not enough storage";

    private static final String GENERAL_DIR = "general";
    private static final long MIN_FREE_SPACE = 5L * 1024 * 1024;
    private static final int JPEG_QUALITY = 90;

    final Context mContext;

    CacheManager(Context context) {
        this.mContext = context;
    }

    File getResourceFile(String magazineId, String hash) {
        String dirName = TextUtils.isEmpty(magazineId) ? GENERAL_DIR : magazineId;
        return new File(StorageUtils.resourcesDir(mContext, dirName), hash);
    }

    boolean checkExistsResource(String magazineId, String hash) {
        File file = getResourceFile(magazineId, hash);
        return file.isFile() && file.length() > 0;
    }

    String getResourcePath(ContentItemTaskModel model) {
        return checkExistsResource(model.getMagazineId(), model.getHash())
                ? getResourceFile(model.getMagazineId(), model.getHash()).getAbsolutePath() : null;
    }

    /**
     * Returns the stored file's path. A full storage throws IllegalStateException with
     * NOT_ENOUGH_STORAGE as its message.
     */
    String saveResourceSynchronous(Bitmap bitmap, ContentItemTaskModel model) {
        File target = getResourceFile(model.getMagazineId(), model.getHash());
        File temp = tempFile(target);
        try (OutputStream os = new FileOutputStream(temp)) {
            Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, JPEG_QUALITY, os)) {
                throw new IOException("Bitmap is not stored: " + model.getUrl());
            }
        } catch (IOException e) {
            temp.delete();
            throw storageError(target, e);
        }
        return publish(temp, target);
    }

    /**
     * Copies the downloaded file into the cache; the caller still owns and deletes tempFile.
     */
    void handleDownloadFile(File tempFile, ContentItemTaskModel model) {
        File target = getResourceFile(model.getMagazineId(), model.getHash());
        File temp = tempFile(target);
        try (InputStream is = new FileInputStream(tempFile); OutputStream os = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            throw storageError(target, e);
        }
        publish(temp, target);
    }

    /**
     * Synchronous despite the name: the cached image, or null when it is not cached.
     */
    Bitmap getImgAsync(ContentItemTaskModel model) {
        String path = getResourcePath(model);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Answers on the handler's thread with a Message whose obj is the path, or null when missing.
     */
    void checkResourcePathInCache(ContentItemTaskModel model, Handler handler) {
        Message message = Message.obtain(handler);
        message.obj = getResourcePath(model);
        handler.sendMessage(message);
    }

    private File tempFile(File target) {
        File dir = target.getParentFile();
        if (dir.getUsableSpace() < MIN_FREE_SPACE) {
            throw new IllegalStateException(NOT_ENOUGH_STORAGE);
        }
        return new File(dir, target.getName() + "." + Thread.currentThread().getId() + ".tmp");
    }

    private String publish(File temp, File target) {
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IllegalStateException("Resource is not stored: " + target.getName());
        }
        return target.getAbsolutePath();
    }

    private RuntimeException storageError(File target, IOException e) {
        if (target.getParentFile().getUsableSpace() < MIN_FREE_SPACE) {
            return new IllegalStateException(NOT_ENOUGH_STORAGE, e);
        }
        return new IllegalStateException(e.getMessage(), e);
    }
}
