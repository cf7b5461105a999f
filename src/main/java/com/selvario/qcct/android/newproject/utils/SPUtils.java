/*
 * Wraps named SharedPreferences files, caching one wrapper per file name in a static map so
 * repeated lookups share an instance. A blank or null name maps to the file 'spUtils'. Reads fall
 * back to false or an empty string when a key is absent, writes go through apply, and lists
 * round-trip through a JSON array string via Gson.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.SharedPreferences;

import com.dc.utilslibrary.ContextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPUtils {
    /**
     * Keyed by the resolved file name, so null and a name made only of spaces both resolve to
     * 'spUtils' and share one entry.
     */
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

    /**
     * 同 getDefault：文件 "spUtils"
     */
    public static SPUtils getInstance() {
        return getInstance("");
    }

    public static SPUtils getInstance(String spName) {
        spName = isBlank(spName) ? "spUtils" : spName;

        SPUtils spUtils = (SPUtils) instances.get(spName);

        if (spUtils == null) {
            spUtils = new SPUtils(spName);
            instances.put(spName, spUtils);
        }

        return spUtils;
    }

    /**
     * Blank means null, zero length, or only characters that Character.isWhitespace accepts.
     */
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
        return this.getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.getStringWithDefault(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and the disk in the background, so a read right after
        // already sees the new value.
        this.preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the list as a JSON array.
     */
    public void putList(String key, List list) {
        this.putString(key, new Gson().toJson(list));
    }

    /**
     * The JSON array under key, each element read as clazz; null when nothing is stored.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        String json = this.getString(key);
        // A missing key yields the empty default and so returns null, whereas a stored empty list
        // is the text [] and returns an empty ArrayList.
        if (json.isEmpty()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // Each element is converted on its own as clazz. A stored value that is not a JSON array
        // makes getAsJsonArray throw.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(new Gson().fromJson(element, clazz));
        }
        return list;
    }
}
