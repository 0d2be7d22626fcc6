package com.jaltetix.manager.apiconnectionmanager.models;

/** {"data":{"secureString":"..."}}: the string the next login hashes against. */
public class ResponseAccessToken {

    public Data data;

    public static class Data {
        public String secureString;
    }
}
