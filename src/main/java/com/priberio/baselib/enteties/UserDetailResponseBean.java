/*
 * Read-only record of the user's profile: the fields have getters only, so their values arrive
 * through JSON parsing. Its keys (id, pictureUrl, phone, depaName, company) differ from the names
 * User uses for similar data.
 */
package com.priberio.baselib.enteties;

/**
 * Details of the logged-in user.
 */
public class UserDetailResponseBean {

    /**
     * Keyed id here, where LoginResponseBean and User use userId.
     */
    private String id;
    private String userName;
    private String nickName;
    private String realName;
    private String pictureUrl;
    private String phone;
    private String email;
    private String orgId;
    private String orgName;
    private int roleType;
    private String depaName;
    private String company;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getDepaName() {
        return depaName;
    }

    public String getCompany() {
        return company;
    }
}
