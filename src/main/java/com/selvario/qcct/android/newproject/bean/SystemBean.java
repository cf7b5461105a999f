/*
 * Collects device and app facts for a reply. Every field is a boxed type, so a field whose setter
 * was never called stays null. The setters take primitives and box them on assignment.
 */
package com.selvario.qcct.android.newproject.bean;

/**
 * getSystemInfo 返回给H5的系统信息, 高度为占屏幕高度的比例; 未设置的字段不出现在JSON中
 */
public class SystemBean {
    /**
     * Boxed rather than primitive so an unset value stays null instead of defaulting to 0.0 or
     * false.
     */
    Double height;
    Double statusBarHeight;
    String model;
    String language;
    String appVersion;
    String imei;
    String osType;
    String osVersion;
    String sdkVersion;
    String packageName;
    Boolean PDA;
    Boolean networkAvailable;
    Boolean GPSOpen;

    /**
     * Takes a primitive double, so this setter cannot put the field back to null; the value is
     * autoboxed into the Double field.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    public void setStatusBarHeight(double statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPDA(boolean PDA) {
        this.PDA = PDA;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public void setGPSOpen(boolean GPSOpen) {
        this.GPSOpen = GPSOpen;
    }
}
