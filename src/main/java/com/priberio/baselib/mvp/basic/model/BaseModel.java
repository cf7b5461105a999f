/*
 * Holds a CompositeDisposable for the model's RxJava subscriptions, created on construction and
 * cleared, disposed and dropped by releaseDisposables.
 */
package com.priberio.baselib.mvp.basic.model;

import io.reactivex.disposables.CompositeDisposable;

public class BaseModel {
    protected CompositeDisposable disposables;

    public BaseModel() {
        initDisposables();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    public void releaseDisposables() {
        if (disposables != null) {
            disposables.clear();  // 保持disposables但清空
            if (!disposables.isDisposed()) {
                disposables.dispose();  // 不会新创建disposables
            }
            // Left null afterwards, so initDisposables must run again before any further use.
            disposables = null;
        }
    }

    public void onStart() {
    }

    public void onStop() {
        
    }
}
