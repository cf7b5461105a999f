/*
 * Carries one boolean status value, read through isStatus.
 */
package com.selvario.qcct.android.oldproject.bean;

public class FlashStatusBean {
    boolean status;

    public boolean isStatus() {
        return status;
    }
}
