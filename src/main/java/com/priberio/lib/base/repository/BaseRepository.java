/*
 * Collects RxJava subscriptions in one composite so a subclass can end them all in one call.
 */
package com.priberio.lib.base.repository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 保存请求的订阅，统一取消
 */
public class BaseRepository {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    protected void clearDisposable() {
        // clear disposes every added subscription but, unlike dispose, leaves the composite usable
        // for new ones.
        mCompositeDisposable.clear();
    }
}
