/*
 * Relays a login between the old login activity and LoginModel: login calls go to the model, and
 * each result the model reports is passed on to the activity's own login callback. getViewCallback
 * builds a new relay object on every call, so it holds no state of its own; model and view are
 * fields of BasePresenter.
 */
package com.selvario.qcct.android.oldproject.ui.activity.loginMVP;

import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;
import com.selvario.qcct.android.oldproject.bean.LoginBean;
import com.selvario.qcct.android.oldproject.ui.activity.OldLoginActivity;

/**
 * 登录: 请求交给 model, 结果交给页面
 */
public class LoginPresenter extends BasePresenter<LoginModel, OldLoginActivity, ILogin.VP> {

    @Override
    public LoginModel createModel() {
        return new LoginModel(this);
    }

    public ILogin.VP getViewCallback() {
        return new ILogin.VP() {
            @Override
            public void login(String account, String pwd) {
                model.login(account, pwd);
            }

            @Override
            public void onError(Throwable throwable) {
                view.createLoginViewCallback().onError(throwable);
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {
                view.createLoginViewCallback().onLoginSuccess(loginBean);
            }

            @Override
            public void onLoginFailure(String err) {
                view.createLoginViewCallback().onLoginFailure(err);
            }
        };
    }
}
