// Stand-in for cn.jiguang.api.utils.JCollectionAuth (JCore of the JPush service, not served by any
// registry): there is no data collection here, so the switches do nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
