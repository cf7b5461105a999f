/*
 * Model base class that keeps the presenter given to its constructor in a public field.
 */
package com.selvario.qcct.android.oldproject.base.baseMvp;

public abstract class BaseModel<P extends BasePresenter,CONTRACT> extends SuperBase<CONTRACT> {

    public P presenter;

    public BaseModel(
            final P presenter) {
        this.presenter = presenter;
    }
}
