/*
 * Carries a system notice (ids, creation and update stamps, authors, title, content, publisher and
 * org) with getters and setters, and lets it travel between Android components as a Parcelable.
 * Nine string fields go into the Parcel in a fixed order and the Parcel constructor reads them
 * back in that same order; any change to one side must be mirrored on the other, or values land in
 * the wrong fields.
 */
package com.priberio.baselib.enteties;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNoticeBean implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String createBy;
    private String updateBy;
    /**
     * Object-typed, like the two search dates, and none of the three is written to the Parcel, so
     * an unparcelled copy always has them null.
     */
    private Object remarks;
    private String title;
    private String content;
    private String publisher;
    private String orgId;
    private Object startSearchDate;
    private Object endSearchDate;

    /**
     * Title follows updateBy directly here because remarks is skipped; reading an extra string
     * would shift every later field.
     */
    protected SystemNoticeBean(Parcel in) {
        id = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        createBy = in.readString();
        updateBy = in.readString();
        title = in.readString();
        content = in.readString();
        publisher = in.readString();
        orgId = in.readString();
    }

    /**
     * Used by Parcel to rebuild instances through the constructor above; newArray gives an array
     * of null slots of the given size.
     */
    public static final Creator<SystemNoticeBean> CREATOR = new Creator<SystemNoticeBean>() {
        @Override
        public SystemNoticeBean createFromParcel(Parcel in) {
            return new SystemNoticeBean(in);
        }

        @Override
        public SystemNoticeBean[] newArray(int size) {
            return new SystemNoticeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same nine strings in the same sequence the constructor reads them;
        // writeString accepts null values.
        dest.writeString(id);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(createBy);
        dest.writeString(updateBy);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(publisher);
        dest.writeString(orgId);
    }

    public String getContent() {
        return content;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Object getEndSearchDate() {
        return endSearchDate;
    }

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPublisher() {
        return publisher;
    }

    public Object getRemarks() {
        return remarks;
    }

    public Object getStartSearchDate() {
        return startSearchDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndSearchDate(Object endSearchDate) {
        this.endSearchDate = endSearchDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public void setStartSearchDate(Object startSearchDate) {
        this.startSearchDate = startSearchDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
