/*
 * Empty class with no fields or methods.
 */
package com.selvario.qcct.android.oldproject.bean;

public class UserInfoBean {

}
