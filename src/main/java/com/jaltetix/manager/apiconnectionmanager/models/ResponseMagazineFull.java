package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Magazine;

/** {"data":magazine}: one issue with its page image URLs. */
public class ResponseMagazineFull {

    public Magazine data;
}
