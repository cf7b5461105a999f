/*
 * Robolectric tests of the web-app host activity, driven as its page would drive it: js() posts
 * JSON messages into the bridge's JavaScript interface and reads the reply from the last script
 * the bridge evaluated in the WebView. open() writes an index file, starts the activity with a
 * WebappInfo and fires onPageFinished; every test except the last begins with it, and the last
 * builds CommonWebViewActivity directly. Scan tests first run showQrScanView() to start the camera
 * preview. They then either feed frames through the OpenedCamera shadow or hand a decoded result
 * straight to ImageDecode1 while ScanServiceFake keeps refusing the SDK licence check. setUp
 * prepares camera info, media playback, the Bluetooth service binding, the base library and a user
 * with company info; tearDown releases Bluetooth and stops the service.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.utilslibrary.ContextUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.VidCid;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.decode.ScanServiceFake;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.constant.CodeType;
import com.priberio.lib.utils.bluetooth.BluetoothLeService;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.selvario.qcct.android.R;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The webapp host: the page's bridge calls and their replies, the scan view, scan results and the licence gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WebviewActivityPhoneTest.OpenedCamera.class)
public class WebviewActivityPhoneTest {
    /**
     * The text encoded into the QR frames; the result checks expect it back unchanged.
     */
    private static final String QR_TEXT = "https://example.com/p?id=42";

    private Application app;
    private ScanServiceFake scanService;
    private WebviewActivityPhone activity;
    /**
     * Cached by page() on first use; the common web view test sets it itself, so js() then talks
     * to that activity's WebView.
     */
    private WebView page;
    /**
     * Counter that makes each callback id unique, so a reply can be matched to the call that
     * caused it.
     */
    private int calls;

    /** Robolectric's camera, remembering the one the app opened so a test can hand it frames. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Static because Robolectric, not the test, creates the shadow; set on each open and
         * returned by showQrScanView.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to Robolectric's own open, so the returned Camera keeps its shadow
            // behaviour such as preview callbacks.
            last = ShadowCamera.open(cameraId);
            return last;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Registers camera 0 with a 90-degree orientation, so the app finds a configured camera to
        // open.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Every media source gets empty media info, so the player can be prepared for voice
        // prompts without real audio data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // bindService for BluetoothLeService is answered with the binder of a service Robolectric
        // has created, so the activity gets a connected service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        BaseLibReference.getInstance().init(app);
        ContextUtils.init(app);
        // the app's start (Splash) sets the SDK up; its licence check is refused
        scanService = ScanServiceFake.start();
        // Both API base URLs point at ScanServiceFake, which records each request; the
        // refused-licence test checks that log.
        com.priberio.baselib.network.RetrofitManager.getInstance().resetManagerApiBaseUrl(scanService.url());
        com.priberio.baselib.network.RetrofitManager.getInstance().resetUserApiBaseUrl(scanService.url());

        User user = new User();
        user.setUserId("u1");
        user.setTenantId("t1");
        user.setAccount("alice");
        // The single vid/cid pair; vid 1 is the one the barcode test's 13-digit codes belong to.
        user.setVidCidList(Arrays.asList(new VidCid("1", "73")));
        BaseLibReference.getInstance().setUser(user);
        CompanyInfo company = new CompanyInfo();
        company.setTenantId("t1");
        company.setPlatformVersion("3.0");
        BaseLibReference.getInstance().setCompanyInfo(company);
    }

    @After
    public void tearDown() {
        // as the main screen does when it closes: the next test binds its own Bluetooth service
        com.priberio.lib.utils.bluetooth.BluetoothManager.getInstance().recycle();
        scanService.stop();
    }

    /** Opens the web app as the workstation does, and lets its page finish loading. */
    private void open() throws Exception {
        // The host loads the index from the path extra; an empty HTML page is enough because the
        // test drives the bridge itself.
        File index = new File(app.getFilesDir(), "demo/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html></html>".getBytes());
        WebappInfo info = new Gson().fromJson("{\"appId\":\"demo\",\"appName\":\"Demo\",\"appVersion\":\"1.0.0\"}", WebappInfo.class);
        Intent intent = new Intent(app, WebviewActivityPhone.class)
                .putExtra("webapp_instance", info)
                .putExtra("webapp_index_file_path", index.getPath());
        activity = Robolectric.buildActivity(WebviewActivityPhone.class, intent).setup().get();
        // The URL may be loaded after setup returns, so the helper waits for it before checking
        // that it is the index's file URL.
        ScanServiceFake.await(() -> shadowOf(page()).getLastLoadedUrl() != null);
        assertEquals("file://" + index.getPath(), shadowOf(page()).getLastLoadedUrl());
        // Robolectric's WebView does not load pages, so onPageFinished is called by hand to run
        // the host's page-ready steps, and idle() runs what they post.
        shadowOf(page()).getWebViewClient().onPageFinished(page(), shadowOf(page()).getLastLoadedUrl());
        idle();
    }

    private WebView page() {
        // Lazy lookup; js() and lastSentToPage() both read this field, so every bridge call in a
        // test goes to one WebView.
        if (page == null) {
            page = (WebView) ((BridgeWebView) activity.findViewById(R.id.webview_report)).getView();
        }
        return page;
    }

    private static void idle() {
        // Runs all main-looper tasks due now, such as bridge handler work and dialogs being shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls a bridge handler; returns the handler's reply, or null when it gives none. */
    private String js(String handler, String data) throws Exception {
        // Ids run page_cb_1, page_cb_2 and so on; a reply counts only when its responseId equals
        // this id.
        String id = "page_cb_" + (++calls);
        // The same message shape the page's bridge script posts: handler name, data string and
        // callback id.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id);
        Object bridge = shadowOf(page()).getJavascriptInterface(BridgeWebView.NATIVE_OBJECT);
        // The interface object is known only as Object here, so postMessage is looked up and
        // invoked by reflection, as the page's JavaScript would call it.
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message.toString());
        idle();
        JSONObject sent = lastSentToPage();
        // If the last message out is a call into the page or a reply to another id, null is
        // returned; handlers that answer only later, such as after a dialog, read as null here.
        return sent != null && id.equals(sent.optString("responseId")) ? sent.optString("responseData") : null;
    }

    /** The last message the bridge sent to the page (a reply, or a call of a page handler). */
    private JSONObject lastSentToPage() throws Exception {
        String script = shadowOf(page()).getLastEvaluatedJavascript();
        // If the WebView last evaluated some other script, or none yet, there is no bridge
        // message.
        if (script == null || !script.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
            return null;
        }
        // Takes the argument between the first '(' and the last ')'; it is a JSON string literal,
        // so the tokenizer unquotes it and the text is parsed again as the message object.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    /** The page's scan view in QR mode, with the camera preview running. */
    private Camera showQrScanView() throws Exception {
        // Both calls must reply with the string true; height, header, message and pullable flag
        // are sent as the page would send them.
        assertEquals("true", js("initScanView", "{\"mode\":\"QR\",\"webviewHeight\":60,\"header\":\"Scan\",\"message\":\"Aim at the code\",\"isPullable\":true}"));
        assertEquals("true", js("showScanView", "{\"show\":true}"));
        TextureView preview = activity.findViewById(R.id.capture_preview);
        SurfaceTexture surface = new SurfaceTexture(false);
        preview.setSurfaceTexture(surface);
        // Robolectric does not create the preview surface, so the listener is called by hand with
        // a new SurfaceTexture; this is what makes the app open the camera.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        // the preview callback decodes frames from two seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The camera the app opened, as recorded by the shadow; null if none was opened.
        return OpenedCamera.last;
    }

    /** The camera hands the preview one frame (NV21) with the given code in its middle. */
    private static void frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        // The frame is built at the preview size the app configured on the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A QR code is drawn into a 300×300 pixel matrix and any other format into 300×120.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 120);
        // NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane, so
        // width × height × 3 / 2 bytes; for example 640×480 gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luma plane written below carries the picture.
        Arrays.fill(nv21, (byte) 128);
        // Centres the code: with a 640-wide preview and a 300-wide QR, left = 170.
        int left = (size.width - matrix.getWidth()) / 2;
        int top = (size.height - matrix.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean inside = x >= left && x < left + matrix.getWidth() && y >= top && y < top + matrix.getHeight();
                // Only the first width × height bytes, the luma plane, are written: black for set
                // modules, white elsewhere, so the code sits on a white border.
                nv21[y * size.width + x] = (byte) (inside && matrix.get(x - left, y - top) ? 0 : 255);
            }
        }
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(nv21);
    }

    /** What the app sent to the page's syncScanResult handler, when that was its last message. */
    private JSONObject scanResultSent() {
        // Any parse failure is rethrown unchecked, so the method can be used inside await lambdas.
        try {
            JSONObject sent = lastSentToPage();
            // The data of a page-handler call is itself a JSON string, hence the second parse.
            return sent != null && "syncScanResult".equals(sent.optString("handlerName")) ? new JSONObject(sent.getString("data")) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject awaitScanResult() throws Exception {
        // The result may be sent later, so await polls until scanResultSent() finds it, and then
        // it is read once more.
        ScanServiceFake.await(() -> scanResultSent() != null);
        return scanResultSent();
    }

    /**
     * Behind the gate: the camera hands the decoder a frame (a blank one, so the decoder has the
     * page's scan listener and finds no code), then the decoder sends what it decoded as it does
     * once the licence check has passed (ImageDecode1.decodeHms). The licence stays refused.
     */
    private static void decodedBehindTheGate(Camera camera, String text, int hmsScanType) {
        // A zero-filled buffer of the preview's NV21 size, so nothing decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Count 1, and scan type qr for the QR constant or barcode for any other; the code type is
        // mapped from the same constant.
        ImageDecode1.getInstance().sendScanResult(text, 1,
                hmsScanType == HmsScanBase.QRCODE_SCAN_TYPE ? ScanType.qr.getValue() : ScanType.barcode.getValue(),
                CodeType.fromHmsCodeType(hmsScanType));
    }

    @Test
    public void pageCallsGetTheirRepliesAndShowTheScanView() throws Exception {
        open();
        Camera camera = showQrScanView();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.capture_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_qr_capture_layout).getVisibility());
        assertEquals("Scan", ((TextView) activity.findViewById(R.id.tv_title_qr)).getText().toString());
        // camera is null if the app opened none, so that is checked before the preview state.
        assertTrue(camera != null && shadowOf(camera).isPreviewing());

        // getSystemInfo replies with a JSON object that includes the package name and osType "0".
        JSONObject system = new JSONObject(js("getSystemInfo", ""));
        assertEquals(app.getPackageName(), system.getString("packageName"));
        assertEquals("0", system.getString("osType"));
        // The reply here matches the status that was sent.
        assertEquals("false", js("setScanStatus", "{\"status\":false}"));
        assertEquals("true", js("voicePrompts", "{\"type\":\"ScanSuccess\"}"));
    }

    @Test
    public void refusedLicenceShowsTheRetryDialogAndNoResult() throws Exception {
        open();
        Camera camera = showQrScanView();
        // A real QR frame: decoding needs the licence, so the refused verify raises the retry
        // dialog instead of a result.
        frame(camera, QR_TEXT, BarcodeFormat.QR_CODE);

        // The dialog appears only after the verify request has been answered, so the test waits
        // until it is showing.
        ScanServiceFake.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.priberio.decode.R.string.sdk_auth_failure), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(com.priberio.decode.R.string.retry_to_auth), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // the scan listener shows the decoder's error 10003
        assertEquals("授权信息获取失败,请检查网络连接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(scanResultSent());
        // Declining the retry closes the dialog; ScanServiceFake's first logged request must be
        // the verify call.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(scanService.requests.get(0).startsWith("scan-service/sdk/verify"));
    }

    @Test
    public void behindTheGateAQrCodeReachesThePage() throws Exception {
        open();
        // The result is handed to the decoder as if the licence had passed, without the licence
        // being granted.
        decodedBehindTheGate(showQrScanView(), QR_TEXT, HmsScanBase.QRCODE_SCAN_TYPE);

        JSONObject result = awaitScanResult();
        assertEquals(QR_TEXT, result.getString("codeStr"));
        assertEquals("QRCODE", result.getString("codeFormat"));
        // a QR code that carries no code of ours goes to the page as a plain code
        assertEquals("BC", result.getString("mode"));
        assertEquals("0", result.getString("status"));
        // The result got through while the licence status stayed false.
        assertFalse(SDKManager.getInstance().getAuthStatus());
    }

    @Test
    public void barcodeFailingItsCheckDigitWaitsForTheUser() throws Exception {
        // Turns check-digit verification on before the page opens, as the settings switch does.
        SharedPreferencesManager.getInstance().putBoolean(0, "qcc_barcode_verify_toggle", true);
        open();
        Camera camera = showQrScanView();
        // 13 digits, as the codes of vid 1, with a wrong check digit
        decodedBehindTheGate(camera, "4006381333932", HmsScanBase.CODE128_SCAN_TYPE);
        // A code failing its check opens a dialog fragment instead of sending a result; the test
        // waits for it by tag.
        ScanServiceFake.await(() -> activity.getSupportFragmentManager().findFragmentByTag("CodeVerifyFailureDialogFragment") != null);
        idle();
        assertNull(scanResultSent());

        View dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CodeVerifyFailureDialogFragment")).getDialog().getWindow().getDecorView();
        // Skipping this round sends the held code to the page.
        dialog.findViewById(com.priberio.baselib.R.id.tv_btn_skip_one_round).performClick();
        idle();
        assertEquals("4006381333932", awaitScanResult().getString("code"));

        // the check is off for the rest of this page: the next bad code goes straight through
        decodedBehindTheGate(camera, "6901234567891", HmsScanBase.CODE128_SCAN_TYPE);
        // Waits for the second code itself, since the first result stays the last message until
        // the new one is sent.
        ScanServiceFake.await(() -> scanResultSent() != null && "6901234567891".equals(scanResultSent().optString("code")));
        assertFalse(SDKManager.getInstance().getAuthStatus());
    }

    @Test
    public void scanModeFollowsTheSavedDefaultThenThePage() throws Exception {
        // Group 2, value 2: what the settings chooser stores for its QCC row.
        SharedPreferencesManager.getInstance().putInt(2, "default_scan_mode", 2);
        open();
        // the saved default (QCC) wins over the page's QR when the page allows it
        assertEquals("true", js("initScanView", "{\"mode\":\"QR\",\"scanTypeArray\":[\"QCC\",\"QR\"]}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title_qcc).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_st_capture_layout).getVisibility());

        // the popup offers the allowed modes; choosing QR switches
        activity.findViewById(R.id.ll_change_mode_qcc).performClick();
        idle();
        // The mode popup's list is searched for inside its content view, as the list sits within
        // the popup's layout.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Two entries, one for each type in scanTypeArray; item 1 is QR.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title_qr).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_qr_capture_layout).getVisibility());

        // the page can switch to Bluetooth: the camera view goes
        assertNull(js("switchScanMode", "{\"mode\":\"BT\"}"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_qr_capture_layout).getVisibility());

        // a mode the page does not allow is a configuration error: a dialog, and no reply
        assertNull(js("initScanView", "{\"mode\":\"OCR\",\"scanTypeArray\":[\"QR\"]}"));
        // The latest dialog must be the QMUI error dialog, and it has to be showing.
        QMUIDialog error = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void messageBoxRepliesWithTheButtonPressed() throws Exception {
        open();
        // Each row: the button id to press, and the JSON-quoted reply the page should get for it.
        String[][] presses = {{"tv_ok", "\"confirm\""}, {"img_close", "\"close\""}, {"tv_cancel_linefeed", "\"cancel\""}};
        for (String[] press : presses) {
            // buttonLinefeed is true only for the row whose id ends in linefeed, the one that
            // presses tv_cancel_linefeed.
            String box = "{\"title\":\"T\",\"message\":\"M\",\"cancelButtonText\":\"No\",\"confirmButtonText\":\"Yes\",\"buttonLinefeed\":"
                    + press[0].endsWith("linefeed") + "}";
            // The handler answers only when a button is pressed, so js() sees no reply yet.
            assertNull(js("openMessageBox", box));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("M", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            // Button ids are given as names and looked up among the app's resources at run time.
            View button = dialog.findViewById(activity.getResources().getIdentifier(press[0], "id", app.getPackageName()));
            button.performClick();
            idle();
            // Read directly because js() has already returned; the box's answer is now the last
            // message out.
            JSONObject reply = lastSentToPage();
            assertEquals(press[1], reply.getString("responseData"));
            assertFalse(dialog.isShowing());
        }
        // the session-timeout message is answered at once, with no box
        Dialog before = ShadowDialog.getLatestDialog();
        // This message gets an empty reply straight away.
        assertEquals("", js("openMessageBox", "{\"message\":\"会话超时，请重新登录\"}"));
        // The same dialog object before and after means no new box was shown.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void localStorageAddsReplacesAndRemoves() throws Exception {
        open();
        // Without an option the value is set; option add appends, so a then b reads back as ab.
        assertEquals("success", new JSONObject(js("setLocalStorage", "{\"key\":\"k\",\"value\":\"a\"}")).getString("status"));
        assertEquals("success", new JSONObject(js("setLocalStorage", "{\"key\":\"k\",\"value\":\"b\",\"option\":\"add\"}")).getString("status"));
        assertEquals("ab", new JSONObject(js("getLocalStorage", "{\"key\":\"k\"}")).getString("data"));
        // replace overwrites: ab becomes c.
        js("setLocalStorage", "{\"key\":\"k\",\"value\":\"c\",\"option\":\"replace\"}");
        assertEquals("c", new JSONObject(js("getLocalStorage", "{\"key\":\"k\"}")).getString("data"));
        // A call with no key fails.
        assertEquals("failure", new JSONObject(js("setLocalStorage", "{\"value\":\"x\"}")).getString("status"));

        assertEquals("success", new JSONObject(js("removeLocalStorage", "{\"key\":\"k\"}")).getString("status"));
        // Reading a removed key reports failure, not an empty value.
        assertEquals("failure", new JSONObject(js("getLocalStorage", "{\"key\":\"k\"}")).getString("status"));
    }

    @Test
    public void launchBrowserOpensDocumentsAndPages() throws Exception {
        open();
        // The PDF link opens the base library's document activity with url and title extras; the
        // help page below opens CommonWebViewActivity.
        assertEquals("success", new JSONObject(js("launchBrowser", "{\"title\":\"Doc\",\"url\":\"http://files.example/a.pdf\"}")).getString("status"));
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.priberio.baselib.ui.activities.OnlineDocumentActivity", document.getComponent().getClassName());
        assertEquals("http://files.example/a.pdf", document.getStringExtra("url"));
        assertEquals("Doc", document.getStringExtra("title"));

        js("launchBrowser", "{\"title\":\"Page\",\"url\":\"https://example.com/help\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/help", web.getStringExtra("url"));

        // With no url the call fails and nothing is started.
        assertEquals("failure", new JSONObject(js("launchBrowser", "{\"title\":\"Nothing\"}")).getString("status"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadOverTheSizeLimitIsHeldBack() throws Exception {
        open();
        File picture = new File(app.getCacheDir(), "photo.jpg");
        // 3 KB of zeros: over the 2 KB limit it is refused, under the 20480 KB limit it passes.
        Files.write(picture.toPath(), new byte[3 * 1024]);

        for (int limit : new int[]{2, 20480}) {
            // The reply waits for the picked file, so js() returns null while the source chooser
            // shows.
            assertNull(js("uploadImage", "{\"compressEnable\":false,\"fileSizeLimit\":" + limit + "}"));
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(chooser.isShowing());
            // Item 1 starts the gallery pick; the result hands back the picture as a file URI.
            shadowOf(chooser).clickOnItem(1);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            idle();
            if (limit == 2) {
                // 3 KB over a 2 KB limit: a warning, and the page gets nothing
                assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
                assertNull(lastSentToPage());
            } else {
                JSONObject file = new JSONObject(lastSentToPage().getString("responseData"));
                assertEquals("jpg", file.getString("type"));
                // With compression off the reply carries the file's bytes unchanged,
                // Base64-encoded, with the extension as its type.
                assertEquals(java.util.Base64.getEncoder().encodeToString(new byte[3 * 1024]), file.getString("value"));
            }
        }
    }

    @Test
    public void commonWebViewOpensItsUrlAndAnswersTheUserInfo() throws Exception {
        // The token comes from the loginBean JSON in SPUtils and the position from the
        // location_info preference; getUserInfo returns it together with the user id set in setUp.
        com.selvario.qcct.android.newproject.utils.SPUtils.getInstance().putString("loginBean", "{\"data\":{\"token\":\"tk\"}}");
        SharedPreferencesManager.getInstance().putString(0, "location_info", "{\"city\":\"Hangzhou\"}");
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra("url", "https://example.com/help").putExtra("title", "Help").putExtra("closeable", false);
        CommonWebViewActivity common = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Pointing the page field here makes js() and lastSentToPage() drive this activity's
        // WebView.
        page = (WebView) ((BridgeWebView) common.findViewById(R.id.webView)).getView();
        assertEquals("https://example.com/help", shadowOf(page).getLastLoadedUrl());
        assertEquals("Help", ((TextView) common.findViewById(R.id.tv_title)).getText().toString());
        // closeable false hides the close button.
        assertEquals(View.GONE, common.findViewById(R.id.iv_btn_close).getVisibility());
        // As in open(), onPageFinished is called by hand so the bridge is ready for calls.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/help");
        idle();

        JSONObject user = new JSONObject(js("getUserInfo", "")).getJSONObject("data");
        assertEquals("tk", user.getString("token"));
        assertEquals("u1", user.getString("userId"));
        assertEquals("Hangzhou", new JSONObject(js("getPosition", "")).getString("city"));

        // only web pages and the app's own assets are opened
        intent.putExtra("url", "ftp://example.com/file");
        // Rebuilt with the same intent but an ftp URL, which leaves the WebView with no loaded
        // URL.
        common = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertNull(shadowOf((WebView) ((BridgeWebView) common.findViewById(R.id.webView)).getView()).getLastLoadedUrl());
    }
}
