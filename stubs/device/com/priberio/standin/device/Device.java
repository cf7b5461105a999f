// Stand-in for the phone the app runs on (the run command's device; no test): on Robolectric it
// points the app at the backend's stand-in through the app's server config file, starts the app as
// Android would (the Application, then the launcher activity from the manifest, then every activity
// the app starts, with results) and plays a script of user actions, one a line:
//   tap <view id name or shown text>    longtap <...>    type <view id name> <text>    back
//   swipe up|down|left|right [view]    key search|done|go|next|send|enter (keyboard action key)
//   wait <ms>    restart    js <handler> <json>
//   start <activity class> [key=value ...]    frame <image file>    shot <name>
//   answer ok <file> | answer cancel (for another app in front)    btscan <address> <code>
//   btdrop <address> (Bluetooth scanners, when their stand-in is there)
//   push <title> (the backend sends the logged-in user a message through the push service)
//   push open (the user taps the last push in the notification shade)    # comment
// After each step it prints the screen: the activity in front, its dialogs and pop-ups, each visible
// text with its view id, the toasts, and the messages the app's JS bridge sent to the page. Run it
// with stubs/run (DeviceLauncher); it is no test (JUnit only hosts the Robolectric sandbox).
package com.priberio.standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberio.standin.server.StandInServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-port-xhdpi", shadows = {DeviceCamera.class, DeviceWebView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Device {

    /** Real and device time go forward together in steps of this many milliseconds. */
    private static final long STEP = 20;
    /** The Bluetooth scanners in range (a device stand-in of its own, used when on the class path). */
    private static final String SCANNERS = "com.priberio.standin.bluetooth.StandInScanner";

    private final long settleMillis = Long.getLong("device.settle", 500);
    private Application app;
    private Tasks tasks;
    private Path shots;
    private int toastsShown;
    private int scriptsSeen;
    private int callbackIds;
    private final Set<Object> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, Location> fixes = new LinkedHashMap<>();
    private long lastFix;
    private String server;
    private Intent lastPush;

    @Test
    public void run() throws Exception {
        Path script = Paths.get(System.getProperty("device.script"));
        Path state = Paths.get(System.getProperty("device.state", "target/device-state"));
        shots = Paths.get(System.getProperty("device.shots", "target/shots"));
        String server = System.getProperty("device.server");
        StandInServer own = null;
        if (server == null) {
            own = StandInServer.start(0, StandInServer.DEFAULT_DATA);
            server = own.baseUrl();
            System.out.println("device: stand-in server on " + server);
        }
        try {
            play(Files.readAllLines(script, StandardCharsets.UTF_8), Integer.getInteger("device.from", 0), state, server);
        } finally {
            if (own != null) {
                own.stop();
            }
        }
    }

    private void play(List<String> lines, int from, Path state, String server) throws Exception {
        this.server = server;
        Files.createDirectories(state);
        Files.deleteIfExists(state.resolve("step"));
        Path folder = RuntimeEnvironment.getTempDirectory().getBasePath();
        Storage.restore(state, folder);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        String locale = System.getProperty("device.locale");
        if (locale != null) {
            RuntimeEnvironment.setQualifiers("+" + locale);
        }

        // The Application starts here; the server config file is read by the activities later.
        app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        File config = new File(app.getExternalFilesDir(null), "priberio-server-config");
        if (!config.exists()) {
            writeConfig(config, server);
            // the old screens' gateway setting (SPUtils "IpConfig"), as their server picker stores it
            app.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit().putString("IpConfig", server).commit();
        }
        setUpHardware();
        System.out.println("device: model " + Build.MODEL + ", serial " + Build.SERIAL + ", androidId "
                + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) + ", app " + pkg
                + (from > 0 ? " (started again)" : ""));

        tasks = new Tasks(app, this);
        tasks.launch();
        settle(settleMillis);
        printScreen();
        for (int n = from; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            Files.write(state.resolve("step"), String.valueOf(n).getBytes(StandardCharsets.UTF_8));
            String verb = line.split("\\s+", 2)[0];
            String arg = line.substring(verb.length()).trim();
            if (verb.equals("restart")) {
                if (System.getProperty("device.launcher") == null) {
                    System.out.println("device: restart needs the launcher (stubs/run); the script stops here");
                    return;
                }
                close();
                Storage.save(state, folder);
                Files.write(state.resolve("next"), String.valueOf(n + 1).getBytes(StandardCharsets.UTF_8));
                System.out.println("device: the app is closed; it starts again");
                return;
            }
            step(verb, arg);
            settle(settleMillis);
            printScreen();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // The app ended its own process: its stored data stays; only reopening it goes on.
                System.out.println("device: the app ended its process");
                int after = n + 1;
                while (after < lines.size() && (lines.get(after).trim().isEmpty() || lines.get(after).trim().startsWith("#"))) {
                    after++;
                }
                if (after < lines.size() && lines.get(after).trim().equals("restart") && System.getProperty("device.launcher") != null) {
                    System.out.println("> restart");
                    Storage.save(state, folder);
                    Files.write(state.resolve("next"), String.valueOf(after + 1).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                break;
            }
        }
        Files.write(state.resolve("done"), new byte[0]);
    }

    /**
     * What the phone brings besides the app: a back camera, a location fix (-Ddevice.location=lat,lon),
     * the files app for the system pickers, a media player that plays any sound file, and the Bluetooth
     * scanners in range when the Bluetooth stand-in is on the class path.
     */
    private void setUpHardware() throws Exception {
        // the media player plays the app's raw sounds (Robolectric knows no media info of its own)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        String[] at = System.getProperty("device.location", "31.2304,121.4737").split(",");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(at[0].trim()));
            fix.setLongitude(Double.parseDouble(at[1].trim()));
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).setLastKnownLocation(provider, fix);
            fixes.put(provider, fix);
        }
        ProviderInfo files = new ProviderInfo();
        files.authority = DeviceFiles.AUTHORITY;
        files.name = DeviceFiles.class.getName();
        files.exported = true;
        files.grantUriPermissions = true;
        files.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        files.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(DeviceFiles.class).create(files);
        try {
            Class.forName(SCANNERS).getMethod("setUp", Application.class).invoke(null, app);
        } catch (ClassNotFoundException e) {
            // no Bluetooth stand-in on the class path
        }
    }

    /** The location providers send their fix about once a second while the app listens. */
    private boolean locationFixes() {
        long now = SystemClock.uptimeMillis();
        if (now - lastFix < 1000) {
            return false;
        }
        lastFix = now;
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        boolean sent = false;
        for (Map.Entry<String, Location> fix : fixes.entrySet()) {
            if (!shadowOf(locations).getLocationRequests(fix.getKey()).isEmpty()) {
                Location location = new Location(fix.getValue());
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locations).simulateLocation(location);
                sent = true;
            }
        }
        return sent;
    }

    private void step(String verb, String arg) throws Exception {
        Activity activity = tasks.topActivity();
        View front = Screen.front(activity);
        switch (verb) {
            case "tap":
            case "longtap": {
                View view = front == null ? null : Screen.find(front, arg);
                if (view == null) {
                    note("no \"" + arg + "\" on the screen" + (activity != null && under(activity, arg) ? " (it is under a dialog)" : ""));
                    return;
                }
                Screen.touch(front, view, arg, verb.equals("longtap") ? android.view.ViewConfiguration.getLongPressTimeout() + 100 : 0, this);
                return;
            }
            case "swipe": {
                String[] parts = arg.split("\\s+", 2);
                if (front == null || !parts[0].matches("up|down|left|right")) {
                    note("swipe up|down|left|right [view id or text], on the app's screen");
                    return;
                }
                View view = parts.length > 1 ? Screen.find(front, parts[1]) : null;
                if (parts.length > 1 && view == null) {
                    note("no \"" + parts[1] + "\" on the screen");
                    return;
                }
                Screen.swipe(front, view, parts[0], this);
                return;
            }
            case "type": {
                String[] parts = arg.split("\\s+", 2);
                View view = front == null ? null : Screen.find(front, parts[0]);
                if (!(view instanceof TextView)) {
                    note("no text field \"" + parts[0] + "\" on the screen");
                    return;
                }
                view.requestFocus();
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                if (view instanceof EditText) {
                    ((EditText) view).setSelection(((EditText) view).getText().length());
                }
                return;
            }
            case "key": {
                // the keyboard's action key on the focused field (search, done, go, next, send; enter = the field's own)
                View focused = front == null ? null : front.findFocus();
                if (!(focused instanceof TextView)) {
                    note("no text field has the focus");
                    return;
                }
                int action;
                switch (arg) {
                    case "search": action = EditorInfo.IME_ACTION_SEARCH; break;
                    case "done": action = EditorInfo.IME_ACTION_DONE; break;
                    case "go": action = EditorInfo.IME_ACTION_GO; break;
                    case "next": action = EditorInfo.IME_ACTION_NEXT; break;
                    case "send": action = EditorInfo.IME_ACTION_SEND; break;
                    default:
                        action = ((TextView) focused).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                        action = action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action;
                }
                ((TextView) focused).onEditorAction(action);
                return;
            }
            case "back":
                if (tasks.top() == null) {
                    note("the app has no activity: back does nothing");
                } else if (tasks.top().outside()) {
                    tasks.closeOutside(Activity.RESULT_CANCELED, null);
                } else if (front != null) {
                    Screen.back(front);
                }
                return;
            case "wait":
                settle(Long.parseLong(arg));
                return;
            case "js":
                js(arg);
                return;
            case "start":
                start(arg);
                return;
            case "frame":
                frame(new File(arg));
                return;
            case "shot": {
                if (activity == null) {
                    note("no activity of the app in front: no shot");
                    return;
                }
                File file = shots.resolve(arg.endsWith(".png") ? arg : arg + ".png").toFile();
                Screen.shot(activity, file);
                note("shot " + file);
                return;
            }
            case "answer":
                answer(arg);
                return;
            case "push":
                push(arg);
                return;
            case "btscan":
            case "btdrop": {
                String[] parts = arg.split("\\s+", 2);
                Object scanner;
                try {
                    scanner = Class.forName(SCANNERS).getMethod("find", String.class).invoke(null, parts[0]);
                } catch (ClassNotFoundException e) {
                    note("no Bluetooth scanners on this device (" + SCANNERS + " is not on the class path)");
                    return;
                }
                if (scanner == null) {
                    note("no Bluetooth scanner " + parts[0] + " in range");
                } else if (verb.equals("btscan")) {
                    scanner.getClass().getMethod("scan", String.class).invoke(scanner, parts.length > 1 ? parts[1] : "");
                } else {
                    scanner.getClass().getMethod("drop").invoke(scanner);
                }
                return;
            }
            default:
                note("unknown step \"" + verb + "\"");
        }
    }

    private boolean under(Activity activity, String name) {
        for (View root : Screen.windows(activity)) {
            if (root != Screen.front(activity) && Screen.find(root, name) != null) {
                return true;
            }
        }
        return false;
    }

    void note(String text) {
        System.out.println("device: " + text);
    }

    /**
     * Lets time pass: the main looper runs what is due while real time and device time go forward
     * together, and after each turn the device does its part (activities, permission dialogs,
     * camera surfaces).
     */
    void settle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            turn();
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        } while (System.nanoTime() < end);
        turn();
    }

    private void turn() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            for (int k = 0; k < 20 && (tasks.poll() | surfaces() | locationFixes()); k++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The display gives each shown texture view its surface, as it does on the first frame. */
    private boolean surfaces() {
        boolean changed = false;
        for (View root : Screen.windows(tasks.topActivity())) {
            List<View> views = new ArrayList<>();
            Screen.collect(root, views);
            for (View view : views) {
                if (view instanceof TextureView && view.getWidth() > 0 && !((TextureView) view).isAvailable()
                        && ((TextureView) view).getSurfaceTextureListener() != null && handled.add(view)) {
                    SurfaceTexture surface = new SurfaceTexture(false);
                    ((TextureView) view).setSurfaceTexture(surface);
                    ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
                    changed = true;
                }
            }
        }
        return changed;
    }

    private void printScreen() {
        StringBuilder out = new StringBuilder();
        Tasks.Rec top = tasks.top();
        if (top == null) {
            out.append("----- home screen (the app has no activity)\n");
        } else if (top.outside()) {
            out.append("----- outside the app: ").append(top.intent).append('\n');
        } else {
            for (View root : Screen.windows(top.activity)) {
                out.append("----- ").append(Screen.describe(root, top.activity)).append('\n');
                Screen.print(root, out);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.append("toast \"").append(Screen.flat(toastText(toasts.get(toastsShown)))).append("\"\n");
        }
        for (; scriptsSeen < DeviceWebView.scripts.size(); scriptsSeen++) {
            JsonObject message = bridgeMessage(DeviceWebView.scripts.get(scriptsSeen));
            if (message == null) {
                continue;
            }
            String responseId = string(message, "responseId");
            if (responseId != null) {
                out.append(responseId.startsWith("device_cb_") ? "js reply: " : "page <- reply " + responseId + ": ")
                        .append(string(message, "responseData")).append('\n');
            } else {
                out.append("page <- ").append(string(message, "handlerName")).append(": ").append(string(message, "data")).append('\n');
            }
        }
        System.out.print(out);
        System.out.flush();
    }

    private static String toastText(Toast toast) {
        if (toast.getView() != null) {
            List<View> views = new ArrayList<>();
            Screen.collect(toast.getView(), views);
            StringBuilder text = new StringBuilder();
            for (View view : views) {
                if (view instanceof TextView) {
                    text.append(text.length() > 0 ? " " : "").append(((TextView) view).getText());
                }
            }
            return text.toString();
        }
        try {
            Object shadow = Shadow.extract(toast);
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadow));
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    /** A message the bridge sent to the page (a call of a page handler, or an answer). */
    private static JsonObject bridgeMessage(String script) {
        int at = script.indexOf("_handleMessageFromNative(");
        int end = script.lastIndexOf(')');
        if (at < 0 || end < at) {
            return null;
        }
        String arg = script.substring(at + "_handleMessageFromNative(".length(), end).trim();
        try {
            if (arg.startsWith("'")) {
                arg = arg.substring(1, arg.length() - 1).replace("\\\\", "\u0000").replace("\\'", "'").replace("\\\"", "\"").replace("\u0000", "\\");
            } else if (arg.startsWith("\"")) {
                arg = JsonParser.parseString(arg).getAsString();
            }
            JsonElement message = JsonParser.parseString(arg);
            return message.isJsonObject() ? message.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Sends one message to a bridge handler of the open web view, as the page would. */
    private void js(String arg) throws Exception {
        String[] parts = arg.split("\\s+", 2);
        Object bridge = null;
        for (View root : Screen.windows(tasks.topActivity())) {
            List<View> views = new ArrayList<>();
            Screen.collect(root, views);
            for (View view : views) {
                if (view instanceof WebView && bridge == null) {
                    bridge = bridgeInterface((WebView) view);
                }
            }
        }
        if (bridge == null) {
            note("no web view with a JS bridge on the screen");
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", parts[0]);
        message.addProperty("data", parts.length > 1 ? parts[1] : "");
        message.addProperty("callbackId", "device_cb_" + (++callbackIds));
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.invoke(bridge, message.toString());
    }

    /** The object the app put into the page for the bridge: one with @JavascriptInterface postMessage(String). */
    private static Object bridgeInterface(WebView web) throws Exception {
        Field field = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        field.setAccessible(true);
        for (Object candidate : ((Map<?, ?>) field.get(Shadow.extract(web))).values()) {
            try {
                if (candidate.getClass().getMethod("postMessage", String.class).isAnnotationPresent(JavascriptInterface.class)) {
                    return candidate;
                }
            } catch (NoSuchMethodException e) {
                // not the bridge
            }
        }
        return null;
    }

    /** As `am start`: an activity of the app by class name (".X" and simple names resolve in the manifest). */
    /**
     * The push service: the backend's stand-in makes the message for the alias the app set (the
     * push stand-in keeps it in the "jpush" preferences), then its arrival goes to the app's
     * receiver as the push SDK sends it; "open" sends the tap on the last one.
     */
    private void push(String arg) throws Exception {
        if (arg.equals("open")) {
            if (lastPush == null) {
                note("no push has arrived");
            } else {
                app.sendBroadcast(new Intent(lastPush).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED));
            }
            return;
        }
        String alias = app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
        if (alias == null) {
            note("no push alias is set: the push reaches no one");
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("alias", alias);
        message.addProperty("title", arg);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "standin/push").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        try (InputStream in = connection.getInputStream()) {
            answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!answer.get("success").getAsBoolean()) {
            note("push to " + alias + " refused: " + answer.get("message").getAsString());
            return;
        }
        JsonObject extra = new JsonObject();
        extra.add("messageId", answer.getAsJsonObject("data").get("messageId"));
        lastPush = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, arg)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        note("push to " + alias + ": \"" + arg + "\" " + extra);
        app.sendBroadcast(lastPush);
    }

    private void start(String arg) throws Exception {
        String[] parts = arg.split("\\s+");
        String name = parts[0];
        String pkg = app.getPackageName();
        if (name.startsWith(".")) {
            name = pkg + name;
        } else if (!name.contains(".")) {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + name)) {
                    name = info.name;
                }
            }
        }
        Intent intent = new Intent().setClassName(pkg, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int k = 1; k < parts.length; k++) {
            int eq = parts[k].indexOf('=');
            if (eq > 0) {
                intent.putExtra(parts[k].substring(0, eq), parts[k].substring(eq + 1));
            }
        }
        app.startActivity(intent);
    }

    /** The camera hands the app's preview callback the picture as one frame (NV21, sensor orientation). */
    private void frame(File file) throws Exception {
        Camera camera = DeviceCamera.opened;
        if (camera == null) {
            note("no camera is open: the app's camera preview is not running");
            return;
        }
        BufferedImage picture = ImageIO.read(file);
        if (picture == null) {
            note("not a picture: " + file);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), info);
        for (int turns = info.orientation / 90; turns > 0; turns--) {
            picture = turnLeft(picture);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        double scale = Math.max((double) size.width / picture.getWidth(), (double) size.height / picture.getHeight());
        int width = (int) Math.round(picture.getWidth() * scale);
        int height = (int) Math.round(picture.getHeight() * scale);
        Graphics2D graphics = frame.createGraphics();
        graphics.drawImage(picture, (size.width - width) / 2, (size.height - height) / 2, width, height, null);
        graphics.dispose();
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(nv21(frame));
        note("frame " + size.width + "x" + size.height + " from " + file);
    }

    private static BufferedImage turnLeft(BufferedImage image) {
        BufferedImage turned = new BufferedImage(image.getHeight(), image.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                turned.setRGB(y, image.getWidth() - 1 - x, image.getRGB(x, y));
            }
        }
        return turned;
    }

    private static byte[] nv21(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0 && uv + 1 < out.length) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * The other app in front answers the request: "ok <path>" hands back that file through the
     * files app (a picked document; a created one for CREATE_DOCUMENT; the folder as a tree for
     * OPEN_DOCUMENT_TREE; the camera writes the photo where IMAGE_CAPTURE asked); "cancel" nothing.
     */
    private void answer(String arg) throws Exception {
        Tasks.Rec top = tasks.top();
        if (top == null || !top.outside()) {
            note("nothing outside the app waits for an answer");
            return;
        }
        String[] parts = arg.split("\\s+", 2);
        if (!parts[0].equals("ok")) {
            tasks.closeOutside(Activity.RESULT_CANCELED, null);
            return;
        }
        File file = new File(parts.length > 1 ? parts[1] : "").getAbsoluteFile();
        String action = top.intent.getAction();
        Intent result = null;
        Uri output = top.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            if (output != null) {
                try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                result = new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()));
            }
        } else if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(action)) {
            file.mkdirs();
            result = new Intent().setData(DocumentsContract.buildTreeDocumentUri(DeviceFiles.AUTHORITY, file.getPath()));
        } else if (Intent.ACTION_CREATE_DOCUMENT.equals(action)) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[0]);
            result = new Intent().setData(DocumentsContract.buildDocumentUri(DeviceFiles.AUTHORITY, file.getPath()));
        } else {
            if (!file.isFile()) {
                note("no file " + file);
                return;
            }
            result = new Intent().setData(DocumentsContract.buildDocumentUri(DeviceFiles.AUTHORITY, file.getPath()));
        }
        if (result != null) {
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        tasks.closeOutside(Activity.RESULT_OK, result);
    }

    /** The user leaves the app and it is closed: the activity in front goes to the background, the app's writes finish. */
    private void close() throws Exception {
        tasks.hideTop();
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> queuedWork = Class.forName("android.app.QueuedWork");
        queuedWork.getMethod("waitToFinish").invoke(null);
    }

    private static void writeConfig(File file, String server) throws Exception {
        file.getParentFile().mkdirs();
        JsonObject config = new JsonObject();
        config.addProperty("managerApiBaseUrl", server);
        config.addProperty("userApiBaseUrl", server);
        config.addProperty("scanServiceBaseUrl", server);
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
    }
}
