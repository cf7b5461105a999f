/*
 * Defines storage paths: a base folder on external storage and a log folder under it.
 */
package com.selvario.qcct.android.newproject.config;

import android.os.Environment;

public class Constants {


    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/quantumcloudyards/new/";
    public static final String LOG_DIR = BASE_DIR + "/log/";
}
