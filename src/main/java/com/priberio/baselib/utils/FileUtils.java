package com.priberio.baselib.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes a folder with everything in it (or a single file). Returns false when the path does
     * not exist or something could not be removed.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        boolean deleted = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty folder. The loop
                // keeps going after a failure.
                deleted &= delete(child);
            }
        }
        // delete() is called before checking the children's result, so the item is tried anyway.
        return file.delete() && deleted;
    }
}
