/*
 * Holds what is known about one image to load: its URL, a subdirectory name, and optionally a list
 * position, a block index or a link to an ActiveDataParent. The local file path starts unset and
 * is filled in later through setFilePathToImage. Each constructor sets only the fields it takes.
 * The others keep Java defaults: null for references and 0 for ints.
 */
package com.jaltetix.glide.models;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

public class GlideImage {

    private String mImageUrl;
    private String subDir;
    /**
     * Stays null until setFilePathToImage is called, because no constructor sets it.
     */
    private String mFilePathToImage;
    /**
     * Defaults to 0 when a constructor without a position is used, so 0 cannot tell "not set"
     * apart from "first item". The same holds for blockIndex.
     */
    private int mPosition;
    private int blockIndex;
    private ActiveDataParent mActiveData;

    public GlideImage(String url, String subDir) {
        this.mImageUrl = url;
        this.subDir = subDir;
    }

    public GlideImage(String url, int position, String subDir) {
        this.mImageUrl = url;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String url, int blockIndex, int position, String subDir) {
        this.mImageUrl = url;
        this.blockIndex = blockIndex;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String url, ActiveDataParent activeData, String subDir) {
        this.mImageUrl = url;
        this.mActiveData = activeData;
        this.subDir = subDir;
    }

    /**
     * With only a URL, the image is filed under the "general" subdirectory.
     */
    public GlideImage(String url) {
        this.mImageUrl = url;
        this.subDir = "general";
    }

    public GlideImage(String url, boolean isGeneralCover) {
        this.mImageUrl = url;

        this.subDir = isGeneralCover ? "general" : "library";
        this.subDir = "general";
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getSubDir() {
        return subDir;
    }

    public String getFilePathToImage() {
        return mFilePathToImage;
    }

    public void setFilePathToImage(String filePathToImage) {
        this.mFilePathToImage = filePathToImage;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public ActiveDataParent getActiveData() {
        return mActiveData;
    }
}
