/*
 * Minimal view contract: show and hide a loading indicator.
 */
package com.priberio.baselib.mvp.basic.view;

public interface BaseView {
    // 显示LOADING
    void showLoading();

    // 隐藏LOADING
    void hideLoading();
}
