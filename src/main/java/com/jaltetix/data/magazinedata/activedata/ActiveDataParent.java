package com.jaltetix.data.magazinedata.activedata;

/**
 * Base type of the interactive data attached to a page image.
 */
public class ActiveDataParent {
}
