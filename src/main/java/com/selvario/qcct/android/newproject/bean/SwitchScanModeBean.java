/*
 * Holds a mode string exactly as given, with no mapping to a numeric code.
 */
package com.selvario.qcct.android.newproject.bean;

public class SwitchScanModeBean {
    String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
