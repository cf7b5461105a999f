/*
 * Holds a version-check reply; getData returns null when there is no newer version. Otherwise
 * DataBean gives the new version's code, name, date, notes, download URL and file name.
 */
package com.selvario.qcct.android.oldproject.bean;

import java.util.List;

/**
 * 版本检测的返回, data 为空表示没有新版本
 */
public class DownLoadBean {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        int appVersionCode;
        String appVersionName;
        String updateDate;
        List<String> description;
        /**
         * An int rather than a boolean; nothing in this class interprets its value.
         */
        int forcedUpdate;
        String appDlUrl;
        String fileName;

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public List<String> getDescription() {
            return description;
        }

        public int getForcedUpdate() {
            return forcedUpdate;
        }

        public String getAppDlUrl() {
            return appDlUrl;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
