/*
 * Base for observers that only act on completion: onNext ignores items, onError only prints the
 * stack trace, and subclasses supply onComplete.
 */
package com.priberio.lib.listener;

import io.reactivex.observers.DisposableObserver;

/**
 * 只关心完成事件的观察者（如 Observable.timer 的延时回调），数据与错误不处理
 */
public abstract class OnlyCompleteDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
