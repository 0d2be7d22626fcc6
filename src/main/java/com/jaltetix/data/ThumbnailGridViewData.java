/*
 * Fixed data for the page preview grid, set once in the constructor and read through getters.
 */
package com.jaltetix.data;

import java.util.List;

/**
 * What the page preview grid shows. directionFrom 0 means page preview, any other value share;
 * previewPagePositions is null when every page may be shown.
 */
public class ThumbnailGridViewData {
    private final int directionFrom;
    private final int pageCount;
    private final String layoutType;
    private final int width;
    private final int height;
    private final String magazineId;
    private final String lastModified;
    private final int selectedPosition;
    private final List<Integer> previewPagePositions;

    public ThumbnailGridViewData(int directionFrom, int pageCount, String layoutType, int width, int height,
                                 String magazineId, String lastModified, int selectedPosition,
                                 List<Integer> previewPagePositions) {
        this.directionFrom = directionFrom;
        this.pageCount = pageCount;
        this.layoutType = layoutType;
        this.width = width;
        this.height = height;
        this.magazineId = magazineId;
        this.lastModified = lastModified;
        this.selectedPosition = selectedPosition;
        // The list reference is kept as given, so changes the caller makes to it later show here.
        this.previewPagePositions = previewPagePositions;
    }

    public int getDirectionFrom() {
        return directionFrom;
    }

    /**
     * pageCount is the value passed in. It is not checked against the positions or the selected
     * page.
     */
    public int getPageCount() {
        return pageCount;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getLastModified() {
        return lastModified;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<Integer> getPreviewPagePositions() {
        return previewPagePositions;
    }
}
