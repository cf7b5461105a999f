package com.selvario.qcct.android.newproject.utils;

import java.io.File;

/**
 * File permission helper for the installer.
 */
public class SystemManager {

    /**
     * Makes a file, or a folder with everything in it, readable by other apps (the system
     * installer reads the unpacked apk).
     */
    public static void grantPermission(String path) {
        File file = new File(path);
        file.setReadable(true, false);
        file.setExecutable(true, false);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                grantPermission(child.getAbsolutePath());
            }
        }
    }
}
