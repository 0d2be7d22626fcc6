package com.jaltetix.mapper;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a page of the user's library (ResponseUserLibrary.data) to the screen's magazines.
 */
public class MagazineMetadataMapper {

    private MagazineMetadataMapper() {
    }

    /**
     * @return a new mutable list, in the server's order
     */
    public static List<Magazine> fromMagazineMetaData(List<com.jaltetix.models.jcsip.Magazine> data) {
        List<Magazine> magazines = new ArrayList<>();
        if (data != null) {
            for (com.jaltetix.models.jcsip.Magazine magazine : data) {
                magazines.add(new Magazine(magazine));
            }
        }
        return magazines;
    }
}
