package com.jaltetix.adapter.libraryadapter;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

import java.util.List;

/**
 * The library list's adapter as the library screens use it.
 */
public interface MyLibrary {

    void setFullData(List<MagazineMobileFull> magazineFullDatas);

    void setData(List<Magazine> magazineDatas);

    void clearData();

    Magazine getItem(int position);

    MagazineMobileFull getMagazineMobileFullItem(int position);

    /**
     * @return the updated item, or null when no item has this id
     */
    MagazineMobileFull updateMagazineDownloadsPercent(String magazineId, float percent);

    /**
     * Cover width in px; set before the first bind.
     */
    void setCoverWidth(int coverWidth);
}
