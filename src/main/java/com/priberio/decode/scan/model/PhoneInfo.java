/*
 * Phone details bean: five private String fields, each with a getter and a setter and no checks.
 */
package com.priberio.decode.scan.model;

/**
 * @Description: 手机的相关信息实体类
 */
public class PhoneInfo {
    /**
     * Kept as given by the caller; nothing here fills or checks it.
     */
    private String imei;
    // 品牌
    private String brand;
    // 型号
    private String model;
    // 0 Android、1 iOS
    private String ostype;
    /**
     * Operating system version as a string, null until set.
     */
    private String osVersion;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
