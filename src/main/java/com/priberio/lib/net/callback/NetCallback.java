package com.priberio.lib.net.callback;

import io.reactivex.disposables.Disposable;

/**
 * 网络请求回调
 */
public interface NetCallback {

    /**
     * Receives the request's Disposable so the caller can cancel that request.
     */
    void onSubscribe(Disposable disposable);

    /**
     * 网络异常、HTTP 错误码或处理返回时出错
     */
    void onError(Throwable e);

    /**
     * 请求成功
     *
     * @param body 返回的内容
     */
    void onResponse(String body);
}
