/*
 * Holds a permitted-app list reply: a success flag and a list of DataBean entries with each app's
 * name, icon, version and zip URL.
 */
package com.selvario.qcct.android.oldproject.bean;

import java.util.List;

/**
 * 用户有权限的应用列表; onClick/progress/appPath 只在本地使用
 */
public class PremissionBean {
    boolean success;
    List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String appName;
        String appIcon;
        String appVersion;
        String zipUrl;
        /**
         * onClick and progress have setters and are changed in place on the list's entries. Code
         * holding the same DataBean objects therefore sees the new values without a reload.
         */
        boolean onClick;
        float progress;
        /**
         * appPath can only be written here; the class offers no getter for it.
         */
        String appPath;

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public boolean isOnClick() {
            return onClick;
        }

        public void setOnClick(boolean onClick) {
            this.onClick = onClick;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setAppPath(String appPath) {
            this.appPath = appPath;
        }
    }
}
