package com.priberio.decode;

import android.app.Application;
import android.os.Looper;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.lib.net.RetrofitManager;
import com.priberio.lib.utils.sharedpreferences.SpUtil;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a scan service on a free loopback port that answers each path with the body a test
 * gives it and keeps every request ("path body"). start() also sets the SDK up as the app does:
 * the licence check goes here and is refused, and the scan service URL is stored as an accepted
 * authorization would store it, so the tests of what lies behind the gate can reach it.
 * Network calls run on the calling thread.
 */
public class ScanServiceFake {
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public static ScanServiceFake start() throws IOException {
        // Rx IO work runs on the calling thread, so a request has finished when the call returns.
        // stop() undoes this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ScanServiceFake fake = new ScanServiceFake();
        // By default the licence check is refused. A test may replace this answer.
        fake.answers.put("scan-service/sdk/verify", "{\"resultCode\":\"1\",\"success\":\"false\"}");
        // Port 0 takes a free port, bound to loopback only.
        fake.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.server.createContext("/", exchange -> {
            // Paths are kept without the leading slash, the form used as keys in answers.
            String path = exchange.getRequestURI().getPath().substring(1);
            fake.requests.add(path + " " + read(exchange.getRequestBody()));
            String answer = fake.answers.get(path);
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // Unknown paths get 404. A length of -1 sends no body, because 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fake.server.start();

        Application app = RuntimeEnvironment.getApplication();
        // Set before initialize so the licence check reaches this server.
        RetrofitManager.BASE_URL = fake.url();
        SDKManager.getInstance().initialize(app);
        // Lets the init's main-thread work finish before the URL is stored.
        shadowOf(Looper.getMainLooper()).idle();
        SpUtil.putString(app, "scan_service_url", fake.url());
        return fake;
    }

    public String url() {
        // Uses the port the server actually bound.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        // Resets every RxJava hook, not only the IO scheduler.
        RxJavaPlugins.reset();
    }

    /**
     * Runs the main looper until the condition holds (results come back through it), or fails
     * after ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep come to about ten seconds, plus the idle time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * A raw code as the native decoder gives it: 108 characters of encryption code, then the
     * marking string.
     */
    public static String rawCode(char fill, String antiFakeType, String decodeState, String dotSpacing,
                                 String quality, String vid, String cid) {
        StringBuilder code = new StringBuilder();
        // 108 fill characters, then dot-separated fields. dotSpacing and quality are joined with
        // no dot between them.
        for (int i = 0; i < 108; i++) {
            code.append(fill);
        }
        return code + "." + antiFakeType + "." + decodeState + "." + dotSpacing + quality
                + "." + vid + "." + cid + ".40..kinds=2.size_rate=150(";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
