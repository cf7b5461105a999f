package com.ixletra.lib.bitmap;

/**
 * Holds only an empty nested class and has no behaviour.
 */
public class YuvToRGB {
    private static class RGB {
    }
}
