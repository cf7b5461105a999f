/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.selvario.qcct.android.newproject.bean;

public class ReFresh {
}
