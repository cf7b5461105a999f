/*
 * Carries fourteen values, such as an id, a version string, a download URL and publish and update
 * details, as a plain bean with only getters and setters. Nothing here parses, validates or links
 * the values to each other. Every field is a reference type, so any of them is null until set, and
 * the class is not Parcelable.
 */
package com.priberio.baselib.enteties;

public class WebappParamBean {

    /**
     * Both params and customParams are kept as given strings; any structure inside them is left to
     * callers.
     */
    private String params;
    private String customParams;
    private String id;
    /**
     * online, osType, pubType and forceUpdate are boxed Integers, so null means unset and is
     * distinct from 0.
     */
    private Integer online;
    private Integer osType;
    private String appVersion;
    private String dlUrl;
    private String pubTime;
    private String developer;
    private Integer pubType;
    private Integer forceUpdate;
    private String appPackageId;
    private String remarks;
    private String updateDesc;

    public String getAppPackageId() {
        return appPackageId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCustomParams() {
        return customParams;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    /**
     * Returns the boxed value; an expression such as getForceUpdate() == 1 unboxes it and throws
     * NullPointerException when the field is null, while
     * Integer.valueOf(1).equals(getForceUpdate()) returns false instead.
     */
    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getId() {
        return id;
    }

    public Integer getOnline() {
        return online;
    }

    public Integer getOsType() {
        return osType;
    }

    public String getParams() {
        return params;
    }

    public String getPubTime() {
        return pubTime;
    }

    public Integer getPubType() {
        return pubType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setAppPackageId(String appPackageId) {
        this.appPackageId = appPackageId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCustomParams(String customParams) {
        this.customParams = customParams;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setPubType(Integer pubType) {
        this.pubType = pubType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
}
