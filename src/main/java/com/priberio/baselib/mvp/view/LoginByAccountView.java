package com.priberio.baselib.mvp.view;

import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.mvp.basic.view.BaseView;

public interface LoginByAccountView extends BaseView {

    void showLoadingDialog();

    void onLoginSucceeded(LoginAccountRecord record);

    void hideLoadingDialog();

    void clearPasswordField();

    void onLoginFailed(Throwable error);
}
