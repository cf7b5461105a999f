/*
 * Starts ScanServiceFake before each test, which refuses the SDK licence check, and confirms
 * nothing decoded gets past that refusal. It checks the verify request, the failed status, the
 * dialog shown on the top activity, and a QR frame refused with PRIBERIO_KEY_ERROR under both the
 * HMS and ZXing paths. It also checks that an online decode is refused with AUTH_ERROR without
 * ever reaching the server. One listener collects results and error states into shared lists, so a
 * single emptiness check covers every success callback.
 */
package com.priberio.decode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priberio.decode.R;
import com.priberio.decode.ScanServiceFake;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.scan.PriberioScanManager;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.result.ScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The scan SDK's licence check is refused, and no decoded code gets past it. */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    private ScanServiceFake server;
    /**
     * These lists are read inside await while decode callbacks add to them.
     */
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    private final OnScanListener listener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult result) {
            // All success callbacks feed one list, so results.isEmpty() proves none of them fired.
            results.add(result.result);
        }

        @Override
        public void onScanQr(ScanResult result) {
            results.add(result.result);
        }

        @Override
        public void onError(ScanResult result) {
            errors.add(result.state);
        }

        @Override
        public void onAuthenticProgressing(ScanResult result) {
            results.add(result.result);
        }
    };

    @Before
    public void setUp() throws Exception {
        // start() both runs the fake server and initialises the SDK, so its verify request is
        // already recorded when a test begins.
        server = ScanServiceFake.start();
    }

    @After
    public void tearDown() {
        // the retry dialog is answered, so that the next page shows it again
        if (ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The click's work runs before the server is stopped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    @Test
    public void refusedLicenceIsShownOnTheTopPage() {
        // The first recorded request is the verify call, body included.
        assertTrue(server.requests.get(0).startsWith("scan-service/sdk/verify {"));
        assertTrue(server.requests.get(0).contains("\"bundleId\":\"" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName() + "\""));
        assertFalse(SDKManager.getInstance().getAuthStatus());

        // An activity on top is needed for the refusal dialog to appear on.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new PriberioScanManager().isAuthorization());
        // isAuthorization posts the dialog; idling the looper shows it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(top.getString(R.string.sdk_auth_failure), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void decodedQrFramesAndBluetoothCodesAreRefused() throws Exception {
        PriberioScanManager scanManager = new PriberioScanManager();
        scanManager.setScanMode(2);
        // With a 300-wide matrix the code sits at left 170, top 90 in the 640x480 frame.
        CameraInfo frame = qrFrame("https://example.com/p?id=42", 640, 480);

        // The web app host decodes through the HMS scanner, the old host through ZXing.
        for (boolean hms : new boolean[]{true, false}) {
            scanManager.setHMSScanKitEnable(hms);
            // Reset before each mode so state from the previous pass does not carry over.
            scanManager.decodeReset();
            // The error count before this pass locates this mode's error at index before.
            int before = errors.size();
            // the camera hands over frames one after another; one that comes while a decode runs is dropped
            ScanServiceFake.await(() -> {
                if (errors.size() == before) {
                    // A frame is resubmitted on each poll until an error arrives.
                    ImageDecode1.getInstance().startDecoding(true, null, frame, listener, null);
                }
                return errors.size() > before;
            });
            assertEquals(OnScanListener.PRIBERIO_KEY_ERROR, (int) errors.get(before));
        }
        assertTrue(results.isEmpty());

        int[] bluetoothError = {-1};
        ImageDecode1.getInstance().decodeOnline("token", new NetDecodeCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                bluetoothError[0] = errorCode;
            }
        });
        // The fake's trampoline scheduler runs the call on this thread, so the error is already
        // set here.
        assertEquals(NetDecodeCallback.ERROR_CODE.AUTH_ERROR, bluetoothError[0]);
        assertTrue(results.isEmpty());
        // No request reached the decode endpoint.
        assertFalse(server.requests.toString().contains("decode/qcc"));
    }

    /** A camera preview frame (NV21) with a QR code in the middle. */
    private static CameraInfo qrFrame(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds one luma byte per pixel plus half as many chroma bytes: 640*480 + 153600 =
        // 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the loop below then overwrites only the luma plane.
        java.util.Arrays.fill(nv21, (byte) 128);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= left && x < left + matrix.getWidth() && y >= top && y < top + matrix.getHeight();
                // Dark modules become 0, and everything else, including the area outside the code,
                // becomes 255.
                nv21[y * width + x] = (byte) (inside && matrix.get(x - left, y - top) ? 0 : 255);
            }
        }
        CameraOneInfo cameraOneInfo = new CameraOneInfo();
        cameraOneInfo.setData(nv21);
        cameraOneInfo.setWidth(width);
        cameraOneInfo.setHeight(height);
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setCameraOneInfo(cameraOneInfo);
        return cameraInfo;
    }
}
