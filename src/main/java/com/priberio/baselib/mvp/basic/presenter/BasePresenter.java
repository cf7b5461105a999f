/*
 * Pairs a view with a model: the constructor builds the model through createModel, detachView
 * clears the view and releases the model's disposables, and onStart and onStop forward to the
 * model when one exists.
 */
package com.priberio.baselib.mvp.basic.presenter;

import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.basic.view.BaseView;

public abstract class BasePresenter <V extends BaseView, M extends BaseModel>{
    public V view;
    protected M model;

    public BasePresenter() {
        // Runs before any subclass constructor body, so subclass fields are still unset here.
        model = createModel();
        if (model != null) {
            model.initDisposables();
        }
    }

    /**
     * 
     * <br>
     * 描述: 创建MODEL
     */
    protected abstract M createModel();

    /**
     * 
     * <br>
     * 描述: 绑定VIEW，实现业务
     */
    public void attachView(V view) {
        this.view = view;
    }
    
    public void detachView() {
        this.view = null;
        if (model != null) {
            model.releaseDisposables();
        }
    }

    public void onStart() {
        if (model != null) {
            model.onStart();
        }
    }

    public void onStop() {
        if (model != null) {
            model.onStop();
        }
    }
}
