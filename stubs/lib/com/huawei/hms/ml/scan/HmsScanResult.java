// Stand-in for Huawei HMS Scan Kit's frame decode result (not served by any registry).
package com.huawei.hms.ml.scan;

public class HmsScanResult {
    private final HmsScan[] hmsScans;

    public HmsScanResult(HmsScan[] hmsScans) {
        this.hmsScans = hmsScans;
    }

    /**
     * The codes found; empty when none.
     */
    public HmsScan[] getHmsScans() {
        return hmsScans;
    }
}
