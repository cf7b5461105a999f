/*
 * Callbacks for a tenant-id check, which either succeeds or fails with a message string.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

public interface LoginByTenantIdView extends BaseView {

    void onTenantIdChecked();

    void onTenantIdCheckFailed(String errorMsg);
}
