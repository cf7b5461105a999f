package com.selvario.qcct.android.newproject.utils;

import android.content.Context;

import com.priberio.baselib.utils.SystemsUtil;

/**
 * Older entry points of the app helpers.
 */
public class CoreUtils {

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the one passed, so no screen is held here.
        appContext = context.getApplicationContext();
    }

    /**
     * 同 SystemsUtil.exitApp：关闭所有页面并结束进程
     */
    public static void exitApp() {
        SystemsUtil.exitApp();
    }
}
