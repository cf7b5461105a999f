/*
 * Tests whether a character sequence is null or has zero length, so whitespace counts as content.
 */
package com.selvario.qcct.android.newproject.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
