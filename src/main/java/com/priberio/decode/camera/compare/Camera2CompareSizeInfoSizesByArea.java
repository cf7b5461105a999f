/*
 * Orders SizeInfo entries by the pixel area of their wrapped Size and ignores cha and rate.
 */
package com.priberio.decode.camera.compare;

import android.util.Size;

import com.priberio.decode.camera.model.SizeInfo;

import java.util.Comparator;

public class Camera2CompareSizeInfoSizesByArea implements Comparator<SizeInfo> {

    @Override
    public int compare(SizeInfo lhs1, SizeInfo rhs1) {
        final Size lhs = lhs1.getSize();
        final Size rhs = rhs1.getSize();
        // Widths and heights are widened to long so the product and difference cannot overflow
        // int, and signum reduces the result to -1, 0 or 1.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }

}
