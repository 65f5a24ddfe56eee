/*
 * Null helpers: or returns its first non-null argument, or null when all are null or none are
 * given; nonNull swaps in a fallback for null.
 */
package com.obvovan.ptouch.iprintandlabel.annotations;

public class Uty {
    public static <T> T or(T... objects) {
        if (objects == null || objects.length < 1) return null;

        for (T object : objects) {
            if (object != null) return object;
        }
        return null;
    }

    public static <T> T nonNull(T obj, T nonNullObj) {
        return obj != null ? obj : nonNullObj;
    }
}
