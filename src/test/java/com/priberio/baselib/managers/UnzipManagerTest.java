package com.priberio.baselib.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priberio.baselib.utils.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking a downloaded web app zip: real files land in the target, entries cannot leave it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication builds
public class UnzipManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndContents) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** Unzips through UnzipManager and waits for its answer on the main looper. */
    private String unzip(File zip, File target) throws InterruptedException {
        final String[] result = new String[1];
        UnzipManager.getInstance().unzip(zip.getPath(), target.getPath(), new UnzipManager.UnzipListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String unzipPath, String targetPath) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String unzipPath, String targetPath) {
                result[0] = "failure";
            }
        }, UnzipManagerTest.class);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void webappZipIsUnpackedAndDeleted() throws Exception {
        File zip = zip("index.html", "<html></html>", "js/app.js", "var a;");
        File target = new File(tmp.getRoot(), "app/1.0/app");
        assertEquals("success", unzip(zip, target));
        assertEquals("<html></html>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "js/app.js").isFile());
        assertFalse(zip.exists());
    }

    @Test
    public void entryLeavingTheTargetFails() throws Exception {
        File target = tmp.newFolder("app");
        assertEquals("failure", unzip(zip("../evil.txt", "x"), target));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        try {
            ZipUtils.unzip(zip("../evil2.txt", "x").getPath(), target.getPath());
            fail("zip slip accepted");
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil2.txt").exists());
        }
    }
}
