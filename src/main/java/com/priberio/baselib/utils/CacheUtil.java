package com.priberio.baselib.utils;

import com.priberio.baselib.BaseLibReference;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Cache size and cleaning. The internal cache is the app's cache folder.
 */
public class CacheUtil {

    /**
     * Empties the internal cache folder (the folder itself stays).
     */
    public static void clearCache() {
        // null when the cache folder cannot be listed, and nothing is deleted then.
        File[] children = BaseLibReference.getInstance().getContext().getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                // Removes files and folders alike, and a failed deletion is ignored.
                FileUtils.deleteDirectory(child.getAbsolutePath());
            }
        }
    }

    public static long getInternalCacheSize() {
        return getFolderSize(BaseLibReference.getInstance().getContext().getCacheDir());
    }

    /**
     * Total size in bytes of a file or folder; 0 for null or a missing path.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * e.g. 0 -> "0B", 1536 -> "1.50KB", 10485760 -> "10.00MB"
     */
    public static String formatSize(long size) {
        // The decimal separator follows the default locale. Sizes below 1024, negatives included,
        // print as bytes, e.g. 1023 gives "1023B" and 1024 gives "1.00KB".
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
