package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.SetMagazine;

import java.util.List;

/** {"data":[magazine, ...]}: one page of a set's issues, newest first. */
public class ResponseSetMagazines {

    public List<SetMagazine> data;
}
