/*
 * Empty interface declaring no methods, so implementers take on no obligations.
 */
package com.priberio.baselib.mvp.model.listener;

public interface OnCountDownResultListener {
}
