package com.selvario.qcct.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.standin.server.StandInServer;
import com.selvario.qcct.android.newproject.utils.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The server stand-in for the older screens: the manager URL in the app's server config file and
 * the old screens' own gateway setting (IpConfig) both point at it.
 */
public abstract class OlderScreensTestBase {

    private static StandInServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class and is stopped once after the last test.
        server = StandInServer.start(0, StandInServer.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The config file is rewritten before every test, and loadServerConfig below reads it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "priberio-server-config"))) {
            out.write(("{\"managerApiBaseUrl\":\"" + server.baseUrl() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        ServerUrlConfigUtil.loadServerConfig();
        // The older screens read their gateway from IpConfig rather than the config file, so both
        // must point at the server.
        SPUtils.getInstance().putString("IpConfig", server.baseUrl());
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep and 50 ms looper time: about 10 s of real time and 50
        // s of looper time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so a late success still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks and lets the main looper run, so ButterKnife's click debouncing is over afterwards. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
