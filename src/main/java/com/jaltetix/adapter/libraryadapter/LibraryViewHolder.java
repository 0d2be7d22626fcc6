package com.jaltetix.adapter.libraryadapter;

/**
 * A library row's download state views: the cloud icon and the download progress.
 */
public interface LibraryViewHolder {

    void showCloudIcon();

    void hideCloudIcon();

    void showDownloadProgress();

    void hideDownloadProgress();

    /**
     * @param percentage 0 to 100
     */
    void setProgress(float percentage);
}
