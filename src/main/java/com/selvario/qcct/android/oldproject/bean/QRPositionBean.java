/*
 * Describes the scan area as x, y, width and height, plus a mode number and a flash flag; x and y
 * are floats, while width and height are whole numbers.
 */
package com.selvario.qcct.android.oldproject.bean;

/**
 * 扫码区域: x/y/width/height 为屏幕的百分比
 */
public class QRPositionBean {
    float x;
    float y;
    int width;
    int height;
    int mode;
    boolean flash;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMode() {
        return mode;
    }

    public boolean getFlash() {
        return flash;
    }
}
