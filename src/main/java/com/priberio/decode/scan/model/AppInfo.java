/*
 * Carries the app's identity and user name into AdditionMessageManage.setAppInfo, which copies
 * them into Constants. packagename, sunkey and userName start as empty strings, while lang starts
 * as null.
 */
package com.priberio.decode.scan.model;

/**
 * @Description: app的相关信息实体类
 */

public class AppInfo {
    // 语言
    private String lang;
    // 包名
    private String packagename = "";
    // 唯一标识码不能为空
    private String sunkey = "";

    /**
     * An empty value here makes setAppInfo use the instance's stored user name instead.
     */
    private String userName = "";

    public String getLang() {
        return lang;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getSunkey() {
        return sunkey;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setSunkey(String sunkey) {
        this.sunkey = sunkey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
