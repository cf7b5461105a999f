/*
 * Declares an empty interface with no constants or methods.
 */
package com.selvario.qcct.android.newproject.http;

public interface ITypeConstan {
}
