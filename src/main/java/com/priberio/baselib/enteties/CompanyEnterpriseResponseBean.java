package com.priberio.baselib.enteties;

/**
 * Answer of the tenant check: whether the tenant may log in, its user-server URL and its names.
 * version "3.0" means the enterprise platform.
 */
public class CompanyEnterpriseResponseBean {

    private boolean permission;
    /**
     * Base URL of this tenant's user server.
     */
    private String serverUrl;
    private String tenantId;
    private String name;
    private String systemName;
    private String logo;
    /**
     * Compared as text: only "3.0" means the enterprise platform.
     */
    private String version;

    public boolean isPermission() {
        return permission;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getName() {
        return name;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getLogo() {
        return logo;
    }

    public String getVersion() {
        return version;
    }
}
