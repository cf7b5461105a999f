package com.priberio.baselib.libs.rxjava;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * An ObservableOnSubscribe whose work may throw (e.g. IOException): the exception is sent to the
 * emitter as onError.
 */
public abstract class ExceptionHandleObservableOnSubscribe<T> implements ObservableOnSubscribe<T> {

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        try {
            subscribeInternal(emitter);
        } catch (Exception e) {
            // If the emitter has already ended, RxJava hands the error to RxJavaPlugins.onError.
            emitter.onError(e);
        }
    }

    /**
     * Emits and completes through emitter itself; only a thrown exception becomes onError.
     */
    public abstract void subscribeInternal(ObservableEmitter<T> emitter) throws Exception;
}
