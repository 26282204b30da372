/*
 * Builds a log tag from the canonical class name of the given object, which must not be null.
 */
package com.jalleno.promoincloud.domain;

/**
 * Log tag helper.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static String generateTag(Object o) {
        return o.getClass().getCanonicalName();
    }
}
