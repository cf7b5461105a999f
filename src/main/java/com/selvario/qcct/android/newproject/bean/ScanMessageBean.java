/*
 * Holds one message string with a getter and a setter.
 */
package com.selvario.qcct.android.newproject.bean;

public class ScanMessageBean {
    String message;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
