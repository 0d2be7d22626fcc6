package com.jaltetix.contentLoader;

/**
 * Kinds of resource a magazine holds; media kinds carry the extension of their temp files.
 */
enum ResourceType {
    IMAGE("png"),
    MUSIC("mp3"),
    VIDEO("mp4");

    private final String extention;

    ResourceType(String extention) {
        this.extention = extention;
    }

    String getExtention() {
        return extention;
    }
}
