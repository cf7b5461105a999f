/*
 * Plain holder for an integer OS type and a string app id, each with a getter and setter.
 */
package com.selvario.qcct.android.newproject.bean;

public class PutDownLoadBean {
    private int osType;
    private String appId;

    public String getAppId() {
        return appId;
    }

    public int getOsType() {
        return osType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }
}
