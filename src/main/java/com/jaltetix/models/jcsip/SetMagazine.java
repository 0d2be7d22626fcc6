package com.jaltetix.models.jcsip;

/** One issue in a set's issue list; the same shape as {@link Magazine}. */
public class SetMagazine extends Magazine {
}
