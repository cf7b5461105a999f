/*
 * Orders legacy Camera.Size values by area. For example, 640x480 (307200) ranks below 1280x720
 * (921600), and the long math avoids int overflow.
 */
package com.priberio.decode.camera.compare;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraOnePreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs){
        return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
    }
}
