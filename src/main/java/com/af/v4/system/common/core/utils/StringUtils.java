package com.af.v4.system.common.core.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StringUtils() {}

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.isEmpty();
    }
}
