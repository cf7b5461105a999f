/*
 * Holds scan-view settings: a mode string, device position, header, message, webview height and a
 * pullable flag, each with a getter and setter. getMode alone turns the mode into a numeric code.
 */
package com.selvario.qcct.android.newproject.bean;

public class ScanViewBean {


    private String mode;
    private String devicePosition;
    String header;
    String message;
    int webviewHeight;
    boolean isPullable;


    /**
     * Only "QCC" (0) and "QR" (2) are recognised. Null, "QR-UNDECODE", "OCR" and any other string
     * all return 0, the same code as QCC.
     */
    public int getMode() {
        if ("QCC".equals(mode)) {
            return 0;
        } else if ("QR".equals(mode)) {
            return 2;
        }else
        return 0;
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

    public int getWebviewHeight() {
        return webviewHeight;
    }

    public boolean isPullable() {
        return isPullable;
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
