package com.priberio.baselib.enteties;

/**
 * The company (tenant) the app is logged in to. Stored as JSON in the GLOBAL preferences under
 * "current_company". platformVersion "3.0" selects the enterprise APIs, any other value the user
 * API.
 */
public class CompanyInfo {

    /**
     * Identifies the company whose data and preferences are in use.
     */
    private String tenantId;
    private String name;
    private String systemName;
    private String logoUrl;
    /**
     * Compared as text: "3.0" picks the enterprise APIs, while null or any other value picks the
     * user API.
     */
    private String platformVersion;
    /**
     * False unless set, so the login captcha is off by default.
     */
    private boolean loginCaptchaAvailable;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public boolean isLoginCaptchaAvailable() {
        return loginCaptchaAvailable;
    }

    public void setLoginCaptchaAvailable(boolean loginCaptchaAvailable) {
        this.loginCaptchaAvailable = loginCaptchaAvailable;
    }
}
