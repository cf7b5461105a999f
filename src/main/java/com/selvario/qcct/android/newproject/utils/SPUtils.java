package com.selvario.qcct.android.newproject.utils;

import android.content.SharedPreferences;

import com.dc.utilslibrary.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one cached instance per preference file name for the life of the process.
 */
public class SPUtils {
    private static Map instances = new HashMap<>();
    private SharedPreferences preferences;

    private SPUtils(String spName) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = ContextUtils.getContext().getSharedPreferences
                (spName, 0);
    }

    public static SPUtils getDefault() {
        return getInstance("");
    }

    public static SPUtils getInstance(String spName) {
        // Null, empty and whitespace-only names all map to the file "spUtils", so getDefault() and
        // getInstance("  ") share one instance.
        spName = isBlank(spName) ? "spUtils" : spName;

        SPUtils spUtils = (SPUtils) instances.get(spName);

        if (spUtils == null) {
            spUtils = new SPUtils(spName);
            instances.put(spName, spUtils);
        }

        return spUtils;
    }

    private static boolean isBlank(String s) {
        if (s == null) return true;

        int strLen = s.length();

        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public boolean getBoolean(String key) {
        return this.getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return this.getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }
}
