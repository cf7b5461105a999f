/*
 * Holds one web app record and lets it travel between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel form a matched pair that must read and write the same 24
 * values, 20 strings and 4 ints, in the same order. Only the String and int fields make that trip,
 * so an instance rebuilt through CREATOR has every Object-typed field null. The remaining members
 * are plain accessors that store and return the given references directly, with no checks.
 */
package com.priberio.baselib.enteties;

import android.os.Parcel;
import android.os.Parcelable;

public class WebappInfo implements Parcelable {

    private String id;
    private String remarks;
    private String createDate;
    private String updateDate;
    /**
     * These four Object-typed fields, like androidUrl, appTenant, keyword, appVersionInfoList,
     * pubTime and sort below, hold whatever value was assigned with no type check; none of them is
     * written to a Parcel, so a rebuilt copy holds null in each.
     */
    private Object startSearchDate;
    private Object endSearchDate;
    private Object createBy;
    private Object updateBy;
    private String appId;
    private String appName;
    private String appVersion;
    private String appIcon;
    private String fileId;
    private String appDesc;
    /**
     * status, devType, packageType and useCount are primitives, so they read as 0 when never set
     * and are parcelled with writeInt/readInt rather than as strings.
     */
    private int status;
    private String appGroup;
    private String appGroupName;
    private String onlineTime;
    private String versionTime;
    private String developer;
    private String appLabel;
    private String product;
    private String device;
    private int devType;
    private int packageType;
    /**
     * Unlike iosUrl this is Object-typed, so on a copy rebuilt from a Parcel getAndroidUrl returns
     * null while getIosUrl still returns the original string.
     */
    private Object androidUrl;
    private String iosUrl;
    private Object appTenant;
    private String appTenantName;
    private int useCount;
    private Object keyword;
    private Object appVersionInfoList;
    private Object pubTime;
    private Object sort;

    // Object-typed fields are not parcelled
    protected WebappInfo(Parcel in) {
        // Reads values in exactly the sequence writeToParcel emits them; the Parcel stores no
        // field names, so swapping two lines on either side makes each later read pick up another
        // field's data, for example appId receiving what was written as updateDate.
        id = in.readString();
        remarks = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        appId = in.readString();
        appName = in.readString();
        appVersion = in.readString();
        appIcon = in.readString();
        fileId = in.readString();
        appDesc = in.readString();
        // status is the first int in the stream, coming right after appDesc, which matches its
        // position in writeToParcel.
        status = in.readInt();
        appGroup = in.readString();
        appGroupName = in.readString();
        onlineTime = in.readString();
        versionTime = in.readString();
        developer = in.readString();
        appLabel = in.readString();
        product = in.readString();
        device = in.readString();
        devType = in.readInt();
        packageType = in.readInt();
        iosUrl = in.readString();
        appTenantName = in.readString();
        useCount = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, for
     * example when a WebappInfo is read back from an Intent extra or a Bundle; it only delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<WebappInfo> CREATOR = new Creator<WebappInfo>() {
        @Override
        public WebappInfo createFromParcel(Parcel in) {
            return new WebappInfo(in);
        }

        @Override
        public WebappInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the caller fills it.
            return new WebappInfo[size];
        }
    };

    @Override
    public String toString() {
        // Includes all 34 fields, parcelled or not. String fields are wrapped in single quotes and
        // the others are not, so an id of a1 prints as id='a1', a null string as 'null', and a
        // null Object field as plain null.
        return "WebappInfo{" +
                "id='" + id + '\'' +
                ", remarks='" + remarks + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", startSearchDate=" + startSearchDate +
                ", endSearchDate=" + endSearchDate +
                ", createBy=" + createBy +
                ", updateBy=" + updateBy +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", fileId='" + fileId + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", status=" + status +
                ", appGroup='" + appGroup + '\'' +
                ", appGroupName='" + appGroupName + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", versionTime='" + versionTime + '\'' +
                ", developer='" + developer + '\'' +
                ", appLabel='" + appLabel + '\'' +
                ", product='" + product + '\'' +
                ", device='" + device + '\'' +
                ", devType=" + devType +
                ", packageType=" + packageType +
                ", androidUrl=" + androidUrl +
                ", iosUrl='" + iosUrl + '\'' +
                ", appTenant=" + appTenant +
                ", appTenantName='" + appTenantName + '\'' +
                ", useCount=" + useCount +
                ", keyword=" + keyword +
                ", appVersionInfoList=" + appVersionInfoList +
                ", pubTime=" + pubTime +
                ", sort=" + sort +
                '}';
    }

    /**
     * Writes the 24 values at the same positions the constructor reads them. The flags argument is
     * not consulted, so every kind of write produces the same contents.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(remarks);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appVersion);
        dest.writeString(appIcon);
        dest.writeString(fileId);
        dest.writeString(appDesc);
        dest.writeInt(status);
        dest.writeString(appGroup);
        dest.writeString(appGroupName);
        dest.writeString(onlineTime);
        dest.writeString(versionTime);
        dest.writeString(developer);
        dest.writeString(appLabel);
        dest.writeString(product);
        dest.writeString(device);
        dest.writeInt(devType);
        dest.writeInt(packageType);
        dest.writeString(iosUrl);
        dest.writeString(appTenantName);
        dest.writeInt(useCount);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, so no special contents
     * flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Object getAndroidUrl() {
        return androidUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppGroup() {
        return appGroup;
    }

    public String getAppGroupName() {
        return appGroupName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppName() {
        return appName;
    }

    public Object getAppTenant() {
        return appTenant;
    }

    public String getAppTenantName() {
        return appTenantName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The field is typed Object, so a caller must check and cast it before treating it as a
     * collection; it is null on a copy rebuilt from a Parcel.
     */
    public Object getAppVersionInfoList() {
        return appVersionInfoList;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getDevType() {
        return devType;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDevice() {
        return device;
    }

    public Object getEndSearchDate() {
        return endSearchDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getId() {
        return id;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public Object getKeyword() {
        return keyword;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getProduct() {
        return product;
    }

    public Object getPubTime() {
        return pubTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public Object getSort() {
        return sort;
    }

    public Object getStartSearchDate() {
        return startSearchDate;
    }

    /**
     * Returns 0 when status was never set, since the field is a primitive int with no separate
     * unset state.
     */
    public int getStatus() {
        return status;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getUseCount() {
        return useCount;
    }

    public String getVersionTime() {
        return versionTime;
    }

    /**
     * Accepts any object; the value lives only on this instance and is not carried when the object
     * is written to a Parcel.
     */
    public void setAndroidUrl(Object androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public void setAppGroupName(String appGroupName) {
        this.appGroupName = appGroupName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppTenant(Object appTenant) {
        this.appTenant = appTenant;
    }

    public void setAppTenantName(String appTenantName) {
        this.appTenantName = appTenantName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionInfoList(Object appVersionInfoList) {
        this.appVersionInfoList = appVersionInfoList;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEndSearchDate(Object endSearchDate) {
        this.endSearchDate = endSearchDate;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public void setKeyword(Object keyword) {
        this.keyword = keyword;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setPubTime(Object pubTime) {
        this.pubTime = pubTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public void setStartSearchDate(Object startSearchDate) {
        this.startSearchDate = startSearchDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Accepts any int, including negatives; no range check is made.
     */
    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
}
