package com.jaltetix.utils;

/**
 * Download state of a library magazine, kept by LibraryManager.
 */
public enum MagazineStateEnum {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}
