package com.priberio.baselib.libs.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * A DisposableObserver whose value handling may throw: anything thrown by onNextValue is handed
 * to onError instead of breaking the stream, so one handler sees every failure.
 */
public abstract class ExceptionHandleDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onNextValue(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    public abstract void onNextValue(T t);
}
