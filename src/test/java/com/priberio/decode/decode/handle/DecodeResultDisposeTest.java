package com.priberio.decode.decode.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priberio.decode.ScanServiceFake;
import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.info.DecodeResultInfo;
import com.priberio.decode.scan.PriberioScanManager;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.result.ScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What happens to a decoded code behind the licence gate: the scan service check and the result
 * the app's listener gets ("state result", state 0 = a code's page, others = errors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until MyApplication builds
public class DecodeResultDisposeTest {
    private ScanServiceFake server;
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    private final OnScanListener listener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult result) {
            outcomes.add(result.state + " " + result.result);
        }

        @Override
        public void onScanQr(ScanResult result) {
            outcomes.add(result.state + " " + result.result);
        }

        @Override
        public void onError(ScanResult result) {
            outcomes.add(result.state + " " + result.result);
        }

        @Override
        public void onAuthenticProgressing(ScanResult result) {
            outcomes.add(result.state + " " + result.result);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ScanServiceFake.start();
        server.answers.put("decode/qcc", "{\"resultCode\":\"0\",\"message\":\"\",\"data\":{\"url\":\"http://page.example/c?vid=3&cid=107\","
                + "\"scanParam\":{\"cameraType\":\"\",\"dotSize\":\"\",\"picQuality\":\"\",\"warnDistance\":\"\",\"maxDistance\":\"\"}}}");
        server.answers.put("scan/params", "{\"resultCode\":\"0\",\"message\":\"\",\"data\":"
                + "\"{\\\"scanParam\\\":{\\\"dotSize\\\":65,\\\"picQuality\\\":350,\\\"maxDistance\\\":125,\\\"warnDistance\\\":126}}\"}");
        PriberioScanManager scanManager = new PriberioScanManager();
        scanManager.init();
        scanManager.registerScanListener(listener, null);
        // The camera hands the listener over with its frames; a blank QR-mode frame does it here.
        scanManager.setScanMode(2);
        CameraOneInfo blank = new CameraOneInfo();
        blank.setData(new byte[64 * 64 * 3 / 2]);
        blank.setWidth(64);
        blank.setHeight(64);
        CameraInfo frame = new CameraInfo();
        frame.setCameraOneInfo(blank);
        ImageDecode1.getInstance().startDecoding(true, null, frame, listener, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void dispatch(ScanType type, String rawCode) throws InterruptedException {
        int before = outcomes.size();
        DecodeResultInfo info = new DecodeResultInfo();
        info.setText(rawCode);
        info.setScanType(type);
        ImageDecode1.getInstance().dispatchResult(info, null, 0, 0);
        ScanServiceFake.await(() -> outcomes.size() > before);
    }

    @Test
    public void tracingCodeIsCheckedByTheScanServiceAndItsPageReturned() throws Exception {
        dispatch(ScanType.tracing, ScanServiceFake.rawCode('T', "0", "0", "0120", "0350", "3", "107"));
        assertEquals("0 http://page.example/c?vid=3&cid=107", outcomes.get(0));
        String request = server.requests.get(server.requests.size() - 1);
        assertTrue(request, request.startsWith("decode/qcc {"));
        assertTrue(request, request.contains("\"code\":\"TTTTTTTT"));
        assertTrue(request, request.contains("\"scanType\":\"0\""));
    }

    @Test
    public void authenticCodesAreDispatchedByTheirVidAndCid() throws Exception {
        // Whitelisted 3/107 is posted as a normal code whatever its anti-fake type.
        dispatch(ScanType.authenticIdentification, ScanServiceFake.rawCode('A', "1", "0", "0120", "0350", "3", "107"));
        assertEquals("0 http://page.example/c?vid=3&cid=107", outcomes.get(0));
        // Whitelisted 1/73 with the tracing anti-fake type is checked, then reported as a tracing code.
        dispatch(ScanType.authenticIdentification, ScanServiceFake.rawCode('B', "0", "0", "0120", "0350", "1", "73"));
        assertEquals("10001 http://page.example/c?vid=3&cid=107", outcomes.get(1));
        int posted = countQcc();
        // Any other tracing code in authentic mode is refused without asking the service.
        dispatch(ScanType.authenticIdentification, ScanServiceFake.rawCode('C', "0", "0", "0120", "0350", "5", "9"));
        assertTrue(outcomes.get(2), outcomes.get(2).startsWith("10001 "));
        assertEquals(posted, countQcc());
    }

    private int countQcc() {
        int count = 0;
        for (String request : server.requests) {
            if (request.startsWith("decode/qcc ")) {
                count++;
            }
        }
        return count;
    }
}
