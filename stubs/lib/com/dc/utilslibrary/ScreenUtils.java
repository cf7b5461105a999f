// Stand-in for com.dc.utilslibrary.ScreenUtils (utility library, not served by any registry):
// screen size in pixels.
package com.dc.utilslibrary;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
