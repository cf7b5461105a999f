/*
 * Holds fixed storage paths rooted at the device's external storage directory, computed once when
 * the class loads; the nested class keeps a subdirectory path under the same root.
 */
package com.priberio.lib;

import android.os.Environment;

import java.io.File;

public class LibConfig {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    public static final String rootDir = externalStorageDir + File.separator + "priberio";
    public static final String downloadDir = rootDir + "download";

    public static class Headquarters {
        public static final String headquartersDir = rootDir + File.separator + "hwadquarters";
    }
}
