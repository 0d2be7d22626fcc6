package com.jaltetix.data.magazinedata.magazinemobilefull;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * A magazine with the image URLs of its pages, as the content loader downloads them.
 */
public class MagazineMobileFull {

    private Magazine magazine;
    private List<String> pages = new ArrayList<>();

    public MagazineMobileFull(Magazine magazine) {
        this.magazine = magazine;
    }

    public Magazine getMagazine() {
        return magazine;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine = magazine;
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }
}
