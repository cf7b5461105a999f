/*
 * Mutable holder for one Camera2 frame: the copied bytes of the first image plane plus its width,
 * height, pixel stride, row stride and crop rectangle. ImageCaptureListener writes it and the
 * decoder reads it. The data array is kept by reference, so it is the listener's reused buffer and
 * changes with each new frame.
 */
package com.priberio.decode.camera.callback.info;

import android.graphics.Rect;

public class Camera2Info {
    private byte[] data;
    private int height;
    private int width;
    private int pixelStride;
    /**
     * Bytes from the start of one row to the next. This can exceed width times pixelStride when
     * rows are padded.
     */
    private int rowStride;
    private Rect cropRect;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setPixelStride(int pixelStride) {
        this.pixelStride = pixelStride;
    }

    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    public byte[] getData() {
        return data;
    }

    public int getPixelStride() {
        return pixelStride;
    }

    public int getRowStride() {
        return rowStride;
    }

    public Rect getCropRect() {
        return cropRect;
    }
}
