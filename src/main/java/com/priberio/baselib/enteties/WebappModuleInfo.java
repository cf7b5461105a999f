/*
 * Groups a list of WebappInfo entries under one group name with a userApp flag, as a plain bean
 * that is not Parcelable. The getter returns the stored list itself, so a caller's changes to it
 * are seen here.
 */
package com.priberio.baselib.enteties;

import java.util.List;

public class WebappModuleInfo {

    private String appGroupName;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean userApp;
    private List<WebappInfo> appPackageInfoList;

    public String getAppGroupName() {
        return appGroupName;
    }

    public List<WebappInfo> getAppPackageInfoList() {
        return appPackageInfoList;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setAppGroupName(String appGroupName) {
        this.appGroupName = appGroupName;
    }

    public void setAppPackageInfoList(List<WebappInfo> appPackageInfoList) {
        this.appPackageInfoList = appPackageInfoList;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }
}
