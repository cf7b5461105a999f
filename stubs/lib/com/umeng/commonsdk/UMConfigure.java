// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng analytics, not served by any registry):
// there is no analytics service here, so set-up does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
