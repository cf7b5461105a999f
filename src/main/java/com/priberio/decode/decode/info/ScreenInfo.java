/*
 * Mutable holder for the camera preview size and the scanning-frame rectangle; both stay null
 * until set, and the getters return the stored objects themselves.
 */
package com.priberio.decode.decode.info;

import android.graphics.Point;
import android.graphics.Rect;

public class ScreenInfo {

    private Point previewSize;//画面大小
    private Rect ScanningFrameInfo;//扫描框息面的rect

    public Point getPreviewSize() {
        return previewSize;
    }

    public Rect getScanningFrameInfo() {
        return ScanningFrameInfo;
    }

    public void setPreviewSize(Point previewSize) {
        this.previewSize = previewSize;
    }

    public void setScanningFrameInfo(Rect scanningFrameInfo) {
        ScanningFrameInfo = scanningFrameInfo;
    }
}
