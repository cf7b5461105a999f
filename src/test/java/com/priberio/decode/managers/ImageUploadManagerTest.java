/*
 * Uploads a 64 by 48 bitmap and a raw code through the ImageUploadManager singleton to a
 * ScanServiceFake, then inspects the multipart body the fake records. The upload is asynchronous,
 * so the test waits until the last recorded request is the upload path before reading it. The
 * finally block stops the fake even when an assertion fails.
 */
package com.priberio.decode.managers;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.priberio.decode.ScanServiceFake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picture of a scanned code goes to the scan service with the code and the picture's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUploadManagerTest {

    @Test
    public void scannedPictureIsUploadedWithItsCode() throws Exception {
        ScanServiceFake server = ScanServiceFake.start();
        try {
            // The fake answers the upload path with a bare JSON string.
            server.answers.put("scan-service/image/upload", "\"ok\"");
            String code = ScanServiceFake.rawCode('A', "0", "0", "0100", "0200", "1", "73");
            ImageUploadManager.getInstance().uploadImageAsync(code, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

            ScanServiceFake.await(() -> !server.requests.isEmpty() && server.requests.get(server.requests.size() - 1).startsWith("scan-service/image/upload"));
            String upload = server.requests.get(server.requests.size() - 1);
            // The picture part is sent as a .jpg file whose name starts with robolectric-.
            assertTrue(upload.contains("filename=\"robolectric-") && upload.contains(".jpg\""));
            // Only the first 108 characters of the code have to appear in the body.
            assertTrue(upload.contains(code.substring(0, 108)));
            // Multipart field values sit between CRLFs, so this matches 64 as a whole value rather
            // than as part of another number.
            assertTrue(upload.contains("name=\"imgWidth\"") && upload.contains("\r\n64\r\n"));
        } finally {
            server.stop();
        }
    }
}
