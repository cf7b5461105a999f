/*
 * Maps scan and decode settings onto the decoder from ImageDecode1.getInstance(), mostly with one
 * call per setting. The three mode methods also write the same number into the static
 * DecodeConstant.decodeMode: 0 for tracing, 1 for identification, 2 for QR. This keeps
 * PriberioScanManager's mode checks in step with the decoder's scan type.
 */
package com.priberio.decode.scan;

import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.constant.DecodeConstant;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.scan.scaninterface.DecodeOperation;
import com.priberio.decode.scan.scaninterface.ScanOperation;

public class ScanOpenerationIml implements ScanOperation,DecodeOperation {
    /**
     * Set once in the constructor from ImageDecode1.getInstance(); every method here forwards to
     * it.
     */
    ImageDecode1 imageDecoder;
    public ScanOpenerationIml(){
        imageDecoder = ImageDecode1.getInstance();
    }

    public void enterIdentificationMode() {
        // The static mode and the decoder scan type must change together, because
        // getCurrentScanType and setScanMode read only the static value.
        DecodeConstant.decodeMode = 1;
        imageDecoder.setScanType(1);
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        imageDecoder.setScreenInfo(screenInfo);
    }

    public void setNewScanFunctionEnabled(boolean enabled) {
        imageDecoder.setSquareCropEnabled(enabled);
    }

    public void pauseDecode() {
        imageDecoder.pauseDecoding();
    }

    public void setHMSScanKitEnabled(boolean enabled) {
        imageDecoder.setHmsDecodeEnabled(enabled);
    }

    public void resetDecode(){
        imageDecoder.resetDecodeState();
    }

    public void setImageUploadEnabled(boolean enabled) {
        imageDecoder.setUploadEnabled(enabled);
    }

    public void enterQrMode() {
        DecodeConstant.decodeMode = 2;
        imageDecoder.setScanType(2);
    }

    public void setLocationInfoForced(boolean enabled) {
        imageDecoder.setLocationRequired(enabled);
    }

    public void stopDecode() {
        // Stopping calls release on the decoder, unlike pauseDecode; startScan calls resetDecode
        // before opening the camera again.
        imageDecoder.release();
    }

    public void setPreventRemakeEnabled(boolean enabled) {
        imageDecoder.setTrialMode(enabled);
    }

    public void enterTracingMode() {
        DecodeConstant.decodeMode = 0;
        imageDecoder.setScanType(0);
    }

    public void setQRCodeAutoZoomEnabled(boolean enabled) {
        imageDecoder.setAutoZoomEnabled(enabled);
    }

    public void setUnDecodeQcc(boolean enabled) {
        imageDecoder.setNativeTracingEnabled(enabled);
    }

    public void setUserIdForced(boolean enabled) {
        imageDecoder.setUserIdRequired(enabled);
    }
}
