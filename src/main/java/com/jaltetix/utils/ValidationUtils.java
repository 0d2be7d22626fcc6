package com.jaltetix.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of the values typed into the account forms.
 */
public class ValidationUtils {

    public static final int MIN_PASSWORD_LENGTH = 6;

    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * A weak password: shorter than {@link #MIN_PASSWORD_LENGTH} characters.
     */
    public static boolean isInvalidPassword(String password) {
        return password == null || password.length() < MIN_PASSWORD_LENGTH;
    }

    public static boolean isPasswordEqual(String password, String retype) {
        return password != null && password.equals(retype);
    }
}
