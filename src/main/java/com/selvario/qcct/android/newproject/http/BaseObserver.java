package com.selvario.qcct.android.newproject.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose subscribe, error and complete events do nothing; subclasses handle onNext.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so the subscription cannot be cancelled through this class.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed; a subclass that must react to a failure overrides onError.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
