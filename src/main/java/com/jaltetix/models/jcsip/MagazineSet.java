package com.jaltetix.models.jcsip;

/** A set (series) of magazines; cover and smallCover are image URLs. */
public class MagazineSet {

    public String id;
    public String title;
    public String description;
    public String cover;
    public String smallCover;
}
