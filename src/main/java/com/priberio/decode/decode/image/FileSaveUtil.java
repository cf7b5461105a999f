/*
 * Turns a buffer of 8-bit gray values into a gray JPEG and writes it to a folder for debugging.
 */
package com.priberio.decode.decode.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 胶片数据调试：把送入解码库的灰度（Y）数据保存成图片
 */
public class FileSaveUtil {

    /**
     * 保存到 dir 目录下，文件名为当前时间戳；y 至少要有 width * height 个字节
     */
    public static void saveImage(byte[] y, int width, int height, String dir) {
        File folder = new File(dir);
        // When the folder is missing and cannot be created the method returns without saving.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and shows as white.
            int gray = y[i] & 0xFF;
            pixels[i] = Color.rgb(gray, gray, gray);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Two saves within the same millisecond write to the same file name.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not compression succeeded.
            bitmap.recycle();
        }
    }
}
