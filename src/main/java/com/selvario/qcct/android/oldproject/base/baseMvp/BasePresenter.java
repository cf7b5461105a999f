/*
 * The presenter builds its model through createModel in its constructor, and BaseActivity later
 * supplies the view through attachView.
 */
package com.selvario.qcct.android.oldproject.base.baseMvp;

import com.selvario.qcct.android.oldproject.base.BaseActivity;

/**
 * view和Model的关联桥梁
 */

public abstract class BasePresenter<M extends BaseModel, V extends BaseActivity,CONTRACT> extends SuperBase<CONTRACT> {

    public V view;

    public M model;

    public BasePresenter() {
        // This runs inside the superclass constructor, before subclass field initializers, so
        // createModel must not rely on subclass fields.
        this.model = this.createModel();
    }

    public void attachView(V view) {
        this.view = view;
    }

    public abstract M createModel();

}
