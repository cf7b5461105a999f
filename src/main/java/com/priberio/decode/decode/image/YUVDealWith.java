/*
 * Crops and pads single-plane images stored row by row at one byte per pixel, such as the luma
 * plane of an NV21 frame. centerRect picks a centred rectangle, and cropRectData, cropToRect and
 * cropRegion copy a rectangle out one row at a time. cropSquare keeps the top-left square, and
 * cropCenter does the reverse, embedding a small image in a larger zero-filled buffer.
 */
package com.priberio.decode.decode.image;

import android.graphics.Rect;

/**
 * nv21的裁剪
 */
public class YUVDealWith {

    /**
     * 从图片中截取出一个指定长宽的中心图片
     *
     * @param needWidth  需要的中心图片的宽度
     * @param needHeight 需要的中心图片的高度
     * @return 从给定图片中中心截取到的图片的矩形（Rect）
     */
    public static Rect centerRect(int width, int height, int needWidth, int needHeight) {
        // If the frame is smaller than requested in either direction, the rect is anchored at the
        // origin at the requested size, neither centred nor clipped.
        if (height < needHeight || width < needWidth) {
            return new Rect(0, 0, needWidth, needHeight);
        } else {
            int mWidth = width / 2;
            int mHeight = height / 2;
            int tHeight = needHeight / 2;
            int retWidth = needWidth / 2;
            // Example: a 1920x1080 frame with 800x600 wanted has centre (960,540) and gives rect
            // (560,240)-(1360,840); with an odd size such as 801 the right edge is still 801 past
            // the left, so the width stays exactly needWidth.
            Rect rect = new Rect(mWidth - retWidth, mHeight - tHeight,
                    needWidth + (mWidth - retWidth), needHeight + (mHeight - tHeight));
            return rect;
        }
    }

    /**
     * 按照矩形裁剪数据
     *
     * @param rect  矩形
     * @param width 宽（原数组总宽度）
     * @param space 每次的空间（前进阶梯 yuv420为1、420v为2）
     * @param data  原数组
     */
    public static byte[] cropRectData(Rect rect, int width, int space, byte[] data) {
        int w = rect.width();
        int h = rect.height();
        // left holds the row (rect.top) and top the column (rect.left), so the start is row *
        // width + space * column: rect (560,240) in a 1920-wide plane with space 1 starts at
        // 240*1920+560 = 461360. Rows advance by width and copy rect.width() bytes each.
        int left = rect.top;
        int top = rect.left;
        byte[] buffer = new byte[w * h];
        int buffer_index = 0;
        int src_index = left * width + space * top;
        for (int i = 0; i < h; i++) {
            System.arraycopy(data, src_index, buffer,
                    buffer_index, w);
            src_index += width;
            buffer_index += w;
        }
        return buffer;
    }

    public static byte[] cropSquare(byte[] rawByteArr, int width, int height) {
        int left;
        int top;
        int limit;
        // Both branches keep the top-left square of side min(width, height) and step source rows
        // by width; a 640x480 frame yields 480 rows of 480 bytes, 230400 in all.
        if (width > height) {
            top = left = 0;
            int right = height;
            int buttop = height;
            limit = width;

            byte[] buffer = new byte[height * height];
            int buffer_index = 0;
            int src_index = left * limit + top;
            for (int i = 0; i < buttop; i++) {
                System.arraycopy(rawByteArr, src_index, buffer,
                        buffer_index, right);
                src_index += limit;
                buffer_index += right;
            }

            return buffer;
        } else {
            left = top = 0;
            int right = width;
            int buttop = width;
            limit = width;

            byte[] buffer = new byte[width * width];
            int buffer_index = 0;
            int src_index = left * limit + top;
            for (int i = 0; i < buttop; i++) {
                System.arraycopy(rawByteArr, src_index, buffer,
                        buffer_index, right);
                src_index += limit;
                buffer_index += right;
            }

            return buffer;
        }
    }

    /**
     * Places the width x height image in the middle of a larger regionWidth x regionHeight buffer;
     * uncovered bytes stay zero. A source taller or wider than the region comes back unchanged.
     */
    public static byte[] cropCenter(byte[] rawByteArr, int width, int height, Rect region) {
        if (region == null) return rawByteArr;
        int regionHeight = region.height();
        int regionWidth = region.width();
        if (height > regionHeight || width > regionWidth) {
            return rawByteArr;
        }
        // Example: a 600x400 image in a 1000x800 region starts at (200,200), so its first row
        // lands at 200*1000+200 = 200200; source rows advance by width, destination rows by
        // regionWidth.
        int startX = regionWidth / 2 - width / 2;
        int startY = regionHeight / 2 - height / 2;

        byte[] buffer = new byte[regionHeight * regionWidth];
        int bufferIndex = startY * regionWidth + startX;
        int srcIndex = 0;
        for (int i = 0; i < height; i++) {
            System.arraycopy(rawByteArr, srcIndex, buffer, bufferIndex, width);
            srcIndex += width;
            bufferIndex += regionWidth;
        }
        return buffer;
    }


    /**
     * Same row copy as cropRegion with an explicit stride in bytes per source row; the region must
     * lie inside data, or System.arraycopy throws IndexOutOfBoundsException.
     */
    public static byte[] cropToRect(byte[] data, int stride, Rect region) {
        if (region == null) return data;
        int w = region.width();
        int h = region.height();

        byte[] buffer = new byte[w * h];
        int srcIndex = region.top * stride + region.left;
        for (int i = 0; i < h; i++) {
            System.arraycopy(data, srcIndex, buffer, i * w, w);
            srcIndex += stride;
        }
        return buffer;
    }

    /**
     * Keeps the first w*h bytes; for an NV21 frame of that size these are exactly the luma plane.
     */
    public static byte[] truncateData(byte[] data, int w, int h) {
        byte[] buffer = new byte[w * h];
        System.arraycopy(data, 0, buffer, 0, w * h);
        return buffer;
    }

    /**
     * width serves as the row stride, and a null region returns the input array itself.
     */
    public static byte[] cropRegion(byte[] data, int width, int height, Rect region) {
        if (region == null) return data;
        int w = region.width();
        int h = region.height();

        byte[] buffer = new byte[w * h];
        int srcIndex = region.top * width + region.left;
        for (int i = 0; i < h; i++) {
            System.arraycopy(data, srcIndex, buffer, i * w, w);
            srcIndex += width;
        }
        return buffer;
    }
}
