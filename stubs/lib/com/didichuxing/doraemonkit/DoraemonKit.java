// Stand-in for com.didichuxing.doraemonkit.DoraemonKit (a debug panel; the served dokitx has no
// such class): there is no panel here, so install does nothing.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {

    public static void install(Application application) {
    }
}
