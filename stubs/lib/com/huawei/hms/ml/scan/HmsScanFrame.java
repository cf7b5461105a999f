// Stand-in for Huawei HMS Scan Kit's HmsScanFrame (not served by any registry): a camera frame
// (NV21) handed to ScanUtil.decode.
package com.huawei.hms.ml.scan;

import android.graphics.YuvImage;

public class HmsScanFrame {
    private final YuvImage yuvImage;

    public HmsScanFrame(YuvImage yuvImage) {
        this.yuvImage = yuvImage;
    }

    public YuvImage getYuvImage() {
        return yuvImage;
    }
}
