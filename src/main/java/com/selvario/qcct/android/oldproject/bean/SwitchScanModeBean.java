/*
 * Holds a single mode string, null until setMode is called.
 */
package com.selvario.qcct.android.oldproject.bean;

public class SwitchScanModeBean {
    String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
