/*
 * Plain data holder for an app's OS type, package name, version code, version name and a model
 * number. Each field defaults to 0 or null until its setter is called, and no validation is
 * applied.
 */
package com.selvario.qcct.android.oldproject.bean;

public class PutDownLoadBean {

    private int osType;
    private String appPkgName;
    private int appVersionCode;
    private String appVersionName;
    private int model;

    public String getAppPkgName() {
        return appPkgName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getModel() {
        return model;
    }

    public int getOsType() {
        return osType;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

}
