package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.MainModel;
import com.priberio.baselib.mvp.view.MainView;

/**
 * Adds no behaviour beyond supplying a MainModel.
 */
public class MainPresenter extends BasePresenter<MainView, MainModel> {


    @Override
    protected MainModel createModel() {
        return new MainModel();
    }
}
