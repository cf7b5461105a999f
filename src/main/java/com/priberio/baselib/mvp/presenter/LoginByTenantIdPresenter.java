/*
 * Checks an enterprise by tenant id through LoginByTenantIdModel and reports success or failure to
 * LoginByTenantIdView, hiding the loading indicator first in either case.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.LoginByTenantIdModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.view.LoginByTenantIdView;

public class LoginByTenantIdPresenter extends BasePresenter<LoginByTenantIdView, LoginByTenantIdModel> {
    @Override
    protected LoginByTenantIdModel createModel() {
        return new LoginByTenantIdModel();
    }

    /**
     * The same showLoading and hideLoading pairing as account login, with the check done by tenant
     * id.
     */
    public void loginByTenantId(String tenantId) {
        view.showLoading();
        model.checkEnterprise(tenantId, new OnEmptyResultListener() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                // Only the message text reaches the view, so it sees no exception type and
                // receives null when the exception carries no message.
                view.onTenantIdCheckFailed(e.getMessage());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                view.hideLoading();
                view.onTenantIdChecked();
            }
        });
    }
}
