/*
 * Thin wrappers over one private SharedPreferences file. Writes use apply, so the new value is
 * visible in memory at once while saving to disk happens asynchronously.
 */
package com.priberio.lib.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 组件本地存储（授权结果、扫码服务器地址、识别参数缓存）
 */
public class SpUtil {
    /**
     * Every accessor uses this one file, so keys from all callers share a single namespace.
     */
    private static final String SP_NAME = "priberio_scan_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
