/*
 * Holds one boolean status flag, false until setStatus is called.
 */
package com.selvario.qcct.android.oldproject.bean;

public class SetScanStatusBean {
    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
