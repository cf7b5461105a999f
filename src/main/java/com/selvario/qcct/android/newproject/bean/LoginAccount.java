/*
 * Pairs an account with its password through the base record's setters; getPsw reads back the
 * password.
 */
package com.selvario.qcct.android.newproject.bean;

import com.priberio.baselib.enteties.LoginAccountRecord;

/**
 * 登录页记住的账号, 以JSON列表存在SP "loginAccount"
 */
public class LoginAccount extends LoginAccountRecord {

    public LoginAccount(String account, String psw) {
        setAccount(account);
        setPassword(psw);
    }

    public String getPsw() {
        return getPassword();
    }
}
