// Stand-in for com.dc.utilslibrary.system.SystemUtil (utility library, not served by any
// registry): device, system and app facts read from Android.
package com.dc.utilslibrary.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

public class SystemUtil {

    /**
     * Compares two dotted version names part by part as numbers ("1.10" is above "1.9"; a missing
     * part counts as 0). Returns -1, 0 or 1 as version1 is below, equal to or above version2.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            long part1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            long part2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /** The language the app's resources use now, e.g. "zh" or "en". */
    public static String getLanguage(Context context) {
        return appLocale(context).getLanguage();
    }

    /** The country the app's resources use now, e.g. "CN". */
    public static String getCountry(Context context) {
        return appLocale(context).getCountry();
    }

    /** The phone's own language, whatever the app has switched to. */
    public static String getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    private static Locale appLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's key: the SHA1 fingerprint of its signing certificate ("AB:CD:..."), or "" when the
     * app carries no signature.
     */
    public static String getSunKey(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                if (key.length() > 0) {
                    key.append(':');
                }
                key.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return key.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
