// Stand-in for Huawei HMS Scan Kit's HmsScanBase (not served by any registry): the scanned value,
// its format and the zoom hint. The *_SCAN_TYPE constants are single bits, so a set of formats
// is their sum (all thirteen = 8191).
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int PDF417_SCAN_TYPE = 1 << 3;
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int CODABAR_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 11;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 12;

    private final String originalValue;
    private final int scanType;
    private final double zoomValue;

    public HmsScanBase(String originalValue, int scanType, double zoomValue) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    /**
     * Suggested zoom for a code that was found but could not be read; 1 means no change.
     */
    public double getZoomValue() {
        return zoomValue;
    }
}
