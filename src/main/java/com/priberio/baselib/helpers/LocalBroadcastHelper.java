/*
 * Lazily creates one helper per process and, once init() runs, holds the LocalBroadcastManager for
 * the application context.
 */
package com.priberio.baselib.helpers;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Holds the app's LocalBroadcastManager (the same one BaseLibReference hands out).
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    private LocalBroadcastManager localBroadcastManager;

    public static LocalBroadcastHelper getInstance() {
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (instance == null) {
                    instance = new LocalBroadcastHelper();
                }
            }
        }
        return instance;
    }

    private LocalBroadcastHelper() {
    }

    /**
     * Takes the application context, so an Activity passed in is not kept alive by the
     * process-wide manager; calling it again stores the same manager.
     */
    public void init(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }
}
