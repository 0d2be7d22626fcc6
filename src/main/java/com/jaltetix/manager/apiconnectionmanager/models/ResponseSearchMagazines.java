package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Magazine;

import java.util.List;

/** {"data":[magazine, ...]}: issues whose title (or set title) holds the keyword. */
public class ResponseSearchMagazines {

    private List<Magazine> data;

    public List<Magazine> getData() {
        return data;
    }
}
