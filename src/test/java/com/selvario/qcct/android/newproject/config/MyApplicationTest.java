/*
 * Checks under Robolectric that the application object is MyApplication and that its start left an
 * RxJava error handler and the crash screen's logo in place, then that Logger output reaches
 * Robolectric's captured log only after the "debugShow" preference is true.
 */
package com.selvario.qcct.android.newproject.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.orhanobut.logger.Logger;
import com.priberio.baselib.R;
import com.selvario.qcct.android.newproject.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import io.reactivex.plugins.RxJavaPlugins;

/** The application's start runs to its last step; the log shows only while "debugShow" is set. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Scans every item in Robolectric's captured log and matches by substring, so a longer line
     * that contains the text also counts.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRunsToItsEnd_andTheLogFollowsDebugShow() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // The crash library's config is read back; a match shows the start reached the step that
        // set this drawable.
        assertEquals(R.drawable.ic_selvario_cloud_platform_logo, (int) CustomActivityOnCrash.getConfig().getErrorDrawable());

        // The flag is written before each Logger call, so the test relies on the logger checking
        // it on every call rather than once.
        SPUtils.getInstance().putBoolean("debugShow", false);
        Logger.i("hidden line");
        assertFalse(logged("hidden line"));
        SPUtils.getInstance().putBoolean("debugShow", true);
        Logger.i("shown line");
        assertTrue(logged("shown line"));
    }
}
