/*
 * Keeps one instance per folder, found by the folder's absolute path. Each string value goes in a
 * file named after the key's hashCode. put overwrites the earlier value, and getAsString returns
 * null when no file exists for the key.
 */
package com.selvario.qcct.android.newproject.utils;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string store in a folder, one file per key (the file name is the key's hash).
 */
public class ACache {

    /**
     * Keyed by absolute path so two File objects naming the same folder share one instance; access
     * is guarded by the synchronized get.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    public static synchronized ACache get(File cacheDir) {
        ACache cache = instances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            instances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The result of mkdirs is ignored; if the folder cannot be made, a later put fails and
        // only prints the error.
        cacheDir.mkdirs();
    }

    private File file(String key) {
        // Keys with equal hashCode share one file, so a later put replaces the other key's value;
        // for example "Aa" and "BB" both hash to 2112.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // FileOutputStream truncates the file first, so the new value fully replaces the old one;
        // a write error is printed and not rethrown.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同 getAsString
     */
    public String get(String key) {
        return getAsString(key);
    }

    /**
     * null when nothing is stored under key.
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        return FileIOUtils.readFile2String(file, "UTF-8");
    }
}
