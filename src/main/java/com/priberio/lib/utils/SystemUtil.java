/*
 * Static accessors for the SDK level, the package name, the model, the release string and a device
 * identifier.
 */
package com.priberio.lib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统与设备信息
 */
public class SystemUtil {

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 设备标识：Android 10 以下且有电话权限时取 IMEI，否则取 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // The IMEI is only tried below Android 10 with READ_PHONE_STATE granted. Otherwise, or
        // when the IMEI is null or empty or the call throws SecurityException, ANDROID_ID is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getSystemService can return null, and that case also falls through to
                // ANDROID_ID.
                String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
                if (imei != null && imei.length() > 0) {
                    return imei;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: a missing ANDROID_ID becomes an empty string.
        return androidId == null ? "" : androidId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
