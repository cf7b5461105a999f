/*
 * Carries the fields of a successful account login as parsed from the envelope's data. Only
 * serverUrl has a setter; every other field is private with a getter alone, so its value can only
 * come from JSON parsing into this object.
 */
package com.priberio.baselib.enteties;

/**
 * Answer of the account login. The whole envelope is also kept as "loginBean" JSON for the web
 * pages, which read these keys (username, nickName, orgType...).
 */
public class LoginResponseBean {

    private String token;
    private String tenantId;
    private String userId;
    private String username;
    private String nickName;
    private String realName;
    private String orgId;
    private String orgName;
    private String orgType;
    /**
     * Both int fields read 0 when the answer leaves them out, since a primitive cannot be null.
     */
    private int roleType;
    private int companyType;
    private boolean changePasswdFlag;
    private String serverUrl;

    public String getToken() {
        return token;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getCompanyType() {
        return companyType;
    }

    public boolean getChangePasswdFlag() {
        return changePasswdFlag;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * The one mutable field, so the server URL can be set on the answer after it has been parsed.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
