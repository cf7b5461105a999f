/*
 * Wraps a native decoder behind Java entry points. decodeImage turns the scan type into a mode
 * flag and packs width and length into one int, may save the frame to the external cache, and
 * passes it all to the native stringFromJNI. decodeQrCodePhone sends a string's bytes to a second
 * native function. Exceptions from either path are printed and turned into a null or empty result
 * instead of propagating.
 */
package com.ixletra.lib;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.image.FileSaveUtil;

import java.io.File;

public class DecodeManager {

    private final String tag = DecodeManager.class.getSimpleName();

    static {
        // Loads the native library only when the SDK reports local native libs disabled; a load
        // failure is printed and swallowed, so the native methods then fail at call time with
        // UnsatisfiedLinkError, an Error that the catch (Exception) blocks below do not catch.
        if (!SDKManager.getInstance().isLocalNativeLibsEnable()) {
            try {
                System.loadLibrary("testJNI");
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    /**
     * Returns the native result string, or null when any Exception is thrown; it is synchronized,
     * as is stringFromJNI, so calls on one instance run one at a time.
     */
    public synchronized String decodeImage(byte[] image, int length, int width, int scanType, byte[] customParams) {
        String result = null;
        try {
            boolean isDistinguish = scanType == ScanType.authenticIdentification.getValue();
            // low 16 bits hold length, high 16 bits hold width
            int colored = (width << 16 & ~0xFFFF) | (length & 0xFFFF);
            boolean writeFile = SDKManager.getInstance().isFilmDecodePic();
            if (writeFile) {
                File cacheDir = SDKManager.getInstance().getContext().getExternalCacheDir();
                if (cacheDir != null) {
                    String path = cacheDir.getAbsolutePath();
                    FileSaveUtil.saveImage(image, width, width, path + File.separator + "testing");
                }

            }
            boolean pass = customParams != null;
            System.currentTimeMillis();

            // packedSize gets the value built above, for example width 640 and length 480 give
            // 0x028001E0; distinguishMode is 1 only for the authentic identification scan type,
            // and customParamsFlag is 1 only when customParams is non-null.
            result = stringFromJNI(isDistinguish ? 1 : 0, 0, -1, 0, Constants.ScanInfo.MAX_SIZE, Constants.ScanInfo.MAX_DOT_SIZE,
                    Constants.ScanInfo.SIZE_RATE,
                    colored, pass ? 1 : 0, customParams, image);

            System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @NotProguard
    public String decodeQrCodePhone(String url) {
        // Null or empty input returns null without reaching native code; if the native call throws
        // an Exception, the empty string set below is returned instead.
        if (url == null || url.length() == 0) {
            return null;
        }
        byte[] bytes = url.getBytes();
        String result = "";
        try {
            result = erweimastringFromJNI(bytes);
        }catch (Exception e){

            e.printStackTrace();
        }

        return result;
    }
    protected static native String erweimastringFromJNI(byte[] url);

    public synchronized native void sendCommand(int command);

    public synchronized native String stringFromJNI(
            int distinguishMode,
            int extraFlag,
            int defaultIndex,
            int extraOption,
            int maxSize,
            int maxDotSize,
            int sizeRate,
            int packedSize,
            int customParamsFlag,
            byte[] customParams,
            byte[] paramBuffer
    );
}
