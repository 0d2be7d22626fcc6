package com.jaltetix.data.banner;

/** {"data":"url"}: the banner image for the app, device type and scale (null when none). */
public class Banners {

    private String data;

    public String getData() {
        return data;
    }
}
