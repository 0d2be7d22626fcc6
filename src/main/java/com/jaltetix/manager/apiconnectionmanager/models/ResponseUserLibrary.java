package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Magazine;

import java.util.List;

/** {"data":[magazine, ...]}: one page of the user's library. */
public class ResponseUserLibrary {

    public List<Magazine> data;
}
