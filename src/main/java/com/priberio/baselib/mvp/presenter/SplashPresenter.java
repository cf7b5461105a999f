/*
 * Only provides a new SplashModel through createModel and adds no request methods of its own.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.SplashModel;
import com.priberio.baselib.mvp.view.SplashView;

public class SplashPresenter extends BasePresenter<SplashView, SplashModel> {

    @Override
    protected SplashModel createModel() {
        return new SplashModel();
    }
}
