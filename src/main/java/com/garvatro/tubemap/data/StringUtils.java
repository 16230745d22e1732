/*
 * Null-safe emptiness test: true for null or "", false for " ".
 */
package com.garvatro.tubemap.data;

public class StringUtils {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
