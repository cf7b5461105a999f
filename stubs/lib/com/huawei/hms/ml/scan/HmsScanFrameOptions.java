// Stand-in for Huawei HMS Scan Kit's HmsScanFrameOptions (not served by any registry): which
// formats to look for and how hard. Multi mode and result parsing are accepted but this stand-in
// always returns at most one code with its raw value.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    private final int hmsScanTypes;
    private final boolean photoMode;

    private HmsScanFrameOptions(int hmsScanTypes, boolean photoMode) {
        this.hmsScanTypes = hmsScanTypes;
        this.photoMode = photoMode;
    }

    /**
     * Sum of HmsScanBase *_SCAN_TYPE bits.
     */
    public int getHmsScanTypes() {
        return hmsScanTypes;
    }

    /**
     * A still photo rather than a live preview: the decoder tries harder.
     */
    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private int hmsScanTypes = 0;
        private boolean photoMode = false;

        public Creator setHmsScanTypes(int hmsScanTypes) {
            this.hmsScanTypes = hmsScanTypes;
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            return this;
        }

        public Creator setParseResult(boolean parseResult) {
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(hmsScanTypes, photoMode);
        }
    }
}
