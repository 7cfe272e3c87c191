/*
 * Null-safe check that a string holds at least one non-whitespace character.
 */
package com.quickblox.q_municate_core.utils;

public class StringUtils {

    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
