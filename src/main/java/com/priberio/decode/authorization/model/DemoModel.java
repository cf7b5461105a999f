/*
 * Request body holding the app's identity and device details for the component authorization call.
 * It is a plain bean: every field is a private String with a getter and setter and no checks, so
 * unset fields stay null.
 */
package com.priberio.decode.authorization.model;

/**
 * 组件授权请求（scan-service/sdk/verify）的请求体
 */
public class DemoModel {
    // 应用包名
    private String bundleId;
    // 清单文件 meta-data 中配置的 api 密钥
    private String authKey;
    /**
     * Device identifier as a string, filled by the caller.
     */
    private String imei;
    /**
     * Device model name as a string.
     */
    private String model;
    // 0 Android、1 iOS
    private String osType;
    /**
     * Version string of the component itself.
     */
    private String sdkVersion;
    /**
     * Version of the operating system as a string.
     */
    private String osVersion;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
