package com.jaltetix.designElements.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media resources (audio, video) pass through a temporary file before the cache copies them.
 */
public class MediaFileHelper {

    /**
     * Writes the whole stream to a new temporary file ending in "." + extension; the caller
     * deletes it.
     */
    public static File writeStreamOnTempFile(InputStream is, String extension) throws IOException {
        File file = File.createTempFile("resource", "." + extension);
        try (OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
