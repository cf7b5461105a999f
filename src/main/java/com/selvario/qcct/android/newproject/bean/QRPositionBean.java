/*
 * Holds scan-screen settings: device position, header, message, a mode string, webview height and
 * several flags. getMode turns the mode string into a numeric code, and getViewHeight is worked
 * out from the webview height. The flags isLocationForced, enableImageCollect,
 * enablePreventImageRemake and requestVcidCheckResult have getters but no setters in this class.
 */
package com.selvario.qcct.android.newproject.bean;

public class QRPositionBean {



    private String devicePosition;
    private String header;
    private String message;
    private String mode;//扫描模式:QCC,QR, OCR ,BC
    private int webviewHeight;
    private boolean isPullable;
    private boolean isLocationForced;//是否强制更新GPS信息。
    /**
     * Becomes true only as a side effect of getMode when the mode is "BC", and no method here
     * resets it to false.
     */
    private boolean barcodeRequest=false;
    private boolean enableImageCollect;//是否启用图片采集模式
    private boolean enablePreventImageRemake;//是否启用防二次翻拍。
    private boolean requestVcidCheckResult=false;//获取资源校验结果
    private String[] scanTypeArray;//条形码扫描类型



    /**
     * Maps QCC to 0, QR and QR-UNDECODE to 2, OCR to 6, BC to 2, BT to 4 and QCC-AUTH to 1. Null
     * or any other string gives 0, the same as QCC. BC and QR share code 2; the BC branch also
     * sets barcodeRequest.
     */
    public int getMode() {
        if ("QCC".equals(mode)) {
            return 0;
        } else if ("QR".equals(mode)||"QR-UNDECODE".equals(mode)) {
            return 2;
        } else if ("OCR".equals(mode)) {
            return 6;
        }else  if ("BC".equals(mode)){
            // isBarcodeRequest reads false until getMode has been called at least once while the
            // mode is "BC".
            barcodeRequest=true;
            return 2;
        }else  if ("BT".equals(mode)){
            //蓝牙
            return 4;
        }else  if ("QCC-AUTH".equals(mode)){
            return 1;
        }
        return 0;
    }



    /**
     * Returns false only for "QR-UNDECODE"; every other mode, including null, gives true.
     */
    public boolean isDecodeQr(){
        if ("QR-UNDECODE".equals(mode)){
            return false;
        }
        return true;
    }

    public String getDevicePosition() {
        return devicePosition;
    }

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    public String[] getScanTypeArray() {
        return scanTypeArray;
    }

    /**
     * A webview height of 0 gives 100; any other value gives 100 minus it, so 30 gives 70 and 120
     * gives -20.
     */
    public int getViewHeight(){
        if (webviewHeight==0) return 100;
        else return 100-webviewHeight;
    }

    public int getWebviewHeight() {
        return webviewHeight;
    }

    public boolean isBarcodeRequest() {
        return barcodeRequest;
    }

    public boolean isEnableImageCollect() {
        return enableImageCollect;
    }

    public boolean isEnablePreventImageRemake() {
        return enablePreventImageRemake;
    }

    public boolean isLocationForced() {
        return isLocationForced;
    }

    public boolean isPullable() {
        return isPullable;
    }

    public boolean isRequestVcidCheckResult() {
        return requestVcidCheckResult;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPullable(boolean pullable) {
        isPullable = pullable;
    }

    public void setWebviewHeight(int webviewHeight) {
        this.webviewHeight = webviewHeight;
    }
}
