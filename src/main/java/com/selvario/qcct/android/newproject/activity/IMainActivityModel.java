/*
 * Package-private interface that declares no methods.
 */
package com.selvario.qcct.android.newproject.activity;

interface IMainActivityModel {
}
