package com.quickblox.q_municate.ui.utils;

public class StringUtils {

    /**
     * True for a non-null text with at least one non-blank character.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Flags are stored as text: "1" (as the app lock writes it) and "true" count as true.
     */
    public static boolean isStringBooleanTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Null-safe: two nulls are equal, a null and a text are not.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static boolean containsByIgnoreCase(String text, String part) {
        return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
    }
}
