package com.eltevex.utils;

/**
 * Static helpers only. Instances cannot be created.
 */
public class StringUtils {
    private StringUtils() {
    }

    /**
     * Returns the value, or defaultValue where the value is null, empty or only whitespace.
     */
    public static String ifBlank(String value, String defaultValue) {
        return value == null || value.isBlank() ? defaultValue : value;
    }
}
