package com.jaltetix.utils;

public class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * A screen was created without the arguments it needs.
     */
    public static void throwWrongInput(Class<?> cls) {
        throw new IllegalArgumentException("Wrong input for " + cls.getSimpleName());
    }
}
