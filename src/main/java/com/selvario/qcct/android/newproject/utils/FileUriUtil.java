package com.selvario.qcct.android.newproject.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a file path.
 */
public class FileUriUtil {

    /**
     * A file Uri gives its own path; a content Uri is copied into the app's cache folder under its
     * display name and that copy's path is returned. null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri is used in place, without a copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // A failed name lookup is only printed; the time-based name below is used instead.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            // Milliseconds with no extension, e.g. "1700000000000".
            name = String.valueOf(System.currentTimeMillis());
        }
        // Only the last path segment is kept: "a/b.jpg" becomes "b.jpg", so the copy stays in the
        // cache folder.
        File file = new File(context.getCacheDir(), new File(name).getName());
        // A second file with the same display name overwrites the earlier copy.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
