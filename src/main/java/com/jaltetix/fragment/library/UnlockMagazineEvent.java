package com.jaltetix.fragment.library;

/**
 * Outcome of a magazine password check, posted on the default EventBus: 1 unlocked, 2 failed.
 */
public class UnlockMagazineEvent {
    public int status;
}
