package com.priberio.baselib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.ActivityLifecycleManager;
import com.priberio.baselib.network.RetrofitManager;

/**
 * Device, package and app-exit helpers. The PDA build of the app has a package name containing
 * ".pda" (the PDA screens are looked up by name under com.selvario.qcct.pda); it runs on the PDA
 * devices only.
 */
public class SystemsUtil {

    /**
     * Every helper here reads its context through this call, so all of them depend on
     * BaseLibReference already holding one.
     */
    private static Context context() {
        return BaseLibReference.getInstance().getContext();
    }

    /////////////////////////////////////////////////////////////////////////
    // 退出

    /**
     * Closes every screen and ends the process.
     */
    public static void exitApp() {
        // The screens are finished first. killProcess comes last because the process ends with it
        // and nothing after it runs.
        finishAllTasks();
        Process.killProcess(Process.myPid());
    }

    /**
     * Closes every screen; the process stays (callers may start a new screen after it).
     */
    public static void finishAllTasks() {
        ActivityLifecycleManager.getInstance().finishAllActivities();
    }

    /**
     * 设备未通过白名单校验：关闭所有页面
     */
    public static void handleDeviceCheckFailure() {
        finishAllTasks();
    }

    public static void handleServerError() {
        ToastUtil.showShortToast(context().getResources().getString(R.string.server_rebooting));
    }

    /**
     * Drops the token and the logged-in user, then closes every screen.
     */
    public static void logout() {
        // The token and user are cleared before any screen closes. A fresh User replaces the old
        // one instead of null, so later readers still get an object.
        RetrofitManager.getInstance().resetToken("");
        BaseLibReference.getInstance().setUser(new User());
        finishAllTasks();
    }

    /////////////////////////////////////////////////////////////////////////
    // 设备信息

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    /**
     * The IMEI is not readable by apps from Android 10 on; the Android id stands in for it.
     */
    public static String getImei() {
        return getAndroidId();
    }

    /**
     * Build serial; without the phone-state permission the system answers "unknown".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerialNumber() {
        try {
            // Build.getSerial exists from API 26 on. Below that, or when it throws
            // SecurityException, the older Build.SERIAL field is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return Build.SERIAL;
    }

    public static String getDeviceSerial() {
        return getSerialNumber();
    }

    public static String getAppVersionName() {
        try {
            // Flags 0 asks for no extra package details; only versionName is read. "" is returned
            // if the app's own package is not found.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Class name of the screen on top of the app, "" when none is shown.
     */
    public static String getTopActivityName(Activity activity) {
        Activity top = ActivityLifecycleManager.getInstance().getTopActivity();
        // With no screen on top, "" is returned instead of null.
        return top == null ? "" : top.getClass().getName();
    }

    public static boolean isQccPdaApp() {
        // This is a substring test: "a.pda" and "a.pdatest" both count. isPdaApp and isPdaDevice
        // always give this same answer.
        return context().getPackageName().contains(".pda");
    }

    public static boolean isPdaApp() {
        return isQccPdaApp();
    }

    public static boolean isPdaDevice() {
        return isQccPdaApp();
    }

    /**
     * A PDA model whose camera can read the company's own codes (it has a back camera).
     */
    public static boolean isSpecialModel() {
        // True whenever the system declares FEATURE_CAMERA. The device model itself is never
        // checked.
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
