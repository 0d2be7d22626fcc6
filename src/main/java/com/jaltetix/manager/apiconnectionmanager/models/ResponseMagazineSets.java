package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.MagazineSet;

import java.util.List;

/** {"data":[set, ...]}: every set of magazines. */
public class ResponseMagazineSets {

    public List<MagazineSet> data;
}
