/*
 * Routes each Retrofit response to a NetCallback. A non-2xx response becomes an HttpException, and
 * a 2xx body is read as a string (empty when absent) and passed to onResponse. A read failure or
 * an upstream error goes to onError. Each Disposable is also passed to the superclass's
 * onSubscribe, and closeAllNet calls its clearDisposable.
 */
package com.priberio.lib.net.rxjava;

import com.priberio.lib.base.repository.ObserverBaseRepository;
import com.priberio.lib.net.callback.NetCallback;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 把 RetrofitManager 的请求结果转给 NetCallback：2xx 时回调返回内容，其它情况回调错误。
 * 同一对象可以多次订阅，closeAllNet 取消它订阅的全部请求
 */
public class NetObserver extends ObserverBaseRepository {
    private final NetCallback mNetCallback;

    public NetObserver(NetCallback netCallback) {
        mNetCallback = netCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        mNetCallback.onSubscribe(d);
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            mNetCallback.onError(new HttpException(response));
            return;
        }
        String body;
        // try-with-resources closes the body once it has been read, including when string()
        // throws.
        try (ResponseBody responseBody = response.body()) {
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            mNetCallback.onError(e);
            return;
        }
        mNetCallback.onResponse(body);
    }

    @Override
    public void onError(Throwable e) {
        mNetCallback.onError(e);
    }

    /**
     * 取消所有请求
     */
    public void closeAllNet() {
        clearDisposable();
    }
}
