/*
 * Drives account login: each public method asks LoginByAccountModel to do the work and forwards
 * the outcome to LoginByAccountView through anonymous listeners. A successful captcha-availability
 * check clears the password field. Removing a saved account reports back the same record object it
 * was given.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.LoginByAccountModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.LoginByAccountView;

public class LoginByAccountPresenter extends BasePresenter<LoginByAccountView, LoginByAccountModel> {

    @Override
    protected LoginByAccountModel createModel() {
        return new LoginByAccountModel();
    }


    public void checkCaptchaAvailable() {
        model.checkLoginCaptchaAvailable(new OnSingleResultListener<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(Boolean available) {
                super.onSuccess(available);
                // The Boolean result is not inspected, so the password field is cleared after any
                // successful check, whether available is true or false.
                view.clearPasswordField();
            }
        });
    }

    /**
     * The view gets showLoading before the request and hideLoading on both outcomes.
     */
    public void login(String account, String password, boolean needRecord) {
        view.showLoading();
        // needRecord is forwarded unchanged; this presenter does nothing with it itself.
        model.login(account, password, needRecord, new OnEmptyResultListener() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                // The throwable itself goes to onLoginFailed, after the base handler has already
                // printed its trace.
                view.onLoginFailed(e);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                view.hideLoading();
                view.onLoginSucceeded();
            }
        });
    }

    public void removeAccount(final LoginAccountRecord record) {
        view.showAccountRecordRemoving();
        // Only the account string goes to the model; the captured record is handed back to the
        // view on success, and a failure gets just the base error handling with no view callback.
        model.removeLoginAccountRecord(record.getAccount(), new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                view.onAccountRecordRemoved(record);
            }
        });
    }

}
