// Stand-in for the scan SDK's native decoder library "testJNI" (not available): a Robolectric
// shadow of com.ixletra.lib.DecodeManager's two native methods, registered for the tests and the
// device runner in src/test/resources/robolectric.properties. It finds no code in any image, the
// way the library answers a frame without one (null), so the Java code around it runs as on a
// device. DecodeManager's static System.loadLibrary("testJNI") still fails and is caught there.
package com.priberio.standin;

import com.ixletra.lib.DecodeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DecodeManager.class)
public class ShadowDecodeManager {

    /**
     * The dot-code decoder: null means no code in the image.
     */
    @Implementation
    protected String stringFromJNI(int distinguishMode, int extraFlag, int defaultIndex, int extraOption,
                                   int maxSize, int maxDotSize, int sizeRate, int packedSize,
                                   int customParamsFlag, byte[] customParams, byte[] paramBuffer) {
        return null;
    }

    /**
     * The QR payload decoder: null means the digits hold no code payload.
     */
    @Implementation
    protected static String erweimastringFromJNI(byte[] url) {
        return null;
    }
}
