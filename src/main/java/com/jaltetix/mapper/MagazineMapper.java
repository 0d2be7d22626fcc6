package com.jaltetix.mapper;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

import java.util.ArrayList;

/**
 * Maps the server's full magazine (ResponseMagazineFull.data) to the model the content loader
 * downloads.
 */
public class MagazineMapper {

    private MagazineMapper() {
    }

    /**
     * @param data       the server's magazine with its page URLs
     * @param inAppPrice the price the caller knows; 0 keeps the server's
     * @param setID      the set the caller knows; null keeps the server's
     * @param setTitle   the set title the caller knows; null keeps the server's
     */
    public static MagazineMobileFull fromMagazineJCSIPFull(com.jaltetix.models.jcsip.Magazine data, double inAppPrice,
                                                           String setID, String setTitle) {
        if (inAppPrice > 0) {
            data.inAppPrice = inAppPrice;
        }
        if (setID != null) {
            data.setID = setID;
        }
        if (setTitle != null) {
            data.setTitle = setTitle;
        }
        MagazineMobileFull magazineMobileFull = new MagazineMobileFull(new Magazine(data));
        magazineMobileFull.setPages(data.pages == null ? new ArrayList<>() : new ArrayList<>(data.pages));
        return magazineMobileFull;
    }
}
