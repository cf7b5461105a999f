package com.priberio.baselib.utils;

import com.priberio.baselib.managers.SharedPreferencesManager;

/**
 * Developer mode: switched on by tapping the workstation tab five times, off in the developer
 * settings. Stored in the GLOBAL preferences under "developer_mode".
 */
public class DeveloperHelper {

    public static boolean isDeveloperMode() {
        // false until the key has been written, so a fresh install starts outside developer mode.
        return SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "developer_mode", false);
    }
}
