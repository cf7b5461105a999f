/*
 * Mutable holder for one legacy Camera preview frame: the raw preview bytes and the preview width
 * and height. CameraOnePreviewCallback overwrites them on every frame.
 */
package com.priberio.decode.camera.callback.info;

public class CameraOneInfo {
    private byte[] data;
    private int height;
    private int width;

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
