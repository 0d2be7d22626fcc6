/*
 * One callback, with no arguments, that asks the implementer to show the library.
 */
package com.jaltetix.interfaces;

public interface IShowLibrary {

    void navigateToLibrary();
}
