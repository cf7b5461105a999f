/*
 * Fetches the system notice from the user API on an io thread and passes it to the listener on the
 * main thread; the subscription is kept in the inherited disposables.
 */
package com.priberio.baselib.mvp.model;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainModel extends BaseModel {

    /**
     * A response whose success flag is false triggers no callback at all, so only transport or
     * observer errors reach onError. A successful response hands its data over as is, which may be
     * null.
     */
    public void requestSystemNotice(OnSingleResultListener<SystemNoticeBean> listener) {

        disposables.add(
                RetrofitManager
                        .getInstance()
                        .getUserApi()
                        .requestSystemNotice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<SystemNoticeBean>>() {
                            @Override
                            public void onNextValue(BaseResponse response) {
                                if (response.isSuccess()) {
                                    listener.onSuccess((SystemNoticeBean) response.getData());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }


}
