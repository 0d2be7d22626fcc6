/*
 * Turns a URL into a cache key. The key is the MD5 digest of the URL's UTF-8 bytes, written as
 * lowercase hex, so every key is 32 characters long.
 */
package com.jaltetix.contentLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys: the same URL always gives the same key, usable as a file name.
 */
class KeyGenerator {

    static String getHashForDownloader(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null URL is hashed as the empty string, so it shares its key with "".
            byte[] bytes = digest.digest((url == null ? "" : url).getBytes(StandardCharsets.UTF_8));
            StringBuilder hash = new StringBuilder();
            for (byte b : bytes) {
                // "%02x" keeps the leading zero, so every byte becomes exactly two hex characters.
                hash.append(String.format("%02x", b));
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key falls back to the decimal String.hashCode, which can carry a
            // minus sign.
            return String.valueOf(url == null ? 0 : url.hashCode());
        }
    }
}
