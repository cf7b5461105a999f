/*
 * Observer for Retrofit responses that hands each subscription to the inherited addDisposable and
 * leaves the response, error and completion callbacks empty for subclasses to override.
 */
package com.priberio.lib.base.repository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ObserverBaseRepository extends BaseRepository implements Observer<Response<ResponseBody>> {
    @Override
    public void onSubscribe(Disposable d) {
        addDisposable(d);
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
