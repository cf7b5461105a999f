/*
 * Singleton that holds one Context, which init stores and getContext returns. getContext returns
 * null until init has run.
 */
package com.priberio.decode.utils;

import android.content.Context;

public class ConfigManager {

    private Context mContext;

    private static class Holder{
        private static final ConfigManager MANAGER = new ConfigManager();
    }

    public static ConfigManager getInstance(){
        return Holder.MANAGER;
    }

    private ConfigManager() {
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context;
    }
}
