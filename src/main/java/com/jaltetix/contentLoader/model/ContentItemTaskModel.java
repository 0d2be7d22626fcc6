package com.jaltetix.contentLoader.model;

/**
 * Where a resource lives in the cache: its magazine folder and the hash of its URL.
 */
public class ContentItemTaskModel {

    private final String magazineId;
    private final String hash;
    private String url;

    public ContentItemTaskModel(String magazineId, String hash, boolean isSaveInCache) {
        this.magazineId = magazineId;
        this.hash = hash;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getHash() {
        return hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
