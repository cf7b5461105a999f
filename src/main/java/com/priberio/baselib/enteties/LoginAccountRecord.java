package com.priberio.baselib.enteties;

/**
 * A remembered login account, kept as a JSON list in the company preferences under
 * "login_account_record". password is "" unless the user chose to remember it.
 */
public class LoginAccountRecord {

    private String account;
    /**
     * Empty unless the user chose to remember the password.
     */
    private String password;
    private String userId;
    /**
     * Ties the record to its company, since several companies' accounts may be remembered.
     */
    private String tenantId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
