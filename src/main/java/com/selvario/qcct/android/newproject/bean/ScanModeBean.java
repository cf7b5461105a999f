package com.selvario.qcct.android.newproject.bean;

public class ScanModeBean {
    private String mode;


    /**
     * Same mapping as QRPositionBean for QCC, QR, OCR and BC, and BT, but no QCC-AUTH, and an
     * unknown mode gives -1, not 0.
     */
    public int getMode() {
        if ("QCC".equals(mode)) {
            return 0;
        } else if ("QR".equals(mode)||"QR-UNDECODE".equals(mode)) {
            return 2;
        }else if ("OCR".equals(mode)) {
            return 6;
        } else if ("BC".equals(mode)) {
            return 2;
        } else if ("BT".equals(mode)) {
            return 4;
        }

        return -1;

    }

    /**
     * Raw mode text, kept for callers that need the name rather than the number.
     */
    public String getModeString() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
