// Stand-in for Huawei HMS Scan Kit's HmsScan (not served by any registry): one scanned code.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {

    public HmsScan(String originalValue, int scanType, double zoomValue) {
        super(originalValue, scanType, zoomValue);
    }
}
