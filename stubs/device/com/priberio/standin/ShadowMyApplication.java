// Host stand-in: Robolectric calls Application.onTerminate at the end of every test (and of every
// life of the device runner), as only an emulator would. MyApplication.onTerminate ends the process
// with System.exit(0), which would end the whole JVM running the tests or the runner. This shadow,
// registered in src/test/resources/robolectric.properties, leaves onTerminate without that exit,
// as a device that never calls it. MyApplication.onCreate runs unchanged.
package com.priberio.standin;

import com.selvario.qcct.android.newproject.config.MyApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(MyApplication.class)
public class ShadowMyApplication extends ShadowApplication {

    @Implementation
    protected void onTerminate() {
    }
}
