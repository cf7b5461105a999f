package com.priberio.baselib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * Memory used by this process.
 */
public class ApplicationMemoryUtil {

    /**
     * Proportional set size of the app process in MB.
     */
    public static long getUsedMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        // getTotalPss is in KB, and dividing by 1024 truncates to MB, e.g. 153600 KB gives 150. A
        // result of 0 means no data.
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss() / 1024;
    }
}
