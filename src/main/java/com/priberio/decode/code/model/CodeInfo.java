/*
 * A mutable bean of device, app, location, user and scan fields, each with a plain getter and
 * setter and no other logic. Latitude, longitude and timestamp are kept as strings, so nothing
 * here parses or checks them.
 */
package com.priberio.decode.code.model;

public class CodeInfo {

    /**
     * This field, ostype, packgename, dviceName, sdkVersion, osType, userId, appVersion and
     * codeType start as empty strings; every other field starts as null.
     */
    private String osVersion = "";
    /**
     * ostype and osType are separate fields with their own accessors; setting one leaves the other
     * unchanged.
     */
    private String ostype    = "";
    private String packgename = "";
    private String dviceName = "";
    private String sdkVersion = "";
    // 操作系统
    private String osType = "";
    private String coordType;
    private String district;
    private String addr;
    /**
     * userid and userId are likewise separate fields; only userId starts as an empty string.
     */
    private String userid;
    private String imei;
    private String brand;
    /**
     * Public, so it can be read or changed directly as well as through getModel and setModel.
     */
    public String model;
    private String code;
    private String lon;
    private String lat;
    private String country;
    private String userId = "";
    private String appVersion = "";
    private String timestamp;
    private String authKey;
    private String scanType;
    private String city;
    private String lang;
    private String province;
    private String codeType = "";
    private String counterfeit;

    /**
     * Leaves every field at its declared default.
     */
    public CodeInfo(){

    }

    public String getAddr() {
        return addr;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getBrand() {
        return brand;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getCounterfeit() {
        return counterfeit;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getDviceName() {
        return dviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getLang() {
        return lang;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns osType, not the lower-case ostype field.
     */
    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns the lower-case ostype field, which is independent of osType.
     */
    public String getOstype() {
        return ostype;
    }

    public String getPackgename() {
        return packgename;
    }

    public String getProvince() {
        return province;
    }

    public String getScanType() {
        return scanType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns userId, which starts as an empty string.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns userid, which starts as null.
     */
    public String getUserid() {
        return userid;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setCounterfeit(String counterfeit) {
        this.counterfeit = counterfeit;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDviceName(String dviceName) {
        this.dviceName = dviceName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Writes the same public field that callers can also assign directly.
     */
    public void setModel(String model) {
        this.model = model;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setPackgename(String packgename) {
        this.packgename = packgename;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
