package com.jaltetix.manager.apiconnectionmanager.models;

import java.util.List;

/** {"data":{"magazineIDs":["101",...]}}: the issues the user bought. */
public class ResponseBoughtMagazines {

    public Data data;

    public static class Data {
        public List<String> magazineIDs;
    }
}
