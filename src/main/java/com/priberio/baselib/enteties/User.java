/*
 * Holds the logged-in user's identity, organisation, contact and vid/cid data as plain mutable
 * fields, each with a getter and setter and no checks, so any value, null included, is kept as
 * given. Several names differ from UserDetailResponseBean's (avatar against pictureUrl,
 * phoneNumber against phone, departmentName against depaName, companyName against company). The
 * two records therefore do not map onto each other by JSON name, and each field has to be copied
 * across.
 */
package com.priberio.baselib.enteties;

import java.util.List;

/**
 * The logged-in user, assembled from the login answer, the user details and the vid/cid list.
 * Stored as JSON in the GLOBAL preferences under "current_user"; nikeName is the nick name.
 */
public class User {

    private String tenantId;
    private String userId;
    private String userName;
    private String nikeName;
    private String realName;
    private String orgId;
    private String orgName;
    private String orgType;
    /**
     * roleType and companyType are ints that read 0 until set, while orgType stays text as in the
     * login answer.
     */
    private int roleType;
    private int companyType;
    private String account;
    /**
     * Serialized with the rest of the record whenever the User is written out as JSON, so it holds
     * whatever the caller stored here.
     */
    private String password;
    private String avatar;
    private String phoneNumber;
    private String email;
    private String departmentName;
    private String companyName;
    /**
     * vid and cid hold one pair while vidCidList holds the full list; nothing here keeps them in
     * step, so code that replaces the list must set the pair itself.
     */
    private String vid;
    private String cid;
    private List<VidCid> vidCidList;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getCompanyType() {
        return companyType;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this User.
     */
    public List<VidCid> getVidCidList() {
        return vidCidList;
    }

    /**
     * Keeps the caller's list object, not a copy; null is accepted.
     */
    public void setVidCidList(List<VidCid> vidCidList) {
        this.vidCidList = vidCidList;
    }
}
