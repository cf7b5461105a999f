package com.selvario.qcct.android.newproject.bean;

/**
 * Body of the older platform's password change: the old and the new password, in plain text.
 */
public class PswBean {
    /**
     * No getters: the serializer reads these fields by their names.
     */
    String oldPassword;
    String password;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
