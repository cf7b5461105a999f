package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.mvp.model.LoginByAccountModel;
import com.priberio.baselib.mvp.model.LoginByTenantIdModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.lib.utils.bluetooth.BluetoothLeService;
import com.priberio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app pointed at the server stand-in and set up as Splash leaves it; logIn goes through the
 * app's own login models. Subclasses run with the plain Application (MyApplication.onTerminate
 * calls System.exit).
 */
abstract class LoggedInScreenTest {

    StandInServer server;
    Context context;

    @Before
    public void pointAppAtServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseLibReference.getInstance().init(context);
        SDKManager.getInstance().initialize(context); // the Bluetooth manager binds its service with this context
        // Binding BluetoothLeService now gets the binder of a service Robolectric set up, so the
        // bind completes.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        startServer(StandInServer.DEFAULT_DATA);
    }

    /** Starts the stand-in on a data file and writes the server config the app reads. */
    void startServer(Path data) throws Exception {
        // Port 0 takes any free port.
        server = StandInServer.start(0, data);
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "priberio-server-config"))) {
            out.write(("{\"managerApiBaseUrl\":\"" + server.baseUrl() + "\",\"scanServiceBaseUrl\":\"" + server.baseUrl() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        ServerUrlConfigUtil.loadServerConfig();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, device time going on with real time, until done or 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // After 10 s it returns without failing; callers assert the outcome.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves device time 20 ms each round so delayed posts run; the sleep lets
            // network threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers that may still come in arrive. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        // About 500 ms of both real and device time.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The account login follows only after the tenant check was awaited. Only the account login's
     * success is asserted, so a failed tenant check shows as the second wait running out.
     */
    static void logIn(String tenantId, String account, String password) throws InterruptedException {
        boolean[] done = new boolean[2];
        new LoginByTenantIdModel().checkEnterprise(tenantId, new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        new LoginByAccountModel().login(account, password, false, new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
        assertTrue(done[1]);
    }

    /** The views of a type under root, in screen order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Pre-order: the root first, then each child subtree in child order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static String text(View view, int id) {
        // The id must name a TextView under view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
