package com.priberio.baselib.enteties;

/**
 * Body of the account login request. A field left null is not sent.
 */
public class LoginRequestBean {

    /**
     * May stay null, and is then left out of the body.
     */
    private String tenantId;
    private String userName;
    private String password;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
