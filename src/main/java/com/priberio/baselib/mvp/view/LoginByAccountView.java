/*
 * Declares the callbacks a view implements for account login: success, failure with the error,
 * removal of a saved account record and its in-progress state, and clearing the password field.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.mvp.basic.view.BaseView;

public interface LoginByAccountView extends BaseView {

    void onLoginSucceeded();

    void onAccountRecordRemoved(LoginAccountRecord record);

    void showAccountRecordRemoving();

    void clearPasswordField();

    void onLoginFailed(Throwable error);
}
