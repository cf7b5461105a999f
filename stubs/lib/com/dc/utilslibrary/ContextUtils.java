// Stand-in for com.dc.utilslibrary.ContextUtils (utility library, not served by any registry):
// keeps the application context for code that has none at hand.
package com.dc.utilslibrary;

import android.app.Application;
import android.content.Context;

public class ContextUtils {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
