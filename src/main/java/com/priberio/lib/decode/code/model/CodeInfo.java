/*
 * Collects the parameters sent with a scan: the code, user, location, time, key, device details,
 * language, scan type, OS and SDK version. Each is a mutable String property with no checks.
 * Several values exist twice under names that differ only in case (userid and userId, ostype and
 * osType, scantype and scanType), and each pair is backed by two independent fields, so a caller
 * must set whichever one the reader uses.
 */
package com.priberio.lib.decode.code.model;

import com.priberio.lib.decode.config.SdkInfo;

//公共参数
public class CodeInfo {
    private String code;
    private String userid;
    /**
     * Longitude and latitude are stored as text in whatever format the caller supplies; nothing
     * here parses or range-checks them.
     */
    private String lon;
    private String lat;
    private String addr;
    private String timestamp;
    private String suntechkey;
    /**
     * Public, so it can be read or written directly as well as through getModel and setModel; both
     * routes touch the same field.
     */
    public String model;
    private String brand;
    private String imei;
    private String counterfeit;
    private String lang;
    private String scantype;
    /**
     * These three start as empty strings rather than null, so an unset OS type, package name or
     * device name reads as "", while fields declared without a value read as null.
     */
    private String ostype="";
    private String packgename="";
    private String dviceName="";
    /**
     * Filled from SdkInfo.SDK_VERSION at construction, so every new instance already carries the
     * SDK version unless setSdkVersion overrides it.
     */
    private String sdkVersion= SdkInfo.SDK_VERSION;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSuntechkey() {
        return suntechkey;
    }

    public void setSuntechkey(String suntechkey) {
        this.suntechkey = suntechkey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCounterfeit() {
        return counterfeit;
    }

    public void setCounterfeit(String counterfeit) {
        this.counterfeit = counterfeit;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getScantype() {
        return scantype;
    }

    public void setScantype(String scantype) {
        this.scantype = scantype;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public String getPackgename() {
        return packgename;
    }

    public void setPackgename(String packgename) {
        this.packgename = packgename;
    }

    public String getDviceName() {
        return dviceName;
    }

    public void setDviceName(String dviceName) {
        this.dviceName = dviceName;
    }

    /**
     * A second group of fields: userId, osType and scanType are separate from userid, ostype and
     * scantype above, so setUserId does not change getUserid and vice versa, and osType starts as
     * null while ostype starts as "".
     */
    private String codeType;
    private String userId;
    private  String osType;
    private  String osVersion;
    private String authKey;
    private String  scanType;

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getScanType() {
        return scanType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getOsType() {
        return osType;
    }

    public String getUserId() {
        return userId;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
