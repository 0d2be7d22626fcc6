package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Subscription;

import java.util.List;

/** {"data":[subscription, ...]}: the user's subscriptions, expired ones included. */
public class ResponseSubscriptions {

    public List<Subscription> data;
}
