package com.jaltetix.contentLoader;

/**
 * Lets queued and running work be matched to the magazine it belongs to.
 */
interface MagazineComparison {

    boolean equalMagazineIds(String magazineId);
}
