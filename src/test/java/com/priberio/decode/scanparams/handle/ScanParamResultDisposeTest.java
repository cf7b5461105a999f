package com.priberio.decode.scanparams.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priberio.decode.ScanServiceFake;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ImageDecode1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recognition parameters per code: asked once per session, then taken from the local cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until MyApplication builds
public class ScanParamResultDisposeTest {
    private ScanServiceFake server;

    @Before
    public void setUp() throws Exception {
        server = ScanServiceFake.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answerDotSize(int dotSize) {
        server.answers.put("scan/params", "{\"resultCode\":\"0\",\"message\":\"\",\"data\":\"{\\\"scanParam\\\":{\\\"dotSize\\\":"
                + dotSize + ",\\\"picQuality\\\":300,\\\"maxDistance\\\":110,\\\"warnDistance\\\":120}}\"}");
    }

    private int paramRequests() {
        int count = 0;
        for (String request : server.requests) {
            if (request.startsWith("scan/params ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void paramsAreCachedPerCodeAndRefreshedOncePerSession() {
        CrudeCode code = CrudeCodeDispose.getCrudeCode(ScanServiceFake.rawCode('P', "1", "0", "0120", "0350", "2", "8"));
        ScanParamResultDispose session = new ScanParamResultDispose();

        answerDotSize(70);
        session.getScanParams(code, ScanType.authenticIdentification, ImageDecode1.getInstance());
        assertEquals(1, paramRequests());
        assertTrue(server.requests.get(server.requests.size() - 1).contains("\"code\":\"PPPP"));
        assertTrue(Constants.ScanInfo.LOAD_SCAN_DATA);
        assertEquals(70, Constants.ScanInfo.MAX_DOT_SIZE);
        assertEquals(300, Constants.ScanInfo.PIC_QUALITY);
        assertEquals(110, Constants.ScanInfo.MIN_SIZE);
        assertEquals(120, Constants.ScanInfo.MAX_SIZE);

        // The same code again in this session: the cached answer, no request.
        answerDotSize(80);
        Constants.ScanInfo.MAX_DOT_SIZE = 0;
        session.getScanParams(code, ScanType.authenticIdentification, ImageDecode1.getInstance());
        assertEquals(1, paramRequests());
        assertEquals(70, Constants.ScanInfo.MAX_DOT_SIZE);

        // A new session asks once more and caches the new answer.
        new ScanParamResultDispose().getScanParams(code, ScanType.authenticIdentification, ImageDecode1.getInstance());
        assertEquals(2, paramRequests());
        assertEquals(80, Constants.ScanInfo.MAX_DOT_SIZE);
        Constants.ScanInfo.MAX_DOT_SIZE = 0;
        session.getScanParams(code, ScanType.authenticIdentification, ImageDecode1.getInstance());
        assertEquals(80, Constants.ScanInfo.MAX_DOT_SIZE);
    }
}
