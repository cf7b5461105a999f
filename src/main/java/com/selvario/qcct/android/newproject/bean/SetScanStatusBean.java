/*
 * Holds one boolean status, read with isStatus and written with setStatus.
 */
package com.selvario.qcct.android.newproject.bean;

public class SetScanStatusBean {
    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
