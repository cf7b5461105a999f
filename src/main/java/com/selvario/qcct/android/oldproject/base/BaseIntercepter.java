/*
 * Empty class with no fields or behaviour.
 */
package com.selvario.qcct.android.oldproject.base;

public class BaseIntercepter {

}
