package com.priberio.baselib.utils;

import android.text.TextUtils;

/**
 * Null and empty string helpers for values read from server answers.
 */
public class OptUtil {

    /**
     * value, or defaultValue when value is null or "" (JSONObject.optString gives "" for a
     * missing key).
     */
    public static String valueOrDefault(String value, String defaultValue) {
        // Null and "" are treated alike, but whitespace is kept, e.g. (" ", "-") returns " ".
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 同 valueOrDefault
     */
    public static String orDefault(String value, String defaultValue) {
        return valueOrDefault(value, defaultValue);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
