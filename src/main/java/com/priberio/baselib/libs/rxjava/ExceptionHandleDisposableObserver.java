package com.priberio.baselib.libs.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * A DisposableObserver whose value handling may throw: anything thrown by onNextValue ends the
 * subscription and is handed to onError, so one handler sees every failure.
 */
public abstract class ExceptionHandleDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onNextValue(t);
        } catch (Exception e) {
            // Dispose first so upstream sends nothing more after the failure.
            dispose();
            onError(e);
        }
    }

    /**
     * Only unchecked exceptions can come from here, since it declares none.
     */
    public abstract void onNextValue(T t);
}
