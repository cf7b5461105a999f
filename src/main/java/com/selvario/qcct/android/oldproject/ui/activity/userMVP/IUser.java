/*
 * Settings screen contract whose callback interface declares no methods.
 */
package com.selvario.qcct.android.oldproject.ui.activity.userMVP;

/**
 * 设置页的契约
 */
public interface IUser {

    interface VP {
    }
}
