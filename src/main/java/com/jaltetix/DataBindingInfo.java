/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltetix;

public class DataBindingInfo {
}
