/*
 * Bean holding one user name string, null until set.
 */
package com.priberio.decode.scan.addition.user;

/**
 * @Description: 当前用户信息
 */
public class UserInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
