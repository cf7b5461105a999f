package com.priberio.baselib.enteties;

import java.util.List;

/**
 * One page of sub-companies. loginPlatform is true while the user is logged in to the main
 * (platform) company.
 */
public class SubCompanyPageDataResponse {

    private boolean loginPlatform;
    /**
     * Holds one page only.
     */
    private List<Company> rows;

    public boolean isLoginPlatform() {
        return loginPlatform;
    }

    public List<Company> getRows() {
        return rows;
    }
}
