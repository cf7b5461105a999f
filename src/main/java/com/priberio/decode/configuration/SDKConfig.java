/*
 * Holds a second group of static SDK settings: the key, the camera size, logging and test flags,
 * timing and network state, and paths on external storage. isShowLog takes its value from
 * LibBuildConfig.isDebug() once, at class load, and can be reassigned afterwards.
 */
package com.priberio.decode.configuration;

import android.hardware.Camera;
import android.os.Environment;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.lib.LibBuildConfig;

import java.io.File;

@NotProguard
public class SDKConfig {


    public static String SUNTECHKEY = null;

    public static Camera.Size camera1Size = null;

    public static final boolean IS_TEST = false;

    public static final String curVersion = "1.1.10";

    public static final boolean isWtSdLog = false;

    public static boolean isShowLog = LibBuildConfig.isDebug();

    public static boolean checkversionflag = true;


    public static long OPEN_CAMERA_TIME = 0;

    public static boolean isNetConnected = true;

    public static final boolean SCREEN_ORIENTATION_PORTRAIT = true;

    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Resolved once at class load as the external storage path followed by "/Camera2/", ending
     * with a separator.
     */
    public static final String DECODEPATH = SDPATH + File.separator + "Camera2" + File.separator;

    /**
     * Starts at -1 until a level is assigned at runtime.
     */
    public static int deviceLevel = -1;


}
