/*
 * Login contract shared by presenter and model: one call starts a login, three callbacks report
 * error, success or failure.
 */
package com.selvario.qcct.android.oldproject.ui.activity.loginMVP;

import com.selvario.qcct.android.oldproject.bean.LoginBean;

/**
 * 登录的契约
 */
public interface ILogin {

    interface VP {
        void login(String account, String pwd);

        void onError(Throwable throwable);

        void onLoginSuccess(LoginBean loginBean);

        void onLoginFailure(String err);
    }
}
