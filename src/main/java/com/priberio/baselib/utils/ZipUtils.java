/*
 * Extracts a zip archive entry by entry into a folder and deletes zip files. The folder check runs
 * before any file for an entry is written, so the first bad entry ends the unzip while earlier
 * entries stay on disk.
 */
package com.priberio.baselib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers. unzip keeps every entry inside the target folder: an entry whose name leaves it
 * (e.g. "../x") stops the unzip with an IOException.
 */
public class ZipUtils {

    public static void unzip(String zipPath, String targetPath) throws IOException {
        File targetDir = new File(targetPath);
        // The trailing separator stops a sibling folder from passing the prefix test: with target
        // "/a/out", the path "/a/out2/x" does not start with "/a/out/".
        String basePath = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come without a
                // directory entry before it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    public static boolean deleteZipFile(String zipPath) {
        File file = new File(zipPath);
        // False for a folder or a missing path, without trying to delete it.
        return file.isFile() && file.delete();
    }
}
