/*
 * Bridges to a native library that analyses camera preview frames. The static initializer loads
 * the library, and the single static native call takes a frame buffer plus preview size, scaling,
 * offset and refocus settings and returns a Result. Result is a read-only holder whose getters
 * give back exactly what was passed to its constructor.
 */
package com.ixletra.lib;

public class DecodeHelper {

    /**
     * Static and native, so callers need no instance; no Java code in this class builds the Result
     * it returns, so it comes from the native side.
     */
    public static native Result previewImageAvailable(byte[] var, int varIsSecrecy, int picScore,
                                                      int previewWidth, int previewHeight,
                                                      int scaleRatio, int resultOffsetVer, int resultOffsetHor,
                                                      boolean isCheckRefocus);

    static {
        // Runs once when DecodeHelper is first used, so the library is loaded before
        // previewImageAvailable can be called; if loading fails, class initialization fails with
        // it.
        System.loadLibrary("decode-helper");
    }

    public static class Result {
        private int statusValue;
        private int codeAreaCenterX;
        private int codeAreaCenterY;
        private int[][] assistDots;
        private int flashSuggestionValue;
        private int scanDistanceWarningValue;
        private byte[] dotPositionArray;
        private int picScore;
        private boolean refocusRequest;

        /**
         * Fields are set only here and have no setters, so a Result never changes after
         * construction, but both arrays are stored and returned by reference and can still be
         * altered by whoever holds them.
         */
        public Result(int statusValue, int codeAreaCenterX, int codeAreaCenterY,
                      int[][] assistDots, int flashSuggestionValue,
                      int scanDistanceWarningValue,
                      byte[] dotPositionArray,
                      int picScore, boolean refocusRequest) {
            this.codeAreaCenterX = codeAreaCenterX;
            this.codeAreaCenterY = codeAreaCenterY;
            this.statusValue = statusValue;
            this.assistDots = assistDots;
            this.flashSuggestionValue = flashSuggestionValue;
            this.scanDistanceWarningValue = scanDistanceWarningValue;
            this.dotPositionArray = dotPositionArray;
            this.picScore = picScore;
            this.refocusRequest = refocusRequest;
        }

        public int[][] getAssistDots() {
            return assistDots;
        }

        public int getCodeAreaCenterX() {
            return codeAreaCenterX;
        }

        public int getCodeAreaCenterY() {
            return codeAreaCenterY;
        }

        public byte[] getDotPositionArray() {
            return dotPositionArray;
        }

        public int getFlashSuggestionValue() {
            return flashSuggestionValue;
        }

        public int getPicScore() {
            return picScore;
        }

        public int getScanDistanceWarningValue() {
            return scanDistanceWarningValue;
        }

        public int getStatusValue() {
            return statusValue;
        }

        public boolean isRefocusRequest() {
            return refocusRequest;
        }
    }
}
