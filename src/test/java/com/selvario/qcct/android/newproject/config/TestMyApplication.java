package com.selvario.qcct.android.newproject.config;

/**
 * The app's Application in tests (Robolectric takes a "Test" + name class beside the manifest's one):
 * Robolectric ends every test with onTerminate, whose System.exit would end the whole test run.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onTerminate() {
    }
}
