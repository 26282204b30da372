/*
 * Treats null, empty and whitespace-only strings alike as void.
 */
package com.jalleno.promoincloud.util;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isNullOrVoid(String string) {
        return string == null || string.trim().isEmpty();
    }
}
