package com.selvario.qcct.android.newproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture compression before upload: at most 1280 pixels on the long side, JPEG quality 80.
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a compressed copy of src to dst (they may be the same file). False when src is no
     * picture or dst cannot be written.
     */
    public static boolean compress(File src, File dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        // Not a decodable picture: false, and dst is left untouched.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        // Doubling gives a power of two, as inSampleSize expects. For 4000x3000: 4000, 2000, then
        // 1000 ≤ 1280, so 4, decoded at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options, so this pass decodes pixels instead of only bounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        // src is fully decoded before dst is opened, so dst may be the same file as src.
        try (OutputStream out = new FileOutputStream(dst)) {
            // Always written as JPEG, whatever the source format; JPEG carries no transparency.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after the write, whether it succeeded or failed.
            bitmap.recycle();
        }
    }

    /**
     * Like compress; a file that is no picture is copied to dst unchanged, so dst always holds
     * the file to send.
     */
    public static void compressImageFile(File src, File dst) {
        // Nothing to copy when compression failed and src is dst itself.
        if (compress(src, dst) || src.equals(dst)) {
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
