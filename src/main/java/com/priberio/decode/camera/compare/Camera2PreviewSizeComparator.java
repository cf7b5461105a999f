/*
 * Orders Camera2 Size values by width times height, computed in long. For example, 1920x1080 ranks
 * above 1280x720.
 */
package com.priberio.decode.camera.compare;

import android.util.Size;

import java.util.Comparator;

public class Camera2PreviewSizeComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs){
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
