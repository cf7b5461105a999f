/*
 * Carries one flag, read through isShow, for the scan frame.
 */
package com.selvario.qcct.android.newproject.bean;

/**
 * 显示/隐藏扫码框: {show}
 */
public class ShowScanViewBean {
    boolean show;

    public boolean isShow() {
        return show;
    }
}
