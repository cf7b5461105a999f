/*
 * Keeps one lazily created instance and a chooser for camera frame-rate ranges. getCustomRange
 * logs every range it gets, then picks one by its upper bound and falls back to the first entry.
 */
package com.priberio.decode.utils;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Range;

import com.priberio.lib.utils.log.LogUtil;

/**
 * 相机工具类
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    private static Camera.Size camaerSize = null;

    private static CameraUtils cameraUtils;

    // 向外提供对象
    public static CameraUtils getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils();
        }
        return cameraUtils;
    }

    private CameraUtils() {

    }

    /**
     * 选取第一个上限不超过10或不低于15的帧率范围，找不到时使用第一个范围
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Range getCustomRange(Range<Integer>[] range1) {
        for (int i = 0; i < range1.length; i++) {
            LogUtil.e(TAG, "range: low:" + String.valueOf(range1[i].getLower()) + " up:" + String.valueOf(range1[i].getUpper()));
        }

        Range<Integer> rangeCustom = null;
        // Takes the first range whose upper bound is at most 10 or at least 15, so uppers from 11
        // to 14 are passed over. For [7,12],[7,30] the first range is skipped and [7,30] is
        // returned.
        for (int i = 0; i < range1.length; i++) {
            if (range1[i].getUpper() <= 10) {
                rangeCustom = range1[i];
                break;
            } else if (range1[i].getUpper() >= 15) {
                rangeCustom = range1[i];
                break;
            } else {
                continue;
            }
        }

        // When every upper bound lies between 11 and 14, the first range is used.
        if (rangeCustom == null) {
            if (range1.length > 0) {
                rangeCustom = range1[0];
            }
        }

        if (rangeCustom == null) {
            rangeCustom = range1[range1.length - 1];
        }

        return rangeCustom;
    }

}
