/*
 * BASE_PATH names a folder under the external storage directory and is computed once when the
 * class loads.
 */
package com.selvario.qcct.android.oldproject.config;

import android.os.Environment;

public class Constants {

    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/quantumcloudyards/old/";

    static {
        String logPath = BASE_PATH + "/log/";
    }

}
