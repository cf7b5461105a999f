/*
 * Orders CameraOneSizeInfo entries by the area of their wrapped Camera.Size and ignores cha and
 * rate. The long products keep large sizes from overflowing int before signum reduces the
 * difference to -1, 0 or 1.
 */
package com.priberio.decode.camera.compare;

import android.hardware.Camera;

import com.priberio.decode.camera.model.CameraOneSizeInfo;

import java.util.Comparator;

public class CameraOneSizeCompareSizes implements Comparator<CameraOneSizeInfo> {
    @Override
    public int compare(CameraOneSizeInfo lhs1, CameraOneSizeInfo rhs1) {
        final Camera.Size lhs = lhs1.getSize();
        final Camera.Size rhs = rhs1.getSize();
        return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
    }
}
